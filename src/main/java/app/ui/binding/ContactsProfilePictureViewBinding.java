/*
 * Binds the profile-picture layout. inflate creates the view tree, optionally adds it to a parent
 * and hands it to bind. bind looks up the single PhotoView by ID and returns it together with the
 * ConstraintLayout root. If the view is missing, bind throws an exception naming the absent ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.github.chrisbanes.photoview.PhotoView;
import com.branoro.mmp2.R;

public final class ContactsProfilePictureViewBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final PhotoView profilePicture;

    public ContactsProfilePictureViewBinding(@NonNull ConstraintLayout rootView,
            @NonNull PhotoView profilePicture) {
        this.rootView = rootView;
        this.profilePicture = profilePicture;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContactsProfilePictureViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContactsProfilePictureViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.p_contacts_fragment_profile_picture_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContactsProfilePictureViewBinding bind(@NonNull View rootView) {
        // id keeps the last ID looked up, so the code after the labeled block can name the one
        // that failed.
        int id;
        missingId: {
            id = R.id.iv_profile_picture;
            PhotoView profilePicture = (PhotoView) rootView.findViewById(id);
            if (profilePicture == null) {
                break missingId;
            }

            return new ContactsProfilePictureViewBinding((ConstraintLayout) rootView, profilePicture);
        }
        // Reached only through the break; getResourceName turns the integer ID into its text name
        // for the message, such as a name ending in id/iv_profile_picture.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
