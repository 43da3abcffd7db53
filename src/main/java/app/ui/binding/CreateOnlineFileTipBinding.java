/*
 * Wraps the inflated tip layout in a holder that keeps the root FrameLayout, one text view and one
 * checkbox as final fields. Callers either inflate the layout through one of the two inflate
 * overloads or hand an existing view to bind. Both paths end in bind, which looks up each child by
 * id and throws as soon as one is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.exmidea.R;

import androidx.viewbinding.ViewBinding;

/**
 * 创建在线文件提示弹框布局
 */
public final class CreateOnlineFileTipBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final TextView contentText;

    @NonNull
    public final CheckBox createCheckbox;

    public CreateOnlineFileTipBinding(@NonNull FrameLayout rootView, @NonNull TextView contentText,
            @NonNull CheckBox createCheckbox) {
        this.rootView = rootView;
        this.contentText = contentText;
        this.createCheckbox = createCheckbox;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CreateOnlineFileTipBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CreateOnlineFileTipBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is always inflated detached (false), so attaching is left to the explicit
        // addView below. If attachToParent is true and parent is null, that addView throws a
        // NullPointerException.
        View root = inflater.inflate(com.branoro.mmp2.R.layout.view_create_online_file_dialog_tip, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CreateOnlineFileTipBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The id variable is overwritten before each lookup, so after a break it still holds
            // the id that failed and the exception below names that view.
            id = R.id.content;
            TextView contentText = rootView.findViewById(id);
            if (contentText == null) {
                break missingId;
            }

            id = com.branoro.mmp2.R.id.create_checkbox;
            CheckBox createCheckbox = rootView.findViewById(id);
            if (createCheckbox == null) {
                break missingId;
            }

            return new CreateOnlineFileTipBinding((FrameLayout) rootView, contentText,
                    createCheckbox);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
