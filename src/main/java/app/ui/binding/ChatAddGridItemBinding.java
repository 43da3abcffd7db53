package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import butterknife.R;

/**
 * Binds chat_add_grid_item. The layout and the text ID use com.branoro.mmp2.R, while the imported R
 * is butterknife.R.
 */
public final class ChatAddGridItemBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final TextView itemText;

    public ChatAddGridItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView iconView,
            @NonNull TextView itemText) {
        this.rootView = rootView;
        this.iconView = iconView;
        this.itemText = itemText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ChatAddGridItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ChatAddGridItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(com.branoro.mmp2.R.layout.chat_add_grid_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChatAddGridItemBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first one missing is reported by its resource name.
        int id;
        missingId: {
            // This ID resolves through butterknife.R, the imported class. The text ID below uses
            // com.branoro.mmp2.R, so the two lookups draw from different R classes.
            id = R.id.icon;
            ImageView iconView = rootView.findViewById(id);
            if (iconView == null) {
                break missingId;
            }

            id = com.branoro.mmp2.R.id.tv_chat_add_item;
            TextView itemText = rootView.findViewById(id);
            if (itemText == null) {
                break missingId;
            }

            // Lookups run in field order, so if both children are absent only the icon ID is
            // reported.
            return new ChatAddGridItemBinding((LinearLayout) rootView, iconView, itemText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
