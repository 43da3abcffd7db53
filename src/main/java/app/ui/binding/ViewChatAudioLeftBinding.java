/*
 * Gives typed access to the view_chat_audio_left layout: a RelativeLayout holding a date text, an
 * avatar image, a nickname text and an oval view. bind resolves date_time, head_image, nick_name
 * and shape_audio_oval in that order. If one is absent, no binding is made and that id is reported
 * by name in a NullPointerException. contentLayout is not looked up but is the root itself, so
 * root and contentLayout always refer to the same view. inflate builds the layout and hands its
 * root to bind.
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

import com.branoro.mmp2.R;

public final class ViewChatAudioLeftBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final TextView dateTime;

    @NonNull
    public final ImageView headImage;

    @NonNull
    public final TextView nickName;

    /**
     * shapeAudioOval is typed as plain View, so only View methods are available without a cast.
     */
    @NonNull
    public final View shapeAudioOval;

    /**
     * contentLayout is set in bind from rootView, so it is always the same object as root.
     */
    @NonNull
    public final RelativeLayout contentLayout;

    public ViewChatAudioLeftBinding(@NonNull RelativeLayout rootView, @NonNull TextView dateTime, @NonNull ImageView headImage, @NonNull TextView nickName, @NonNull View shapeAudioOval, @NonNull RelativeLayout contentLayout) {
        this.root = rootView;
        this.dateTime = dateTime;
        this.headImage = headImage;
        this.nickName = nickName;
        this.shapeAudioOval = shapeAudioOval;
        this.contentLayout = contentLayout;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static ViewChatAudioLeftBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so a missing one can be reported by name.
        int id;
        missingId:
        {
            id = R.id.date_time;
            TextView dateTime = rootView.findViewById(id);
            if (dateTime != null) {
                id = R.id.head_image;
                ImageView headImage = rootView.findViewById(id);
                if (headImage != null) {
                    id = R.id.nick_name;
                    TextView nickName = rootView.findViewById(id);
                    if (nickName != null) {
                        id = R.id.shape_audio_oval;
                        View shapeAudioOval = rootView.findViewById(id);
                        if (shapeAudioOval != null) {
                            // This cast and the one passed as root below act on the same object. A
                            // root that is not a RelativeLayout throws ClassCastException.
                            RelativeLayout contentLayout = (RelativeLayout) rootView;

                            return new ViewChatAudioLeftBinding((RelativeLayout) rootView, dateTime, headImage, nickName, shapeAudioOval, contentLayout);
                        }
                    }
                }
            }
        }
        // id holds the lookup that returned null. For example, if head_image is absent, the
        // message names head_image, and nick_name and shape_audio_oval are never searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ViewChatAudioLeftBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewChatAudioLeftBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating unattached returns the layout root for bind. The later addView needs a
        // non-null parent when attachToParent is true.
        int layoutId = R.layout.view_chat_audio_left;
        View root = inflater.inflate(layoutId, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
