/*
 * Settings screen for an assistant chat session, opened with extras set through the IntentBuilder
 * chain. onCreate reads those extras into fields and shows the name. When a uid is present, it
 * also shows the avatar and the position fetched from Organization. It then wires the sticky
 * switch before the other buttons. The sticky switch both reflects and writes the session's top
 * flag in AidUnreadManager, with storage work on io threads. Each stream is bound to the activity
 * lifecycle.
 */
package com.drarezo.session.setting

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView

import app.im.managers.AidUnreadManager
import app.im.managers.GroupManagerProvider

import com.drarezo.contacts.activity.PersonAssistantSettingActivity
import com.drarezo.im.api.manager.IMTime
import com.drarezo.im.api.model.IMSession
import com.drarezo.session.widget.SettingOptionTextView
import com.branoro.activity.McBaseActivity
import com.branoro.connect.R.id as ViewIds
import com.branoro.core.impl.Organization
import com.branoro.glide.GlideUtil
import com.branoro.mmp2.R
import com.branoro.model.OrganizationUser
import com.branoro.rest.OrgRequestHeaderBuilder
import com.branoro.rest.result.OrgObserver

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class PersonAssistantSettingDetailActivity : McBaseActivity() {
    companion object{
        /**
         * Starts the builder chain. Finish with start() to launch the screen, or with get() to
         * hand the Intent elsewhere.
         */
        fun  intent(context: Context): IntentBuilder? = IntentBuilder(context)
        class IntentBuilder(private val context: Context) {
            private val intent: Intent = Intent(context, PersonAssistantSettingDetailActivity::class.java)

            fun sid(sid: String?): IntentBuilder {
                intent.putExtra("sid", sid)
                return this
            }

            fun uid(uid: String?): IntentBuilder {
                intent.putExtra("uid", uid)
                return this
            }

            fun name(name: String?): IntentBuilder {
                intent.putExtra("name", name)
                return this
            }
            // Stored under "fApp", the key onCreate reads back into appkey.
            fun appkey(appkey: String?): IntentBuilder {
                intent.putExtra("fApp", appkey)
                return this
            }


            fun get(): Intent {
                return intent
            }

            // Puts a boolean under any key. onCreate reads only "isPersonAssistantChat" this way,
            // and it defaults to false.
            fun extraMsg(key: String?, value: Boolean): IntentBuilder {
                intent.putExtra(key, value)
                return this
            }


            fun start() {
                context.startActivity(intent)
            }
        }

    }
    /**
     * Filled from intent extras in onCreate. sid keys the session lookups behind the sticky
     * switch.
     */
    var sid: String? = null
    var uid: String? = null
    var name: String? = null
    var appkey: String? = null
    var isPersonAssistantChat = false


    private fun initView(){
        findViewById<ImageView>(ViewIds.arrow).visibility = View.VISIBLE
        findViewById<SettingOptionTextView>(ViewIds.person_assistant_setting).setOnClickListener{
            startActivity(Intent(this, PersonAssistantSettingActivity::class.java))
        }
        // Closes this screen and returns to whatever started it.
        findViewById<TextView>(ViewIds.person_assistant_send_msg).setOnClickListener{
            finish()
        }
    }
    @SuppressLint("CheckResult")
    private fun refreshStickySwitch() {

        // The query runs on io. The switch shows true only when a stored session exists and has
        // isTop set, and false otherwise, including when sid is null.
        Observable.just(this.sid)
            .map {
                val session = AidUnreadManager.getInstance().query(it)
                session != null && session.isTop
            }
            .subscribeOn(Schedulers.io())
            .compose(bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                if (it != null) {
                    findViewById<Switch>(ViewIds.sticky_switch).isChecked = it
                }
            })
        // The listener is registered synchronously, before the posted query result reaches the
        // switch. That result therefore also triggers this listener whenever it changes the
        // checked state.
        findViewById<Switch>(ViewIds.sticky_switch).setOnCheckedChangeListener { buttonView, isChecked ->
            Observable.just(isChecked)
                .subscribeOn(Schedulers.io())
                .map {
                    val session = AidUnreadManager.getInstance().query(sid)
                    // With no stored session yet, one is created from the team found for sid. It
                    // uses the team id as sid, group id and uid, and takes the new top flag, zero
                    // unread and extra "clear". This throws if sid is null or no team is found.
                    if (null == session) {
                        val team = GroupManagerProvider.getInstance().getTeam(sid!!)!!
                        AidUnreadManager.getInstance().createWithLatestMessage(
                            IMSession.builder().sid(team.team_id).last(IMTime.currentTimeMillis())
                                .serviceNo("").groupId(team.team_id).isShown(true)
                                .isTop(it).uid(team.team_id).name(team.name).extra("clear").unread(0))
                    } else {
                        AidUnreadManager.getInstance().toggleTopSession(session.sid, it)
                    }
                    // Emits the existing session, or re-queries after creation so the new record
                    // is emitted. notifyChanged then runs on it on the io thread.
                    session ?: AidUnreadManager.getInstance().query(sid)
                }
                .compose(bindToLifecycle())
                .doOnNext { obj: IMSession -> obj.notifyChanged() }
                .subscribe()
        }
    }

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.p_session_activity_person_assistant_setting)
        this.sid = intent.getStringExtra("sid")
        this.uid = intent.getStringExtra("uid")
        this.name = intent.getStringExtra("name")
        this.appkey = intent.getStringExtra("fApp")
        this.isPersonAssistantChat = intent.getBooleanExtra("isPersonAssistantChat",false)

        findViewById<TextView>(ViewIds.name_tv).text = name
        // The avatar and position load only when a uid was passed. A failed user request leaves
        // the description unchanged.
        uid?.let {
            GlideUtil.createContactHead(findViewById<ImageView>(ViewIds.avatar), it, this.appkey)
            Organization.getInstance(context).getUser(OrgRequestHeaderBuilder.min(),it,appkey).subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : OrgObserver<OrganizationUser>(context) {
                override fun onSuccess(result: OrganizationUser) {
                    findViewById<TextView>(ViewIds.description_tv).text =
                        result.positionname

                }
                override fun onFailed(e: Throwable) {
                }
            })
        }
        // Both calls only need the content view set above. The sticky switch is wired before the
        // click listeners.
        refreshStickySwitch()
        initView()
    }


}
