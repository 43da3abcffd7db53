/*
 * A builder: parent and viewType must be set before build, which inflates from the parent's
 * context. The sign of viewType picks the side and its absolute value picks the content. NOTICE
 * and 122 return standalone centred holders. Every other type becomes a V5ChatCellHolder whose
 * innerHolder is created inside its bubble by createContent.
 */
package com.drarezo.session.chat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.branoro.mmp2.R;
import com.drarezo.session.widget.ChatBubbleLayout;

/**
 * Creates the chat list row for a view type of ChatViewType: a centred notice or bulletin, or a
 * left (received) / right (sent) cell whose bubble holds the content for the message's type.
 */
public class ChatViewHolderBuilder {
    /**
     * Required: build reads its context, so calling build before parent(...) throws a
     * NullPointerException.
     */
    private ViewGroup parent;
    /**
     * Defaults to 0, which equals ChatViewType.NOTICE, so a build without viewType(...) yields a
     * notice row.
     */
    private int viewType;

    public ChatViewHolderBuilder parent(ViewGroup parent) {
        this.parent = parent;
        return this;
    }

    public ChatViewHolderBuilder viewType(int viewType) {
        this.viewType = viewType;
        return this;
    }

    public RecyclerView.ViewHolder build() {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The sign is dropped so that sent (negative) and received (positive) types share one
        // content mapping. For example, -101 and 101 both become 101, a text.
        int type = Math.abs(viewType);
        // Compared on the raw value. NOTICE is 0, so its sign cannot differ.
        if (viewType == ChatViewType.NOTICE) {
            return new V5ChatNoticeHolder(inflater.inflate(R.layout.p_session_chat_notice_item, parent, false));
        }
        // Matches both 122 and -122 because the absolute value is used, so both sides get the same
        // centred bulletin row and never a cell.
        if (type == 122) {
            return new V5ChatGroupBulletinHolder(inflater.inflate(R.layout.p_session_chat_group_bulletin_item, parent, false));
        }
        // Negative means the signed-in user sent the message, so it gets the right-hand cell. For
        // example, -101 gives a right cell holding a TextHolder.
        boolean isSender = viewType < 0;
        View itemView = inflater.inflate(isSender ? R.layout.p_session_chat_list_right_cell_item : R.layout.p_session_chat_list_left_cell_item, parent, false);
        V5ChatCellHolder holder = new V5ChatCellHolder(itemView);
        ChatBubbleLayout bubble = holder.bubbleLayout;
        // The content holder is built inside the cell's bubble and kept on the cell holder.
        holder.innerHolder = createContent(bubble, type, isSender);
        return holder;
    }

    private V5ChatCellHolder.ContentHolder createContent(ChatBubbleLayout bubble, int type, boolean isSender) {
        // Several types share one content holder. The 213 that ChatViewType returns for a new
        // group bulletin is positive, so it lands here inside a left cell.
        switch (type) {
            case ChatViewType.PLACEHOLDER:
                return new V5ChatCellHolder.PlaceHolder(bubble, R.layout.p_session_chat_text_only_content);
            case ChatViewType.GROUP_BULLETIN:
                return new V5ChatCellHolder.GroupBulletinHolder(bubble, R.layout.p_session_chat_new_group_bulletin_item);
            case 101:
            case 110:
            case 135:
                return new V5ChatCellHolder.TextHolder(bubble, R.layout.p_session_chat_text_content, isSender);
            case 111:
                return new V5ChatCellHolder.RichTextHolder(bubble, R.layout.p_session_chat_rich_text_content);
            case 102:
                return new V5ChatCellHolder.ShareHolder(bubble, R.layout.p_session_chat_taskmng_content);
            case 103:
                return new V5ChatCellHolder.RedPackHolder(bubble, R.layout.p_session_chat_redpack_content);
            case 106:
                return new V5ChatCellHolder.LocationHolder(bubble, R.layout.p_session_chat_location_content);
            case 107:
                return new V5ChatCellHolder.FileHolder(bubble, R.layout.p_session_chat_file_content);
            case 108:
            case 136:
                return new V5ChatCellHolder.ImageHolder(bubble, R.layout.p_session_chat_image_content);
            case 109:
            case 138:
                // Audio chooses its layout by side, while the text and video holders receive
                // isSender instead.
                return new V5ChatCellHolder.AudioHolder(bubble, isSender ? R.layout.p_session_chat_audio_content_right : R.layout.p_session_chat_audio_content);
            case 115:
                return new V5ChatCellHolder.VibrateHolder(bubble, R.layout.p_session_chat_vibrate_content);
            case 119:
            case 125:
                return new V5ChatCellHolder.AudioCallHolder(bubble, R.layout.p_session_chat_audio_call_content);
            case 120:
                return new V5ChatCellHolder.VideoHolder(bubble, R.layout.p_session_chat_video_content, isSender);
            case 124:
            case 137:
                return new V5ChatCellHolder.StickerHolder(bubble, R.layout.p_session_chat_sticker_content);
            case 126:
                return new V5ChatCellHolder.MergeHolder(bubble, R.layout.p_session_chat_merge_content);
            case 127:
                return new V5ChatCellHolder.CocoTaskHolder(bubble, R.layout.p_session_chat_coco_task);
            case 132:
                return new V5ChatCellHolder.OnlineFileHolder(bubble, R.layout.p_session_chat_text_only_content);
            case 133:
            case 134:
            case 431:
            case 432:
                return new V5ChatCellHolder.ZoomVideoHolder(bubble, R.layout.p_session_chat_zoom_card_content);
            case 140:
                return new V5ChatCellHolder.CardHolder(bubble, R.layout.p_session_chat_msg_card_content);
            case 171:
                return new V5ChatCellHolder.OnlineDocHolder(bubble, R.layout.p_session_chat_online_doc_content);
            case 180:
                return new V5ChatCellHolder.MissionCardHolder(bubble, R.layout.p_session_chat_mission_card_content);
            case 1100:
                return new V5ChatCellHolder.NetDiskHolder(bubble, R.layout.p_session_chat_net_disk);
            // Any type without a case, such as 199, gets UnknownHolder with the text-only layout.
            default:
                return new V5ChatCellHolder.UnknownHolder(bubble, R.layout.p_session_chat_text_only_content);
        }
    }
}
