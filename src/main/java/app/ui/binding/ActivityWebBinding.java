/*
 * Gives typed access to the activity_web layout: a LinearLayout root and one WebView child.
 * inflate builds the view tree and hands its root to bind. bind finds the web view by id, or
 * throws a NullPointerException naming that id if it is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

public final class ActivityWebBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final WebView webView;

    public ActivityWebBinding(@NonNull LinearLayout rootView, @NonNull WebView webView) {
        this.root = rootView;
        this.webView = webView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ActivityWebBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.web_view;
            WebView webView = rootView.findViewById(id);
            if (webView == null) {
                // Leaving the labeled block skips the constructor and falls through to the error
                // path, with id still set to web_view.
                break missingId;
            }

            // The root itself is cast; a root of another type throws ClassCastException.
            return new ActivityWebBinding((LinearLayout) rootView, webView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        int layoutId = R.layout.activity_web;
        // The layout is inflated unattached, so the returned view is the layout root and not
        // parent. Attaching is done by hand below, which needs a non-null parent whenever
        // attachToParent is true.
        View root = inflater.inflate(layoutId, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
