/*
 * Binds a small layout rooted at a LinearLayout whose only required child is an EditText found
 * under et_account. inflate produces the tree and bind checks that one child, throwing with its
 * resource name when it is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

public final class EditInputViewBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final EditText accountInput;

    public EditInputViewBinding(@NonNull LinearLayout rootView, @NonNull EditText accountInput) {
        this.rootView = rootView;
        this.accountInput = accountInput;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EditInputViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EditInputViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is done by addView afterwards rather than by the inflater, so the returned
        // root is the layout's top view; a true attachToParent with a null parent throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.dialog_edit_input, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EditInputViewBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.et_account;
            EditText accountInput = rootView.findViewById(R.id.et_account);
            if (accountInput == null) {
                break missingId;
            }

            // The root is cast only after et_account is found, so a missing child is reported
            // before a wrong root type would surface as ClassCastException.
            return new EditInputViewBinding((LinearLayout) rootView, accountInput);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
