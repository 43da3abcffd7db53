/*
 * Wraps the left-side emoji chat message layout and exposes its date, avatar, emoji text and
 * nickname views as typed fields. The inflate methods build the view tree and delegate to bind,
 * which looks up the four child views by id and throws a NullPointerException naming the first one
 * not found. The bubble field is the root RelativeLayout itself, so root and bubble are the same
 * object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.drarezo.sticker.emojicon.EmojiconTextView;
import com.branoro.mmp2.R;

/**
 * View binding for {@code R.layout.view_chat_emoji_text_left}.
 *
 * @see ViewBinding
 */
public final class EmojiTextLeftBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout root;

    /**
     * Same object as root; bind assigns it from the root view, not from a child lookup.
     */
    @NonNull
    public final RelativeLayout bubble;

    @NonNull
    public final TextView dateTime;

    @NonNull
    public final ImageView headImage;

    @NonNull
    public final EmojiconTextView messageEmoji;

    @NonNull
    public final TextView nickName;

    public EmojiTextLeftBinding(@NonNull RelativeLayout rootView, @NonNull TextView dateTime,
            @NonNull ImageView headImage, @NonNull EmojiconTextView messageEmoji,
            @NonNull TextView nickName, @NonNull RelativeLayout bubble) {
        this.root = rootView;
        this.dateTime = dateTime;
        this.headImage = headImage;
        this.messageEmoji = messageEmoji;
        this.nickName = nickName;
        this.bubble = bubble;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static EmojiTextLeftBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EmojiTextLeftBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToParent false so the parent only supplies LayoutParams; the addView
        // below performs the single attachment when requested.
        View root = inflater.inflate(R.layout.view_chat_emoji_text_left, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EmojiTextLeftBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so a missing one can be named in the error.
        int id;
        // Each step stores its id before the lookup, so breaking out leaves id naming the first
        // view absent in this order.
        missingId: {
            id = R.id.date_time;
            TextView dateTime = rootView.findViewById(id);
            if (dateTime == null) {
                break missingId;
            }

            id = R.id.head_image;
            ImageView headImage = rootView.findViewById(id);
            if (headImage == null) {
                break missingId;
            }

            id = R.id.message_emoji;
            EmojiconTextView messageEmoji = rootView.findViewById(id);
            if (messageEmoji == null) {
                break missingId;
            }

            id = R.id.nick_name;
            TextView nickName = rootView.findViewById(id);
            if (nickName == null) {
                break missingId;
            }

            // Reached only when all four lookups succeeded; the cast throws ClassCastException if
            // the root is not a RelativeLayout.
            RelativeLayout bubble = (RelativeLayout) rootView;

            return new EmojiTextLeftBinding((RelativeLayout) rootView, dateTime, headImage,
                    messageEmoji, nickName, bubble);
        }
        // The resource entry name, not the integer id, goes into the error text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
