/*
 * Binds the left-side video chat message layout, exposing the duration and size text, a loading
 * thumbnail, date, avatar, nickname and a progress button as typed fields. The inflate methods
 * build the view tree and pass it to bind, which finds six child ids in order and throws a
 * NullPointerException naming the first missing one. The bubble field is assigned from the root
 * RelativeLayout, so bubble and root are the same view.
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

import com.drarezo.session.widget.LoadingImageView;
import com.branoro.mmp2.R;
import com.branoro.widget.VideoProgressButton;

/**
 * View binding for {@code R.layout.view_chat_video_left}.
 *
 * @see ViewBinding
 */
public final class VideoLeftBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout root;

    /**
     * Identical to root; no child lookup fills it, so styling it styles the whole item.
     */
    @NonNull
    public final RelativeLayout bubble;

    @NonNull
    public final TextView chatVideoDurationFilesize;

    @NonNull
    public final LoadingImageView chatVideoThum;

    @NonNull
    public final TextView dateTime;

    @NonNull
    public final ImageView headImage;

    @NonNull
    public final TextView nickName;

    @NonNull
    public final VideoProgressButton videoProgress;

    /**
     * Unlike the field order, bubble comes last in the parameter list; bind passes the root here.
     */
    public VideoLeftBinding(@NonNull RelativeLayout rootView,
            @NonNull TextView chatVideoDurationFilesize, @NonNull LoadingImageView chatVideoThum,
            @NonNull TextView dateTime, @NonNull ImageView headImage, @NonNull TextView nickName,
            @NonNull VideoProgressButton videoProgress, @NonNull RelativeLayout bubble) {
        this.root = rootView;
        this.chatVideoDurationFilesize = chatVideoDurationFilesize;
        this.chatVideoThum = chatVideoThum;
        this.dateTime = dateTime;
        this.headImage = headImage;
        this.nickName = nickName;
        this.videoProgress = videoProgress;
        this.bubble = bubble;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static VideoLeftBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VideoLeftBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies LayoutParams only; attaching is done by the addView below so it
        // happens once and only on request.
        View root = inflater.inflate(R.layout.view_chat_video_left, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VideoLeftBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so a missing one can be named in the error.
        int id;
        // Lookups follow the parameter order; setting id before each means a break reports the
        // first view missing in that order.
        missingId: {
            id = R.id.chat_video_duration_filesize;
            TextView chatVideoDurationFilesize = rootView.findViewById(id);
            if (chatVideoDurationFilesize == null) {
                break missingId;
            }

            id = R.id.chat_video_thum;
            LoadingImageView chatVideoThum = rootView.findViewById(id);
            if (chatVideoThum == null) {
                break missingId;
            }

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

            id = R.id.nick_name;
            TextView nickName = rootView.findViewById(id);
            if (nickName == null) {
                break missingId;
            }

            id = R.id.video_progress;
            // The element must be a VideoProgressButton; another class under this id fails the
            // implicit cast with ClassCastException.
            VideoProgressButton videoProgress = rootView.findViewById(id);
            if (videoProgress == null) {
                break missingId;
            }

            // Reached after all six lookups succeed; this cast and the one below both require a
            // RelativeLayout root.
            RelativeLayout bubble = (RelativeLayout) rootView;

            return new VideoLeftBinding((RelativeLayout) rootView, chatVideoDurationFilesize,
                    chatVideoThum, dateTime, headImage, nickName, videoProgress, bubble);
        }
        // The id's resource name is used so the error identifies the view in layout terms.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
