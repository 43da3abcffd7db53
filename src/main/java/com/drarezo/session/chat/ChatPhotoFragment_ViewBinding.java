/*
 * Binds ten views of ChatPhotoFragment's layout into its fields on construction and nulls them on
 * unbind. Each lookup is required, so a missing id or a view of the wrong type throws, and the
 * message names the field. The checkbox id comes from com.exmidea.R rather than the app's own R.
 * unbind may run only once; after it, target is null and a second call throws.
 */
package com.drarezo.session.chat;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.mmp2.R;
import com.drarezo.widget.McButton;
import com.drarezo.widget.McCheckBox;

/**
 * Fills ChatPhotoFragment's photo strip, its buttons and its preview bar, and clears them on unbind.
 */
public class ChatPhotoFragment_ViewBinding implements Unbinder {
    /**
     * Becomes null after unbind and is the only marker that the bindings were cleared.
     */
    public ChatPhotoFragment target;

    @UiThread
    public ChatPhotoFragment_ViewBinding(ChatPhotoFragment target, View source) {
        this.target = target;

        target.photoListView = Utils.findRequiredViewAsType(source, R.id.photo_recycler_view, "field 'photoListView'", RecyclerView.class);
        target.sendPhotoBtn = Utils.findRequiredViewAsType(source, R.id.send_photo, "field 'sendPhotoBtn'", McButton.class);
        target.openGalleryBtn = Utils.findRequiredViewAsType(source, R.id.open_gallery, "field 'openGalleryBtn'", TextView.class);
        target.checkbox = Utils.findRequiredViewAsType(source, com.exmidea.R.id.checkbox, "field 'checkbox'", CheckBox.class);
        target.noPictures = Utils.findRequiredViewAsType(source, R.id.no_pictures, "field 'noPictures'", TextView.class);
        target.cancelBtn = Utils.findRequiredViewAsType(source, R.id.cancel_btn, "field 'cancelBtn'", TextView.class);
        target.previewCheckbox = Utils.findRequiredViewAsType(source, R.id.preview_checkbox, "field 'previewCheckbox'", McCheckBox.class);
        target.previewNumberTv = Utils.findRequiredViewAsType(source, R.id.preview_number_tv, "field 'previewNumberTv'", TextView.class);
        target.previewBar = Utils.findRequiredViewAsType(source, R.id.preview_bar, "field 'previewBar'", ConstraintLayout.class);
        target.imageEdit = Utils.findRequiredViewAsType(source, R.id.p_session_image_edit, "field 'imageEdit'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The fields are cleared through this local because the field itself is nulled first.
        ChatPhotoFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulled before the views so that a repeated unbind hits the check above.
        this.target = null;

        target.photoListView = null;
        target.sendPhotoBtn = null;
        target.openGalleryBtn = null;
        target.checkbox = null;
        target.noPictures = null;
        target.cancelBtn = null;
        target.previewCheckbox = null;
        target.previewNumberTv = null;
        target.previewBar = null;
        target.imageEdit = null;
    }
}
