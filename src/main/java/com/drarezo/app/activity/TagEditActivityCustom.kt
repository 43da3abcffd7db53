/*
 * Shows the caller's tags and lets the user remove them. onCreate reads configId and the ordered
 * widgetIds, attaches TagAdapter, then calls loadTags. loadTags fills the tags list, which the
 * activity and its inner adapter share, with the fetched tags whose ids appear in widgetIds. Each
 * remove tap takes a row out of tags and records its id in removedIds, which onBackPressed hands
 * back.
 */
package com.drarezo.app.activity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.eventbus.rx.transformer.ResultTransformer
import com.drarezo.log.MLog
import com.drarezo.util.ToastUtils
import com.branoro.activity.McBaseActivity
import com.branoro.map.sdk.MapSDK
import com.branoro.map.sdk.model.UserTagInfo
import com.branoro.mmp2.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Edits the tags of the workplace: lists the tags the workplace shows (their ids in "widgetIds", in
 * that order) and lets the user remove them. Going back answers RESULT_TAGS_CHANGED with the removed
 * ids in "myCardIds", or nothing when no tag was removed. The removal is the workplace's own: no
 * request of the map REST client saves the user's tags.
 */
class TagEditActivityCustom : McBaseActivity() {
    private var configId: String? = null
    /**
     * Decides both which fetched tags are shown and their order, so it must be filled before
     * loadTags runs.
     */
    private val widgetIds = ArrayList<String>()
    /**
     * The rows of TagAdapter: each successful load replaces it, and each removal shrinks it.
     */
    private val tags = ArrayList<UserTagInfo>()
    private val removedIds = ArrayList<String>()

    override fun getActionBarTitle(): Int {
        return R.string.p_app_tag_edit_title
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.p_app_tag_edit_custom)
        configId = intent.getStringExtra("configId")
        // When the extra is absent the list stays empty, so no fetched tag is shown.
        intent.getStringArrayListExtra("widgetIds")?.let { widgetIds.addAll(it) }
        findViewById<RecyclerView>(R.id.tag_list).apply {
            layoutManager = LinearLayoutManager(this@TagEditActivityCustom)
            adapter = TagAdapter()
        }
        loadTags()
    }

    private fun loadTags() {
        // The fetch runs on the io scheduler and is bound to the lifecycle. Results are observed
        // on the main thread, the only place where tags and the adapter are touched.
        MapSDK.provideMapRestClient(this)
            .getUserTags(configId)
            .subscribeOn(Schedulers.io())
            .compose(ResultTransformer())
            .compose(bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                if (result.isSuccess) {
                    // Example: widgetIds [b, a] and fetched tags a, b, c give rows b, a. Tag c is
                    // left out, and an id with no fetched tag is skipped. If a fetched id repeats,
                    // the last tag with that id wins.
                    val byId = result.data.tags.associateBy { it.id }
                    tags.clear()
                    widgetIds.mapNotNullTo(tags) { byId[it] }
                    findViewById<RecyclerView>(R.id.tag_list).adapter?.notifyDataSetChanged()
                } else {
                    // On failure the rows stay as they were, which is empty before any load has
                    // succeeded.
                    ToastUtils.showShort(this, getString(R.string.p_app_tag_error))
                }
            }, {
                MLog.e(it.message)
                ToastUtils.showShort(this, getString(R.string.p_app_tag_error))
            })
    }

    override fun onBackPressed() {
        // Without setResult the caller gets the platform default, RESULT_CANCELED.
        if (removedIds.isNotEmpty()) {
            setResult(RESULT_TAGS_CHANGED, Intent().putStringArrayListExtra("myCardIds", removedIds))
        }
        finish()
    }

    inner class TagAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.p_app_tag_edit_item, parent, false)
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val tag = tags[position]
            holder.itemView.findViewById<TextView>(R.id.tag_name).text = tag.name
            holder.itemView.findViewById<View>(R.id.tag_remove).setOnClickListener {
                // Read at click time because removals shift rows and make the bound position
                // stale. For example, once row 0 is removed, the old row 2 sits at 1.
                val index = holder.adapterPosition
                if (index != RecyclerView.NO_POSITION) {
                    // A tag with a null id still leaves the list but is not reported back.
                    tags[index].id?.let { removedIds.add(it) }
                    tags.removeAt(index)
                    notifyItemRemoved(index)
                }
            }
        }

        override fun getItemCount(): Int = tags.size
    }

    companion object {
        /** The tags were edited: the workplace removes the tags in "myCardIds" and reloads. */
        const val RESULT_TAGS_CHANGED = 153
    }
}
