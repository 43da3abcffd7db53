/*
 * Starts the media picker: from() keeps weak references to the caller, choose() begins a
 * SelectionCreator with fresh settings, and forResult launches the picker for a result. When that
 * result returns, the static obtain methods read the selection back out of the returned intent.
 */
package com.drarezo.matisse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Set;

/**
 * Entry to the media picker: Matisse.from(activity or fragment).choose(...)...forResult(code);
 * the picker's result is read back with {@link #obtainResult} / {@link #obtainPathResult}.
 */
public final class Matisse {

    /**
     * Keys shared with the picker's result intent and saved state.
     */
    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";
    public static final String EXTRA_RESULT_ORIGINAL_ENABLE = "extra_result_original_enable";
    public static final String EXTRA_RESULT_CAPTURE = "extra_result_capture";
    public static final String STATE_SELECTION = "state_selection";

    private final WeakReference<Activity> activity;
    /**
     * Weak so a kept Matisse does not hold a finished activity; forResult does nothing once the
     * activity is gone.
     */
    private final WeakReference<Fragment> fragment;

    private Matisse(Activity activity, Fragment fragment) {
        this.activity = new WeakReference<>(activity);
        this.fragment = new WeakReference<>(fragment);
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity, null);
    }

    public static Matisse from(Fragment fragment) {
        // The activity is taken when from() is called; for a fragment not yet attached it is null,
        // and forResult then starts nothing.
        return new Matisse(fragment.getActivity(), fragment);
    }

    public static List<Uri> obtainResult(Intent data) {
        // Null when the intent has no such extra.
        return data.getParcelableArrayListExtra(EXTRA_RESULT_SELECTION);
    }

    public static List<String> obtainPathResult(Intent data) {
        return data.getStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH);
    }

    /** mediaTypeExclusive: images and videos may not be picked together. */
    public SelectionCreator choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        return new SelectionCreator(this, mimeTypes, mediaTypeExclusive);
    }

    Activity getActivity() {
        return activity.get();
    }

    Fragment getFragment() {
        return fragment.get();
    }
}
