/*
 * Wires ModuleChooserActivity to AndroidAnnotations. In onCreate it injects ApplicationBean and
 * the isChoonse and wids extras from the intent, then loads activity_module_chooser, and that
 * content change calls afterViews. Selecting the action_ok menu item runs clickOk, but only if the
 * parent has not handled the item. setIntent reads the extras again. IntentBuilder_ writes the
 * same two extras under IS_CHOONSE_EXTRA and WIDS_EXTRA, so the sending and receiving sides share
 * one set of keys.
 */
package com.branoro.activity;

import android.content.Intent;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.branoro.bean.ApplicationBean;
import com.branoro.utils.FragmentUtil;
import com.branoro.fragment.CategoryChooseFragment_;
import com.branoro.fragment.MdBaseChooserFragment;
import com.branoro.mmp2.R;
import java.util.ArrayList;
import java.util.List;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;

/**
 * Companion of ModuleChooserActivity in the shape AndroidAnnotations 3.3 generates: it fills the annotated
 * fields, binds the views and clicks, and runs the annotated methods on their threads.
 */
public final class ModuleChooserActivity_ extends ModuleChooserActivity implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    /**
     * Fires onViewChanged for this activity each time setContentView changes the content.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // The notifier swap brackets init_ and super.onCreate, so the registration in init_
        // targets this activity's notifier. The previous notifier is restored afterwards.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_module_chooser);
    }

    private void init_(android.os.Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        applicationBean = com.branoro.bean.ApplicationBean_.getInstance_(this);
        // Extras are read before super.onCreate, so the parent's onCreate already sees isChoonse
        // and wids.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public android.view.View findViewById(int id) {
        return super.findViewById(id);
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

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // No view fields are bound here, so a content change only triggers afterViews.
        afterViews();
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // The parent gets the first chance, and only an item it leaves unhandled is compared with
        // action_ok.
        boolean handled = super.onOptionsItemSelected(item);
        if (handled) {
            return true;
        }
        int itemId_ = item.getItemId();
        if (itemId_ == R.id.action_ok) {
            clickOk();
            // Returning true marks the item consumed. Any other id returns false, so the system
            // keeps dispatching it.
            return true;
        }
        return false;
    }

    private void injectExtras_() {
        android.os.Bundle extras_ = getIntent().getExtras();
        // With no extras, or with a key absent, the field keeps its current value, so a value set
        // in the parent survives.
        if (extras_ != null) {
            if (extras_.containsKey(IS_CHOONSE_EXTRA)) {
                isChoonse = extras_.getBoolean(IS_CHOONSE_EXTRA);
            }
            if (extras_.containsKey(WIDS_EXTRA)) {
                // Takes whatever object is stored under the key and casts it. IntentBuilder_.wids
                // stores the list as a Serializable.
                wids = ((ArrayList<String>) extras_.get(WIDS_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(android.content.Intent newIntent) {
        // Replacing the intent injects its extras again. A key missing from the new intent leaves
        // the previous value in place.
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Bundle keys used by both injectExtras_ and IntentBuilder_.
     */
    public static final String IS_CHOONSE_EXTRA = "isChoonse";
    public static final String WIDS_EXTRA = "wids";

    public static class IntentBuilder_ extends org.androidannotations.api.builder.ActivityIntentBuilder<IntentBuilder_> {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(android.content.Context context) {
            super(context, ModuleChooserActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), ModuleChooserActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ModuleChooserActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Result routing in order: a support fragment, a platform fragment, an Activity
            // context. Any other context just starts the activity and drops requestCode.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof android.app.Activity) {
                android.app.Activity activity = (android.app.Activity) context;
                androidx.core.app.ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
        }

        public IntentBuilder_ isChoonse(boolean isChoonse) {
            // Read back into isChoonse by injectExtras_. If this is never called, the extra is
            // absent and the field keeps its current value.
            return super.extra(IS_CHOONSE_EXTRA, isChoonse);
        }

        public IntentBuilder_ wids(ArrayList<String> wids) {
            // The cast picks the Serializable overload of extra, so the list is stored as a
            // Serializable and cast back in injectExtras_.
            return super.extra(WIDS_EXTRA, (java.io.Serializable) wids);
        }
    }
}
