/*
 * Binds the views of the p_session_chat_merge_content layout, which are inflated straight into a
 * caller-supplied parent rather than under a root of their own. inflateMerge attaches them and
 * then binds against the parent, so rootView is that parent; bind finds the five TextViews by id
 * and throws on the first missing one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

public final class PSessionChatMergeContentBinding implements ViewBinding {
    /**
     * Typed as plain View because bind accepts any view and stores it without a cast.
     */
    @NonNull
    public final View rootView;

    @NonNull
    public final TextView label;

    @NonNull
    public final TextView text1;

    @NonNull
    public final TextView text2;

    @NonNull
    public final TextView text3;

    @NonNull
    public final TextView text4;

    public PSessionChatMergeContentBinding(
            @NonNull View rootView,
            @NonNull TextView label,
            @NonNull TextView text1,
            @NonNull TextView text2,
            @NonNull TextView text3,
            @NonNull TextView text4) {
        this.rootView = rootView;
        this.label = label;
        this.text1 = text1;
        this.text2 = text2;
        this.text3 = text3;
        this.text4 = text4;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static PSessionChatMergeContentBinding inflateMerge(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // NonNull is not enforced at runtime, so this check rejects a null parent up front with
        // the message parent, before any inflation.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches when parent is non-null, so the layout's views become
        // children of parent and no separate root is used for binding.
        inflater.inflate(R.layout.p_session_chat_merge_content, parent);
        // Binding the parent means the lookups search its whole subtree, including views it held
        // before this inflation.
        return bind(parent);
    }

    @NonNull
    public static PSessionChatMergeContentBinding bind(@NonNull View view) {
        // id keeps the last looked-up view id so a missing view can be named in the error.
        int id;
        missingId:
        {
            id = R.id.label;
            TextView label = view.findViewById(id);
            if (label == null) {
                break missingId;
            }

            id = R.id.text1;
            TextView text1 = view.findViewById(id);
            if (text1 == null) {
                break missingId;
            }

            id = butterknife.R.id.text2;
            TextView text2 = view.findViewById(id);
            if (text2 == null) {
                break missingId;
            }

            id = R.id.text3;
            TextView text3 = view.findViewById(id);
            if (text3 == null) {
                break missingId;
            }

            id = R.id.text4;
            TextView text4 = view.findViewById(id);
            if (text4 == null) {
                break missingId;
            }

            return new PSessionChatMergeContentBinding(view, label, text1, text2, text3, text4);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
