/*
 * Gives typed access to the view_chat_setting_top_item layout: a RelativeLayout root containing a
 * LinearLayout and four RelativeLayout entries. bind looks up five ids in a fixed order, each only
 * after the previous one succeeded, and builds the binding from all five plus the cast root. The
 * first id that finds nothing is turned into its resource name for a NullPointerException message.
 * inflate builds the layout and delegates to bind, so both paths share the same checks.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

public final class ViewChatSettingTopItemBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout root;

    /**
     * settingTop is found by id and is separate from root, unless the root view itself carries
     * that id, since findViewById checks the view it is called on first.
     */
    @NonNull
    public final LinearLayout settingTop;

    @NonNull
    public final RelativeLayout cooperationCircle;

    @NonNull
    public final RelativeLayout groupAnnouncement;

    @NonNull
    public final RelativeLayout historyFile;

    @NonNull
    public final RelativeLayout historyImage;

    public ViewChatSettingTopItemBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout settingTop, @NonNull RelativeLayout cooperationCircle, @NonNull RelativeLayout groupAnnouncement, @NonNull RelativeLayout historyFile, @NonNull RelativeLayout historyImage) {
        this.root = rootView;
        this.settingTop = settingTop;
        this.cooperationCircle = cooperationCircle;
        this.groupAnnouncement = groupAnnouncement;
        this.historyFile = historyFile;
        this.historyImage = historyImage;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static ViewChatSettingTopItemBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so a missing one can be reported by name.
        int id;
        missingId:
        {
            // The order is view_chat_setting_top, view_cooperation_circle,
            // view_group_announcement, view_history_file, view_history_image. If both
            // view_history_file and view_history_image are absent, only view_history_file is
            // reported, because the last lookup never runs.
            id = R.id.view_chat_setting_top;
            LinearLayout settingTop = rootView.findViewById(id);
            if (settingTop != null) {
                id = R.id.view_cooperation_circle;
                RelativeLayout cooperationCircle = rootView.findViewById(id);
                if (cooperationCircle != null) {
                    id = R.id.view_group_announcement;
                    RelativeLayout groupAnnouncement = rootView.findViewById(id);
                    if (groupAnnouncement != null) {
                        id = R.id.view_history_file;
                        RelativeLayout historyFile = rootView.findViewById(id);
                        if (historyFile != null) {
                            id = R.id.view_history_image;
                            RelativeLayout historyImage = rootView.findViewById(id);
                            if (historyImage != null) {
                                // The root is cast rather than found. A root that is not a
                                // RelativeLayout throws ClassCastException instead of the
                                // missing-view exception.
                                return new ViewChatSettingTopItemBinding((RelativeLayout) rootView, settingTop, cooperationCircle, groupAnnouncement, historyFile, historyImage);
                            }
                        }
                    }
                }
            }
        }
        // This is reached only when a nested check failed. id is the id of that failed lookup, and
        // getResourceName gives its full name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ViewChatSettingTopItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewChatSettingTopItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated with attach set to false so the returned view is the layout root,
        // not parent.
        int layoutId = R.layout.view_chat_setting_top_item;
        View root = inflater.inflate(layoutId, parent, false);
        if (attachToParent) {
            // parent must be non-null here, or addView throws NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }
}
