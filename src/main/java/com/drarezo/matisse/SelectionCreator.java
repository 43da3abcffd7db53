package com.drarezo.matisse;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.drarezo.matisse.internal.entity.CaptureStrategy;
import com.drarezo.matisse.internal.entity.Item;
import com.drarezo.matisse.internal.entity.SelectionSpec;
import com.drarezo.matisse.listener.OnCheckedListener;
import com.drarezo.matisse.listener.OnSelectedListener;
import com.drarezo.matisse.ui.MatisseActivity;

import java.util.ArrayList;
import java.util.Set;

/** Settings of one picker run; each Matisse.choose starts from clean settings. */
public final class SelectionCreator {

    private final Matisse matisse;
    private final SelectionSpec spec;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        this.matisse = matisse;
        spec = SelectionSpec.getCleanInstance();
        spec.mimeTypeSet = mimeTypes;
        spec.mediaTypeExclusive = mediaTypeExclusive;
    }

    /** The grid lists only the chosen types in any case; kept for callers that ask for it. */
    public SelectionCreator showSingleMediaType(boolean showSingleMediaType) {
        spec.showSingleMediaType = showSingleMediaType;
        return this;
    }

    /** Selected cells show their number in the selection instead of a check mark. */
    public SelectionCreator countable(boolean countable) {
        spec.countable = countable;
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        spec.maxSelectable = maxSelectable;
        return this;
    }

    /** Offers an "original" box; its state comes back in extra_result_original_enable. */
    public SelectionCreator originalEnable(boolean enable) {
        spec.originalEnable = enable;
        return this;
    }

    public SelectionCreator originalChecked(boolean checked) {
        spec.originalChecked = checked;
        return this;
    }

    public SelectionCreator editEnable(boolean editEnable) {
        spec.editEnable = editEnable;
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        spec.orientation = orientation;
        return this;
    }

    /** Thumbnails are loaded at this share of a cell's size. */
    public SelectionCreator thumbnailScale(float scale) {
        spec.thumbnailScale = scale;
        return this;
    }

    /** Text of the button that returns the selection. */
    public SelectionCreator actionText(String actionText) {
        spec.actionText = actionText;
        return this;
    }

    /** Adds a camera cell; captureStrategy says where the photo goes. */
    public SelectionCreator capture(boolean enable) {
        spec.capture = enable;
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) {
        spec.captureStrategy = captureStrategy;
        return this;
    }

    public SelectionCreator setOnCheckedListener(OnCheckedListener listener) {
        spec.onCheckedListener = listener;
        return this;
    }

    public SelectionCreator setOnSelectedListener(OnSelectedListener listener) {
        spec.onSelectedListener = listener;
        return this;
    }

    public void forResult(int requestCode) {
        forResult(null, requestCode);
    }

    /** Starts the picker with selected already picked. */
    public void forResult(ArrayList<Item> selected, int requestCode) {
        if (selected != null) {
            spec.selected = new ArrayList<>(selected);
        }
        Activity activity = matisse.getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, MatisseActivity.class);
        Fragment fragment = matisse.getFragment();
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
