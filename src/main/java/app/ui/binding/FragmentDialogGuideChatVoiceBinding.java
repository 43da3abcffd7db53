/*
 * Gives typed access to the fragment_dialog_guide_chat_voice layout: a RelativeLayout root and a
 * RelativeLayout child found under the id named root. The layout id comes from com.branoro.mmp2.R,
 * while the child id comes from the imported com.exmidea.R. The lookup therefore succeeds only if
 * that id value matches the one set in the inflated layout. inflate builds the tree and delegates
 * to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.exmidea.R;

public final class FragmentDialogGuideChatVoiceBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final RelativeLayout innerRoot;

    public FragmentDialogGuideChatVoiceBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout innerRoot) {
        this.root = rootView;
        this.innerRoot = innerRoot;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static FragmentDialogGuideChatVoiceBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.root;
            // findViewById checks rootView's own id before its descendants. So if the root view
            // itself carries this id, innerRoot and root are the same object.
            RelativeLayout innerRoot = rootView.findViewById(id);
            if (innerRoot == null) {
                // On a null result, control jumps past the return to the error path, with id still
                // equal to R.id.root.
                break missingId;
            }

            return new FragmentDialogGuideChatVoiceBinding((RelativeLayout) rootView, innerRoot);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static FragmentDialogGuideChatVoiceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentDialogGuideChatVoiceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // This is fully qualified because the imported R here is com.exmidea.R.
        int layoutId = com.branoro.mmp2.R.layout.fragment_dialog_guide_chat_voice;
        View root = inflater.inflate(layoutId, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
