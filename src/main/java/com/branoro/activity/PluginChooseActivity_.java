/*
 * Fills the jids extra of PluginChooseActivity and gives callers a builder to start it. onCreate
 * reads the "jids" extra in init_ before super.onCreate, so the original list is present when the
 * superclass starts, and setIntent reads it again. IntentBuilder_.jids stores the list as a
 * Serializable under the same key. Starting works from a Context, a platform Fragment or an
 * androidx Fragment, and startForResult picks the launcher in that order of precedence.
 */
package com.branoro.activity;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import java.util.ArrayList;
import java.util.List;

/**
 * Companion of PluginChooseActivity in the shape AndroidAnnotations 3.3 generates: it fills the annotated
 * fields, binds the views and clicks, and runs the annotated methods on their threads.
 */
public final class PluginChooseActivity_ extends PluginChooseActivity {


    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void init_(android.os.Bundle savedInstanceState) {
        // Only extra injection happens here, as the superclass has no views to bind.
        injectExtras_();
    }

    public static IntentBuilder_ intent(android.content.Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(android.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    private void injectExtras_() {
        android.os.Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(JIDS_EXTRA)) {
                // Bundle.get returns the stored object typed as Object. The cast expects the
                // ArrayList that jids() below puts in. A key mapped to null leaves jids null, and
                // getOriginalJids then replaces it with an empty list.
                jids = ((ArrayList<String>) extras_.get(JIDS_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(android.content.Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent replaces jids only if it carries the "jids" key.
        injectExtras_();
    }

    public static final String JIDS_EXTRA = "jids";

    public static class IntentBuilder_ extends org.androidannotations.api.builder.ActivityIntentBuilder<IntentBuilder_> {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(android.content.Context context) {
            super(context, PluginChooseActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), PluginChooseActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), PluginChooseActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof android.app.Activity) {
                android.app.Activity activity = (android.app.Activity) context;
                // Used when the builder was made from an Activity context, so the result returns
                // to that activity.
                androidx.core.app.ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
        }

        public IntentBuilder_ jids(ArrayList<String> jids) {
            // The cast to Serializable selects the Serializable overload of extra. ArrayList
            // implements Serializable, so the list can travel in the intent.
            return super.extra(JIDS_EXTRA, (java.io.Serializable) jids);
        }
    }
}
