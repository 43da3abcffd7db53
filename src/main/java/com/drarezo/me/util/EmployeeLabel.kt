/*
 * Renders a person's labels into a given LinearLayout: up to two label chips, each with a like
 * count and, when viewing someone else, a tappable like toggle, or a hint text when there are no
 * labels. initView does all the building. The width helpers in EmployeeLabelKt cap each chip's
 * text width, and a layout listener then shrinks the text view to its first line. A like tap calls
 * report for analytics and sends the change through HttpClients. On success it updates both the
 * PersonalLabel object and the chip in place, so the caller's label list is changed as shared
 * state.
 */
package com.drarezo.me.util

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.eventbus.HttpClients
import app.eventbus.analytics.AnalyticsTracker
import app.eventbus.rx.transformer.ResultTransformer
import app.eventbus.display.DarkModeHelper
import com.drarezo.base.BaseActivity
import com.drarezo.biz.model.LabelRequestBody
import com.drarezo.biz.model.PersonalLabel
import com.drarezo.http.result.Result
import com.drarezo.http.rx.McObserver
import com.drarezo.muc.api.MucSdk
import com.drarezo.util.ToastUtils
import com.drarezo.widget.dialog.McTipsDialog
import com.branoro.commonui.util.WebHelper
import com.branoro.mmp2.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

object EmployeeLabel {
    /**
     * Returns without doing anything when linearLayout is null. Views are appended after any
     * children the layout already has, so calling this twice on the same layout adds a second set.
     */
    @JvmStatic
    fun initView(
        context: BaseActivity<*>, linearLayout: LinearLayout?, likeLoginId: String, personalLabels: List<PersonalLabel>?,
        maxSize: Int, maxWidth: Float, isMe: Boolean, tvWidth: Int
    ) {
        var addLabelView = linearLayout
        if (addLabelView == null) {
            return
        }
        if (personalLabels != null && !personalLabels.isEmpty()) {
            // i is incremented before the check, so reaching the third label ends the loop.
            var i = 0
            val number = personalLabels.size
            // lastIndexPos is 0 only for a single label, and it is passed as the size argument to
            // meHomeLabelMaxWidth.
            val lastIndexPos = number - 1
            // At most two labels are shown
            for (label in personalLabels) {
                i++
                if (i > 2) break
                // Each label inflates a fresh chip with no parent, and the views inside are looked
                // up on that chip.
                var meLabelLayout = LayoutInflater.from(context).inflate(R.layout.label_me, null)
                var meLabelTv: TextView = meLabelLayout.findViewById(R.id.me_label_tv)
                var labelLikeNum: TextView = meLabelLayout.findViewById(R.id.label_like_num)
                var labelImg: ImageView = meLabelLayout.findViewById(R.id.label_img)

                var lineLabel: View = meLabelLayout.findViewById(R.id.line_label)
                var labelImgLin: LinearLayout = meLabelLayout.findViewById(R.id.label_img_lin)
                var likeNum: Int = 0
                if (label.likeStatistics != null) {
                    // A missing likeStatistics counts as zero. likeNum is captured by the click
                    // handler below and updated there.
                    likeNum = label.likeStatistics!!.toInt()
                }
                // The like control is hidden when this is the viewer's own page or likeLoginId
                // equals the signed-in uid. The divider is INVISIBLE rather than GONE, so it keeps
                // its space.
                if (isMe || TextUtils.equals(likeLoginId, MucSdk.uid())) {
                    lineLabel.visibility = View.INVISIBLE
                    labelImgLin.visibility = View.GONE
                } else {
                    lineLabel.visibility = View.VISIBLE
                    labelImgLin.visibility = View.VISIBLE
                }
                // Count text: 0 or less shows nothing, 1 to 999 shows a middle dot and the number
                // (42 gives ·42), and anything above 999 shows ·999+ (1500 gives ·999+).
                if (likeNum <= 0) {
                    labelLikeNum.text = ""
                } else if (likeNum <= 999) {
                    labelLikeNum.text = "\u00B7"+likeNum.toString()
                } else {
                    labelLikeNum.text = "\u00B7" + "999+"
                }
                var maxWidth: Int
                // The own page or a single label uses meHomeLabelMaxWidth; otherwise
                // getHomePageWidth splits the space left beside tvWidth.
                if (isMe || lastIndexPos == 0) {// me 界面

                    maxWidth = meHomeLabelMaxWidth(context, lastIndexPos, labelLikeNum)
                    meLabelTv.maxWidth = maxWidth

                } else {
//                        首页进来
                    maxWidth = getHomePageWidth(context, tvWidth, labelLikeNum)
                    meLabelTv.maxWidth = maxWidth

                }
                // With maxWidth alone the TextView can stay as wide as its cap. After layout, the
                // width of its first text line is read and, when it differs, set as the exact
                // width: a 300 px cap with text needing 180 px leaves a 180 px view. The listener
                // removes itself only in that case.
                meLabelTv.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        view: View, left: Int, top: Int, right: Int, bottom: Int,
                        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                    ) {
                        // 这样 TextView 可根据内容自适应宽度
                        val lineWidth = meLabelTv.layout.getLineWidth(0).toInt()
                        if (meLabelTv.width != lineWidth) {
                            meLabelTv.removeOnLayoutChangeListener(this)
                            val layoutParams = LinearLayout.LayoutParams(lineWidth, LinearLayout.LayoutParams.WRAP_CONTENT)
                            layoutParams.gravity = Gravity.CENTER_VERTICAL
                            meLabelTv.layoutParams = layoutParams
                        }
                    }
                })

