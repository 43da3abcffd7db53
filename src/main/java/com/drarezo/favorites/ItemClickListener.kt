/*
 * Routes user actions on the favorites list. Check changes enable or disable the forward and
 * delete buttons. A tap converts the favorite to a message for sending when the host
 * FavoritesActivity is in chat mode, and otherwise opens a viewer chosen by the row's layout. A
 * long press opens the row's popup menu. The chat-mode Rx chain's subscribe consumer and observer
 * reach the fragment through this listener's fragment field.
 */
package com.drarezo.favorites

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.JsonElement
import com.drarezo.base.BaseActivity
import com.drarezo.coco.openCocoTask
import com.drarezo.im.api.model.ElementLocation
import com.drarezo.im.api.model.ElementShareInfo
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.type.MessageType
import com.drarezo.session.activity.MapActivity
import com.drarezo.session.chat.ChatMessageHelper
import com.drarezo.session.utils.ChatHelper
import com.drarezo.session.widget.McAudioView
import com.drarezo.util.KeyboardUtils
import com.branoro.mmp2.R
import com.branoro.utils.NetDiskUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

internal class ItemClickListener(val fragment: FavoritesListFragment) : FavoritesListAdapter.OnItemClickListener {
    /**
     * Both buttons need at least one selected favorite; if the view or a button is missing, the
     * safe call skips that assignment.
     */
    override fun onCheckChange(selectedSet: HashSet<Favorite>) {
        fragment.view?.findViewById<TextView?>(com.branoro.connect.R.id.action_forward)?.isEnabled =
            selectedSet.isNotEmpty()
        fragment.view?.findViewById<TextView?>(com.branoro.connect.R.id.action_delete)?.isEnabled =
            selectedSet.isNotEmpty()
    }

    override fun onItemClick(view: View, holder: FavoritesHolder, item: Favorite) {
        KeyboardUtils.hideSoftInput(fragment.activity)
        // forChat is false when the host is any other activity or the fragment is detached.
        val forChat =
            fragment.activity is FavoritesActivity && (fragment.activity as FavoritesActivity).forChat
        if (forChat) {
            // When toMessage returns null nothing is sent, and the return below still stops a
            // viewer from opening.
            item.toMessage(fragment.context!!)?.apply {
                this.subscribeOn(Schedulers.io())
                    .doOnSubscribe(ItemClickSubscribeConsumer(this@ItemClickListener))
                    .compose(fragment.bindToLifecycle<IMMessage>())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ItemClickObserver(fragment.requireContext(), this@ItemClickListener))
            }
            return
        }
        onItemElementClick(view, holder, item)
    }

    override fun onItemElementClick(view: View, holder: FavoritesHolder, item: Favorite) {
        // View type values are the row layout resource IDs, so the layout a row uses decides how
        // it opens.
        when (holder.itemViewType) {
            R.layout.p_favorites_recycler_item_image -> {
                FavoritePhotoPreviewActivity.startForResult(
                    fragment,
                    holder.itemView.findViewById<ImageView>(com.branoro.connect.R.id.icon), item,
                    2
                )
            }
            R.layout.p_favorites_recycler_item_audio -> {
                // Audio rows play inline in the row's McAudioView instead of opening a screen.
                holder.itemView.findViewById<McAudioView>(com.branoro.connect.R.id.audio_view)
                    .play(item.serial() as IMMessage)
            }
            R.layout.p_favorites_recycler_item_txt, R.layout.p_favorites_recycler_item_richtext, R.layout.p_favorites_recycler_item_mission_card -> {
                // Coco task messages open their task screen and return; other text, rich text and
                // mission card rows open FavoritesDetailActivity.
                if ((item.serial() as IMMessage).messageSubType == MessageType.SubType.MESSAGE_CHAT_COCO_TASK) {
                    openCocoTask(
                        fragment.requireActivity(),
                        item.serial() as IMMessage
                    )
                    return
                }
                FavoritesDetailActivity.startForResult(
                    fragment,
                    item,
                    2
                )
            }
            R.layout.p_favorites_recycler_item_link -> {
                // When favoriteType is 1, the share info is read from the IMMessage body;
                // otherwise serial() itself is cast to ElementShareInfo.
                if (item.favoriteType == 1) {
                    ChatMessageHelper.dealWithShare(
                        view.context, (item
                            .serial() as IMMessage).getBodyElement<Any?>() as ElementShareInfo?
                    )
                    return
                }
                ChatMessageHelper.dealWithShare(view.context, item.serial() as ElementShareInfo)
            }
            R.layout.p_favorites_recycler_item_merge -> {
                MergeMsgListActivity.start(view.context, item.sourceName, item.serial() as IMMessage)
            }
            R.layout.p_favorites_recycler_item_file -> {
                // Cloud disk files open the share list with the body's sharelink string; a null
                // body does nothing, and this path never reaches previewFile.
                if (item.favoriteSubtype == MessageType.SubType.MESSAGE_CHAT_CLOUD_DISK.value) {
                    val bodyElement = (item.serial() as IMMessage).getBodyElement<Any?>() as JsonElement?
                    if (bodyElement != null) {
                        val shareInfo = bodyElement.asJsonObject.getAsJsonPrimitive("sharelink").asString
                        NetDiskUtil.toNetDiskShareList(fragment.activity, shareInfo)
                    }
                    return
                }
                // Other files open in the file preview with fav set to false and name set to the
                // favorite's source name.
                ChatHelper.previewFile(
                    item.serial() as IMMessage, fragment.activity as BaseActivity<*>,
                    Bundle().apply {
                        putBoolean("fav", false)
                        putString("name", item.sourceName)
                    }
                )
            }
            R.layout.p_favorites_recycler_item_location -> {
                val msg = item.serial() as IMMessage
                // A missing body or field, or an unparsable string, gives Double.NaN for that
                // coordinate; for example, latitude "abc" becomes NaN.
                MapActivity.navigate(
                    fragment.context!!, (msg
                        .getBodyElement<Any?>() as ElementLocation?)?.latitude?.toDoubleOrNull() ?: Double.NaN,
                    (msg
                        .getBodyElement<Any?>() as ElementLocation?)?.longitude?.toDoubleOrNull()
                        ?: Double.NaN
                )
            }
            else -> {
            }
        }
    }

    /**
     * The popup is anchored to the row at its adapter position; returning true consumes the long
     * press.
     */
    override fun onItemLongClick(view: View, holder: FavoritesHolder, item: Favorite): Boolean {
        fragment.showPopup(holder.itemView, holder.adapterPosition)
        KeyboardUtils.hideSoftInput(fragment.activity)
        return true
    }

}
