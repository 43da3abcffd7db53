/*
 * Base class for scanner callbacks. It keeps the context it was built with for subclasses. Its
 * onClick does nothing, so subclasses override only what they need. The two decode callbacks stay
 * abstract.
 */
package com.branoro.brcode.result;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.branoro.brcode.activity.ScanFragment;

/** Base of the scanner screen's callbacks: consumes no activity result and ignores clicks. */
public abstract class DefaultAnalyzeCallback implements AnalyzeCallback {
    protected final Context context;

    public DefaultAnalyzeCallback(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public boolean onActivityResult(@NonNull ScanFragment fragment, int requestCode, int resultCode, @Nullable Intent data) {
        // Returning false tells the caller that this callback did not consume the result.
        // Subclasses override this to consume their own results.
        return false;
    }

    public void onClick(@NonNull View v, @Nullable Fragment fragment) {
    }
}
