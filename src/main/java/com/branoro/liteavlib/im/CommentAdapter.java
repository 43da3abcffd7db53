/*
 * RecyclerView adapter for a live comment list of UserComment items shown in two row kinds:
 * notices (view type 0) with a fixed voice icon, and user comments (type 1) with a name, text and
 * a circle-cropped avatar. addComment appends one item. addComments turns server comment records,
 * whose content is a JSON message, into items, keeps only type 1/subType 1 text, and appends or
 * prepends the batch depending on isEnd. Both mutators lock the same object and notify exact
 * ranges, and RecyclerView requires those notifications on the main thread.
 */
package com.branoro.liteavlib.im;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.branoro.liteavlib.R;
import com.branoro.liteavlib.rest.CommentData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Module:   CommentAdapter
 * <p>
 * 评论列表的Adapter
 */
public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Looks up its views once per inflated row so binding does not repeat findViewById.
     */
    public static class CommentViewHolder extends RecyclerView.ViewHolder {

        public ImageView avatarView;
        public TextView nameView;
        public TextView contentView;

        public CommentViewHolder(@NonNull View itemView) {
            super(itemView);

            avatarView = itemView.findViewById(R.id.lv_comment_user_avatar);
            nameView = itemView.findViewById(R.id.lv_comment_user_name);
            contentView = itemView.findViewById(R.id.lv_comment_user_content);
        }
    }

    public static class NoticeViewHolder extends RecyclerView.ViewHolder {

        public ImageView avatarView;
        public TextView contentView;

        public NoticeViewHolder(@NonNull View itemView) {
            super(itemView);

            avatarView = itemView.findViewById(R.id.lv_comment_user_avatar);
            contentView = itemView.findViewById(R.id.lv_notice_content);
        }
    }

    /**
     * Guards changes in addComment and addComments; getItemCount and binding read the list without
     * taking it.
     */
    public final Object lock = new Object();
    public Context context;
    /**
     * The two-argument constructor replaces this with the caller's list, which the adapter then
     * uses and modifies directly.
     */
    public List<UserComment> comments = new ArrayList<>();

    public CommentAdapter(Context ctx) {
        context = ctx;
    }

    public CommentAdapter(Context ctx, List<UserComment> dataSrc) {

        super();
        context = ctx;
        comments = dataSrc;
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 0 selects the notice layout in onCreateViewHolder; any other value selects the comment
        // layout.
        return comments.get(position).isNotice() ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        UserComment comment = comments.get(position);
        final int maxNameLength = 12;
        // Shortens the stored name in place; e.g. a 15-character name becomes its first 12
        // characters plus "...". A later rebind cuts that again to the same 12 characters, so the
        // text stays stable.
        if ((comment.getName() != null) && (comment.getName().length() > maxNameLength)) {
            comment.setName(comment.getName().substring(0, maxNameLength) + "...");
        }

        if (holder instanceof CommentViewHolder) {
            // The default avatar covers the wait while loading, a null avatar url (fallback) and a
            // failed load.
            RequestOptions mRequestOptions = new RequestOptions()
                    .placeholder(R.drawable.lv_icon_avatar)
                    .fallback(R.drawable.lv_icon_avatar)
                    .error(R.drawable.lv_icon_avatar);
            CommentViewHolder comViewHolder = (CommentViewHolder) holder;
            comViewHolder.nameView.setText(comment.getName());
            comViewHolder.contentView.setText(comment.getContent());
            // Loading into the row's view replaces any earlier Glide request on it, so a recycled
            // row does not keep the previous avatar.
            Glide.with(context).load(comment.getAvatar()).apply(mRequestOptions)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(comViewHolder.avatarView);
        } else if (holder instanceof NoticeViewHolder) {
            NoticeViewHolder noticeViewHolder = (NoticeViewHolder) holder;
            noticeViewHolder.contentView.setText(comment.getContent());
            Glide.with(context).load(R.drawable.lv_icon_voice).apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(noticeViewHolder.avatarView);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new NoticeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_notice_list_item, null));
        } else {
            return new CommentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_comment_list_item, null));
        }
    }

    public void addComment(UserComment comment) {

        synchronized (lock) {
            // Read before the add, so it is the index the new item takes.
            int oldPos = comments.size();
            comments.add(comment);
            notifyItemInserted(oldPos);
        }
    }

    public void addComments(List<CommentData.Comment> uComments, boolean isEnd) {
        synchronized (lock) {

            int oldPos = comments.size();
            // Parsed items are collected first so a single range notification covers the whole
            // batch.
            List<UserComment> tmpList = new ArrayList<>();
            for (CommentData.Comment commentData : uComments) {
                try {
                    UserComment comment = new UserComment();
                    String content = commentData.getContent();
                    if (!TextUtils.isEmpty(content)) {
                        // optString returns "" for a missing key, so a record without fromName or
                        // fromUserAvatar still builds an item.
                        JSONObject jsonObject = new JSONObject(content);
                        JSONObject dataJson = jsonObject.optJSONObject("data");
                        String fromName = jsonObject.optString("fromName");
                        String fromUserAvatar = jsonObject.optString("fromUserAvatar");

                        comment.setName(fromName);
                        comment.setAvatar(fromUserAvatar);
                        if (dataJson != null) {
                            int type = dataJson.optInt("type", -1);
                            int subType = dataJson.optInt("subType", -1);
                            // Only type 1/subType 1 messages become rows. Other types, a missing
                            // data object and empty content are dropped without notice.
                            if (type == 1 && subType == 1) {
                                comment.setContent(dataJson.optString("body"));
                                tmpList.add(comment);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Content that is not valid JSON lands here and is shown as raw text with the
                    // record's own sender name and avatar.
                    UserComment comment = new UserComment();
                    comment.setContent(commentData.getContent());
                    comment.setName(commentData.getSenderName());
                    comment.setAvatar(commentData.getAvatar());

                    tmpList.add(comment);
                }
            }

            // isEnd false appends at the tail. isEnd true inserts the batch at index 0 in its list
            // order; e.g. existing [C] plus batch [A,B] gives [A,B,C].
            if (!isEnd) {    // 信息队列顺着获取

                comments.addAll(tmpList);
                notifyItemRangeInserted(oldPos, tmpList.size());
            } else {       // 信息队列逆序获取

                comments.addAll(0, tmpList);
                notifyItemRangeInserted(0, tmpList.size());
            }
        }
    }
}
