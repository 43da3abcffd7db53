/*
 * Binds the p_app_title layout: a RelativeLayout root, an AppCompatImageButton and a TextView,
 * located by id. Inflation and binding share one path, inflate then bind, and bind refuses to
 * build a binding unless both children are present.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

public final class PAppTitleBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final AppCompatImageButton btnMore;

    @NonNull
    public final TextView title;

    public PAppTitleBinding(
            @NonNull RelativeLayout rootView,
            @NonNull AppCompatImageButton btnMore,
            @NonNull TextView title) {
        this.rootView = rootView;
        this.btnMore = btnMore;
        this.title = title;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PAppTitleBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attach, so only the detached root is produced.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PAppTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.p_app_title, parent, false);
        // Attaching after inflation puts the root under parent; a true flag with a null parent
        // throws at this call.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PAppTitleBinding bind(@NonNull View view) {
        // id keeps the last looked-up view id so a missing view can be named in the error.
        int id;
        // The button is checked before the title, so when both are absent the error names the
        // button's id.
        missingId:
        {
            id = R.id.btn_more;
            AppCompatImageButton btnMore = view.findViewById(id);
            if (btnMore == null) {
                break missingId;
            }

            id = butterknife.R.id.title;
            TextView title = view.findViewById(id);
            if (title == null) {
                break missingId;
            }

            // The cast assumes the layout's root is a RelativeLayout; any other root type throws
            // ClassCastException.
            return new PAppTitleBinding((RelativeLayout) view, btnMore, title);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
