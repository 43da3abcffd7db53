/*
 * Binds the net-disk share card layout, which this class inflates straight into a caller-supplied
 * parent rather than into a standalone root. inflate adds the layout's content to the parent and
 * then binds the parent itself, so root is the parent view and the eight child views are found
 * beneath it. bind looks up each id in order and throws a NullPointerException naming the first
 * one missing; unlike the other bindings here, it performs no cast on the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

/**
 * View binding for {@code R.layout.p_session_chat_net_disk}.
 *
 * @see ViewBinding
 */
public final class NetDiskChatBinding implements ViewBinding {
    /**
     * Typed as plain View because it is whatever view bind received; after inflate it is the
     * parent passed in.
     */
    @NonNull
    public final View root;

    @NonNull
    public final TextView mcSkydriveLeftButton;

    /**
     * Declared as View rather than a narrower type, so any widget class under this id is accepted.
     */
    @NonNull
    public final View mcSkydriveLine;

    @NonNull
    public final TextView mcSkydriveRightButton;

    @NonNull
    public final AppCompatImageView mcSkydriveShareIcon;

    @NonNull
    public final TextView mcSkydriveShareTitle;

    @NonNull
    public final TextView mcSkydriveTitle;

    @NonNull
    public final View viewButtonCenter;

    @NonNull
    public final RelativeLayout viewChatImageRightLayout;

    public NetDiskChatBinding(@NonNull View rootView, @NonNull TextView mcSkydriveLeftButton,
            @NonNull View mcSkydriveLine, @NonNull TextView mcSkydriveRightButton,
            @NonNull AppCompatImageView mcSkydriveShareIcon, @NonNull TextView mcSkydriveShareTitle,
            @NonNull TextView mcSkydriveTitle, @NonNull View viewButtonCenter,
            @NonNull RelativeLayout viewChatImageRightLayout) {
        this.root = rootView;
        this.mcSkydriveLeftButton = mcSkydriveLeftButton;
        this.mcSkydriveLine = mcSkydriveLine;
        this.mcSkydriveRightButton = mcSkydriveRightButton;
        this.mcSkydriveShareIcon = mcSkydriveShareIcon;
        this.mcSkydriveShareTitle = mcSkydriveShareTitle;
        this.mcSkydriveTitle = mcSkydriveTitle;
        this.viewButtonCenter = viewButtonCenter;
        this.viewChatImageRightLayout = viewChatImageRightLayout;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    /**
     * Only this form is offered: the parent is required and always receives the inflated views.
     */
    @NonNull
    public static NetDiskChatBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // Explicit check despite the annotation, so a null parent fails with a message naming the
        // argument before inflation starts.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The return value is ignored because, given a parent, the inflater attaches the content
        // and returns that parent, which is what gets bound next.
        inflater.inflate(R.layout.p_session_chat_net_disk, parent);
        return bind(parent);
    }

    @NonNull
    public static NetDiskChatBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so a missing one can be named in the error.
        int id;
        // Ids are checked in declaration order; each assignment to id comes first so a break names
        // the lookup that failed.
        missingId: {
            id = R.id.mc_skydrive_left_button;
            TextView mcSkydriveLeftButton = rootView.findViewById(id);
            if (mcSkydriveLeftButton == null) {
                break missingId;
            }

            id = R.id.mc_skydrive_line;
            View mcSkydriveLine = rootView.findViewById(id);
            if (mcSkydriveLine == null) {
                break missingId;
            }

            id = R.id.mc_skydrive_right_button;
            TextView mcSkydriveRightButton = rootView.findViewById(id);
            if (mcSkydriveRightButton == null) {
                break missingId;
            }

            id = R.id.mc_skydrive_share_icon;
            AppCompatImageView mcSkydriveShareIcon = rootView.findViewById(id);
            if (mcSkydriveShareIcon == null) {
                break missingId;
            }

            id = R.id.mc_skydrive_share_title;
            TextView mcSkydriveShareTitle = rootView.findViewById(id);
            if (mcSkydriveShareTitle == null) {
                break missingId;
            }

            id = R.id.mc_skydrive_title;
            TextView mcSkydriveTitle = rootView.findViewById(id);
            if (mcSkydriveTitle == null) {
                break missingId;
            }

            id = R.id.view_button_center;
            View viewButtonCenter = rootView.findViewById(id);
            if (viewButtonCenter == null) {
                break missingId;
            }

            id = R.id.view_chat_image_right_layout;
            RelativeLayout viewChatImageRightLayout = rootView.findViewById(id);
            if (viewChatImageRightLayout == null) {
                break missingId;
            }

            // rootView is stored uncast, so any View type is valid as the root here.
            return new NetDiskChatBinding(rootView, mcSkydriveLeftButton, mcSkydriveLine,
                    mcSkydriveRightButton, mcSkydriveShareIcon, mcSkydriveShareTitle,
                    mcSkydriveTitle, viewButtonCenter, viewChatImageRightLayout);
        }
        // Resolves the failing id to its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
