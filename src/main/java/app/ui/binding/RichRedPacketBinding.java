/*
 * Binds the four child views of a red-packet layout under a RelativeLayout root: an image, a
 * title, a subtitle and a type text. Both inflate overloads end in bind, which finds each child by
 * id and returns a holder when all four exist. Otherwise bind throws a NullPointerException naming
 * the missing id. The title is an EmojiconTextView, so the view under red_packet_title must be
 * that class or a subclass.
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

import com.drarezo.sticker.emojicon.EmojiconTextView;
import com.branoro.mmp2.R;

import androidx.viewbinding.ViewBinding;

public final class RichRedPacketBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final ImageView redPackIv;

    @NonNull
    public final TextView redPacketSubtitle;

    @NonNull
    public final EmojiconTextView redPacketTitle;

    @NonNull
    public final TextView redPacketType;

    public RichRedPacketBinding(@NonNull RelativeLayout rootView, @NonNull ImageView redPackIv,
            @NonNull TextView redPacketSubtitle, @NonNull EmojiconTextView redPacketTitle,
            @NonNull TextView redPacketType) {
        this.rootView = rootView;
        this.redPackIv = redPackIv;
        this.redPacketSubtitle = redPacketSubtitle;
        this.redPacketTitle = redPacketTitle;
        this.redPacketType = redPacketType;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RichRedPacketBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RichRedPacketBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent lets the inflater build layout params for the root even when
        // attachToParent is false. The view is added to parent only by the explicit addView.
        View root = inflater.inflate(R.layout.view_rich_red_packet, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RichRedPacketBinding bind(@NonNull View rootView) {
        int id;
        // A labelled block replaces nested ifs. Each null check breaks straight to the error path
        // with id still set to the failing lookup, for example red_packet_type if only that view
        // is absent.
        missingId: {
            id = R.id.red_pack_iv;
            ImageView redPackIv = rootView.findViewById(id);
            if (redPackIv == null) {
                break missingId;
            }

            id = R.id.red_packet_subtitle;
            TextView redPacketSubtitle = rootView.findViewById(id);
            if (redPacketSubtitle == null) {
                break missingId;
            }

            id = R.id.red_packet_title;
            EmojiconTextView redPacketTitle = rootView.findViewById(id);
            if (redPacketTitle == null) {
                break missingId;
            }

            id = R.id.red_packet_type;
            TextView redPacketType = rootView.findViewById(id);
            if (redPacketType == null) {
                break missingId;
            }

            return new RichRedPacketBinding((RelativeLayout) rootView, redPackIv,
                    redPacketSubtitle, redPacketTitle, redPacketType);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
