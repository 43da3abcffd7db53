/*
 * Gives typed access to a layout rooted at a LinearLayout holding five Buttons and a
 * ProgressButton, each kept in a final field. inflate builds the tree and passes it to bind, which
 * resolves the six ids in field order and either returns a complete binding or throws naming the
 * first id it could not find. Nothing here sets listeners or text; callers act on the exposed
 * views.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branoro.commonui.widget.ProgressButton;
import com.branoro.mmp2.R;

public final class MainContactsViewBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final Button lmButton;

    @NonNull
    public final Button organizationButton;

    @NonNull
    public final Button test1Button;

    @NonNull
    public final Button test2Button;

    @NonNull
    public final Button test3Button;

    /**
     * Declared as ProgressButton, so the view under progress_button must be that class or a
     * subclass; otherwise the assignment in bind throws ClassCastException instead of the
     * missing-view error.
     */
    @NonNull
    public final ProgressButton progressButton;

    /**
     * Arguments follow the field order with the root first; the constructor performs no checks, so
     * non-null views are ensured by bind or must be ensured by a direct caller.
     */
    public MainContactsViewBinding(@NonNull LinearLayout rootView, @NonNull Button lmButton,
            @NonNull Button organizationButton, @NonNull Button test1Button,
            @NonNull Button test2Button, @NonNull Button test3Button,
            @NonNull ProgressButton progressButton) {
        this.rootView = rootView;
        this.lmButton = lmButton;
        this.organizationButton = organizationButton;
        this.test1Button = test1Button;
        this.test2Button = test2Button;
        this.test3Button = test3Button;
        this.progressButton = progressButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MainContactsViewBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root gets no layout params from a parent and stays detached
        // until the caller adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MainContactsViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches here; when attachToParent is true the root is added with
        // addView, which needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_main_contacts, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MainContactsViewBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.btn_lm;
            Button lmButton = rootView.findViewById(R.id.btn_lm);
            if (lmButton == null) {
                break missingId;
            }

            id = R.id.btn_organization;
            Button organizationButton = rootView.findViewById(R.id.btn_organization);
            if (organizationButton == null) {
                break missingId;
            }

            id = R.id.btn_test1;
            Button test1Button = rootView.findViewById(R.id.btn_test1);
            if (test1Button == null) {
                break missingId;
            }

            id = R.id.btn_test2;
            Button test2Button = rootView.findViewById(R.id.btn_test2);
            if (test2Button == null) {
                break missingId;
            }

            id = R.id.btn_test3;
            Button test3Button = rootView.findViewById(R.id.btn_test3);
            if (test3Button == null) {
                break missingId;
            }

            id = R.id.progress_button;
            ProgressButton progressButton = rootView.findViewById(R.id.progress_button);
            if (progressButton == null) {
                break missingId;
            }

            return new MainContactsViewBinding((LinearLayout) rootView, lmButton, organizationButton,
                    test1Button, test2Button, test3Button, progressButton);
        }
        // For example, with btn_lm and btn_organization present but btn_test1 absent, id holds
        // btn_test1 and the remaining buttons are never searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
