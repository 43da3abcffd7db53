/*
 * Binds location content whose layout is inflated straight into a parent supplied by the caller.
 * The inflated views become children of parent, so bind searches from the parent and keeps it as
 * rootView, and getRoot returns the caller's container rather than a new view. Five children,
 * namely address, icon, map, tip and a constraint Group for tips, must all be found. Otherwise
 * bind throws an exception naming the first missing ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

public final class LocationContentBinding implements ViewBinding {
    @NonNull
    public final View rootView;

    @NonNull
    public final TextView address;

    @NonNull
    public final ImageView locationIcon;

    @NonNull
    public final ImageView map;

    @NonNull
    public final TextView tip;

    @NonNull
    public final Group tipsGroup;

    public LocationContentBinding(@NonNull View rootView, @NonNull TextView address,
            @NonNull ImageView locationIcon, @NonNull ImageView map, @NonNull TextView tip,
            @NonNull Group tipsGroup) {
        this.rootView = rootView;
        this.address = address;
        this.locationIcon = locationIcon;
        this.map = map;
        this.tip = tip;
        this.tipsGroup = tipsGroup;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static LocationContentBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // parent is required here because inflation attaches the layout to it and bind then
        // searches it; this check fails early with the message parent.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches the views to parent because parent is non-null, so no
        // separate addView is needed; its return value is ignored because bind is given parent.
        inflater.inflate(R.layout.p_session_chat_location_content, parent);
        return bind(parent);
    }

    @NonNull
    public static LocationContentBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.address;
            TextView address = (TextView) rootView.findViewById(id);
            if (address == null) {
                break missingId;
            }

            id = R.id.location_icon;
            ImageView locationIcon = (ImageView) rootView.findViewById(id);
            if (locationIcon == null) {
                break missingId;
            }

            id = R.id.map;
            ImageView map = (ImageView) rootView.findViewById(id);
            if (map == null) {
                break missingId;
            }

            id = R.id.tip;
            TextView tip = (TextView) rootView.findViewById(id);
            if (tip == null) {
                break missingId;
            }

            id = R.id.tips_group;
            Group tipsGroup = (Group) rootView.findViewById(id);
            if (tipsGroup == null) {
                break missingId;
            }

            // rootView is stored as passed, with no cast, so any View type is accepted as the root
            // here.
            return new LocationContentBinding(rootView, address, locationIcon, map, tip, tipsGroup);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