                meLabelTv.text = label.labelName

                // isLike holds the state a request has been sent for; it starts from label.liked,
                // where "Y" means liked.
                var isLike = TextUtils.equals("Y", label.liked)
                labelImg.setImageResource(if (isLike) R.drawable.p_me_ic_like_normal else R.drawable.p_me_ic_un_like_normal)
                labelImgLin.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // The target is taken from label.liked, which changes only after a
                        // successful response. While a request is pending, isLike already equals
                        // the target, so repeated taps return here, though report has still logged
                        // each of them.
                        val expectLikeState = !TextUtils.equals("Y", label.liked)
                        report(likeLoginId, expectLikeState)
                        if (isLike == expectLikeState) return
                        isLike = expectLikeState
                        val requestBody = LabelRequestBody()
                        //发表得分 liked传1   //取消发表   liked传2
                        requestBody.let {
                            // 1 asks to add the like and 2 to remove it.
                            it.labelChangeType = if (isLike) 1 else 2
                            it.labelCode = label.labelCode
                            it.likeLoginId = likeLoginId
                            it.loginId = MucSdk.uid()
                        }
                        val observable =
                            HttpClients.client.changeLikeStatistics(requestBody).compose(ResultTransformer())
                                .subscribeOn(Schedulers.io()).compose(context.bindToLifecycle())
                                .observeOn(AndroidSchedulers.mainThread())
                        observable.subscribe(object : McObserver<Result<String>>(context) {
                            // Failure reverts isLike so a later tap can send again; label.liked
                            // was never changed.
                            override fun onFailed(e: Throwable) {
                                isLike = !isLike
                            }

                            override fun showToast(e: Throwable): Boolean {
                                return true
                            }

                            override fun onSuccess(result: Result<String>) {
                                // Only a successful result updates the icon, label.liked,
                                // likeStatistics and the count text. The count text follows the
                                // same rules as above; 999 itself is already caught by the middle
                                // branch.
                                if (result.isSuccess) {
                                    labelImg.setImageResource(
                                        if (expectLikeState) R.drawable.p_me_ic_like_normal else R.drawable.p_me_ic_un_like_normal
                                    )
                                    label.liked = if (expectLikeState) "Y" else "N"
                                    likeNum += if (expectLikeState) 1 else -1
                                    label.likeStatistics = likeNum.toString()
                                    if (likeNum <= 0) {
                                        labelLikeNum.text = ""
                                    } else if (likeNum <= 999) {
                                        labelLikeNum.text = "\u00B7" + likeNum.toString()
                                    } else if (likeNum >= 999) {
                                        labelLikeNum.text = "\u00B7" + "999+"

                                    }
                                    // Toast colors are picked by dark mode before the success tip
                                    // for adding or removing the like is shown.
                                    val colored = DarkModeHelper.isDarkMode()

                                    ToastUtils.setBgColor(if (colored) Color.parseColor("#8D8D8D") else Color.parseColor("#FEFFFFFF"))
                                    ToastUtils.setMsgColor(if (colored) Color.parseColor("#ffffff") else Color.parseColor("#FEFFFFFF"))
                                    if (expectLikeState) {
                                        context.showTips(McTipsDialog.ICON_SUCCESS, context.getString(R.string.p_contacts_label_like_success))
                                    } else {
                                        context.showTips(McTipsDialog.ICON_SUCCESS, context.getString(R.string.p_contacts_label_un_like_success))

                                    }
                                }
                            }
                        })
                    }
                })
                val meLabelLl: ConstraintLayout = meLabelLayout.findViewById(R.id.me_label_ll)
                // A spacer one mc_px_8 wide and as tall as its parent is added only after the
                // first chip, whether or not a second chip follows.
                val view = View(context)
                view.layoutParams = ViewGroup.LayoutParams(
                    context.resources.getDimensionPixelSize(com.exmidea.R.dimen.mc_px_8),
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                addLabelView.addView(meLabelLl, addLabelView.childCount)
                if (i - 1 == 0) {
                    addLabelView.addView(view, addLabelView.childCount)
                }
            }
        } else {
            // No labels: a 14 sp hint is shown instead, with its text chosen by isMe.
            val textView: TextView = TextView(context)
            textView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            textView.textSize = 14f
            var point: CharSequence
            if (isMe) { //标注有哪些人标记你 没有任何标签 高亮处理给别人加标签

                point = context.resources.getText(R.string.p_me_no_label_tv)
            } else {
                point = context.resources.getText(R.string.p_contacts_no_label_tv)
            }
            // On the own page the whole hint gets mc_common_t2, then the part between the curly
            // quotes gets p_me_no_label_tv. That span starts after the opening quote and ends
            // before the closing one.
            if (isMe) {
                val spannableStringBuilder = SpannableStringBuilder(point)
                val lengthTotal = point.length
                val indexRel = point.indexOf("“")
                val indexRsr = point.indexOf("”")
                spannableStringBuilder.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(context, com.exmidea.R.color.mc_common_t2)),
                    0, lengthTotal,
                    SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannableStringBuilder.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(context, R.color.p_me_no_label_tv)),
                    1 + indexRel, indexRsr
                    , SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE
                )
                textView.text = spannableStringBuilder
            } else {
                textView.setTextColor(ContextCompat.getColor(context, com.exmidea.R.color.mc_common_t2))

                textView.text = point
            }
            addLabelView.addView(textView)
            // Tapping the hint opens the web page com.branoro.employeeProfil with userId set to
            // likeLoginId.
            textView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val param = JSONObject()
                    param.put("userId", likeLoginId)
                    WebHelper.intent(context).identifier("com.branoro.employeeProfil", param)
                        .from(0).start()
                }
            })
        }
    }

    /**
     * Logs one user_behavior_event for each like tap with fixed page and element fields.
     * object_name is the liked person's id, and ext_info tells a like apart from an unlike.
     */
    fun report(id: String, isLike: Boolean) {
        val params = Bundle()
        params.putString("module_name1", "插件")
        params.putString("module_name2", "个人详情卡片")
        params.putString("page_name", "个人详情卡片")
        params.putString("unique_id", "70000024")
        params.putString("object_type", "user_number")
        params.putString("object_name", id)
        params.putString("page_eng_name", "page_personal_details")
        params.putString("element_id", "click_button_like")
        params.putString("ext_info", if (isLike) "点赞" else "取消点赞")
        params.putString("element_content", "点赞")
        AnalyticsTracker.track("user_behavior_event", params)
    }
}
