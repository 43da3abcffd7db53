/*
 * Gives typed access to a layout rooted at a LinearLayout with six required children: four
 * AppCompatTextViews, an AppCompatImageView and a SettingOptionTextView. inflate yields the tree
 * and bind resolves the children in a fixed order, creating the binding only when all are present
 * and otherwise throwing with the resource name of the first one missing. The fields are final, so
 * the binding refers to one view tree for its whole life.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.drarezo.session.widget.SettingOptionTextView;
import com.branoro.mmp2.R;

public final class GroupInfoViewBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final AppCompatTextView bulletinText;

    @NonNull
    public final AppCompatTextView bulletinTitleText;

    @NonNull
    public final AppCompatImageView iconImage;

    @NonNull
    public final AppCompatTextView idText;

    @NonNull
    public final AppCompatTextView nameTitleText;

    /**
     * Typed as SettingOptionTextView, so the view under group_info_name_tv must be that class or a
     * subclass; any other class fails the implicit cast in bind with ClassCastException.
     */
    @NonNull
    public final SettingOptionTextView groupNameText;

    /**
     * Takes the root first, then the children in the order bind resolves them; no checks run here,
     * so a direct caller must supply non-null views itself.
     */
    public GroupInfoViewBinding(@NonNull LinearLayout rootView,
            @NonNull AppCompatTextView bulletinText,
            @NonNull AppCompatTextView bulletinTitleText,
            @NonNull AppCompatImageView iconImage, @NonNull AppCompatTextView idText,
            @NonNull AppCompatTextView nameTitleText,
            @NonNull SettingOptionTextView groupNameText) {
        this.rootView = rootView;
        this.bulletinText = bulletinText;
        this.bulletinTitleText = bulletinTitleText;
        this.iconImage = iconImage;
        this.idText = idText;
        this.nameTitleText = nameTitleText;
        this.groupNameText = groupNameText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GroupInfoViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GroupInfoViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Detached inflation plus an optional addView keeps root as the layout's own top view;
        // parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_group_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GroupInfoViewBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        missingId: {
            // The assignment casts the found view to the field's type, so a view of an unrelated
            // class under this id throws ClassCastException rather than taking the missing-id
            // path.
            id = R.id.group_info_bulletin;
            AppCompatTextView bulletinText = rootView.findViewById(R.id.group_info_bulletin);
            if (bulletinText == null) {
                break missingId;
            }

            id = R.id.group_info_bulletin_title;
            AppCompatTextView bulletinTitleText = rootView.findViewById(R.id.group_info_bulletin_title);
            if (bulletinTitleText == null) {
                break missingId;
            }

            id = R.id.group_info_icon;
            AppCompatImageView iconImage = rootView.findViewById(R.id.group_info_icon);
            if (iconImage == null) {
                break missingId;
            }

            id = R.id.group_info_id;
            AppCompatTextView idText = rootView.findViewById(R.id.group_info_id);
            if (idText == null) {
                break missingId;
            }

            id = R.id.group_info_name_title;
            AppCompatTextView nameTitleText = rootView.findViewById(R.id.group_info_name_title);
            if (nameTitleText == null) {
                break missingId;
            }

            id = R.id.group_info_name_tv;
            SettingOptionTextView groupNameText = rootView.findViewById(R.id.group_info_name_tv);
            if (groupNameText == null) {
                break missingId;
            }

            return new GroupInfoViewBinding((LinearLayout) rootView, bulletinText, bulletinTitleText,
                    iconImage, idText, nameTitleText, groupNameText);
        }
        // For example, if the first four ids resolve but group_info_name_title does not, id holds
        // that id and the thrown message ends with its resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
