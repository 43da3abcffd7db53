/*
 * Binds the mc_activity_web layout: a RelativeLayout root with a LinearLayout, two TextViews and a
 * FrameLayout found by id. The inflate factories inflate the layout and pass the root to bind,
 * which looks up the four children in order and throws, naming the resource, on the first missing
 * one; only a complete set reaches the constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

public final class McActivityWebBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final LinearLayout llBtn;

    @NonNull
    public final TextView tvAgree;

    @NonNull
    public final TextView tvDisagree;

    @NonNull
    public final FrameLayout webviewContainer;

    public McActivityWebBinding(
            @NonNull RelativeLayout rootView,
            @NonNull LinearLayout llBtn,
            @NonNull TextView tvAgree,
            @NonNull TextView tvDisagree,
            @NonNull FrameLayout webviewContainer) {
        this.rootView = rootView;
        this.llBtn = llBtn;
        this.tvAgree = tvAgree;
        this.tvDisagree = tvDisagree;
        this.webviewContainer = webviewContainer;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static McActivityWebBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent the inflated root carries no layout params from a container and stays
        // unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static McActivityWebBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is always false here so that attaching is done, when asked, by addView below; the
        // parent still supplies layout params during inflation.
        View root = inflater.inflate(R.layout.mc_activity_web, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static McActivityWebBinding bind(@NonNull View view) {
        // id keeps the last looked-up view id so a missing view can be named in the error.
        int id;
        // Lookups run in field order; e.g. if tvAgree and tvDisagree are both absent, id holds
        // R.id.tvAgree at the break, so only that one is named in the error.
        missingId:
        {
            id = R.id.ll_btn;
            LinearLayout llBtn = view.findViewById(id);
            if (llBtn == null) {
                break missingId;
            }

            id = R.id.tvAgree;
            TextView tvAgree = view.findViewById(id);
            if (tvAgree == null) {
                break missingId;
            }

            id = R.id.tvDisagree;
            TextView tvDisagree = view.findViewById(id);
            if (tvDisagree == null) {
                break missingId;
            }

            id = R.id.webview_container;
            FrameLayout webviewContainer = view.findViewById(id);
            if (webviewContainer == null) {
                break missingId;
            }

            return new McActivityWebBinding((RelativeLayout) view, llBtn, tvAgree, tvDisagree, webviewContainer);
        }
        // getResourceName gives the package:type/entry form of the id, which becomes the exception
        // message instead of a bare number.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
