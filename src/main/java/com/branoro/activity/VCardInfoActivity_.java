/*
 * Wires up the vCard screen around VCardInfoActivity. onCreate installs this activity's own
 * notifier, registers the activity as a listener, reads the vCard extra, runs the superclass
 * onCreate, restores the previous notifier and then sets the layout. Every setContentView variant
 * fires the notifier, which calls onViewChanged to look up the views, attach the save click and
 * run afterViews. IntentBuilder_ puts a MideaAddressBookParsedResult under VCARD_INFO_EXTRA and
 * starts the activity from a support fragment, platform fragment, activity or plain context, in
 * that order of preference.
 */
package com.branoro.activity;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;
import com.branoro.brcode.result.MideaAddressBookParsedResult;
import com.branoro.mmp2.R;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Companion of VCardInfoActivity in the shape AndroidAnnotations 3.3 generates: it fills the annotated
 * fields, binds the views and clicks, and runs the annotated methods on their threads.
 */
public final class VCardInfoActivity_ extends VCardInfoActivity implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    /**
     * Owned by this activity; it only learns of listeners registered while it is the current
     * notifier, which is during init_.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // Swapping the static current notifier makes registerOnViewChangedListener in init_ add
        // this activity to onViewChangedNotifier_; the returned notifier is kept so it can be put
        // back afterwards.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so vcardInfo is already injected when the superclass
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the previous notifier is restored; it fires onViewChanged, so afterViews
        // runs after super.onCreate and with vcardInfo already set.
        setContentView(R.layout.activity_vcard_info);
    }

    private void init_(android.os.Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each content change repeats the view lookups, the click binding and afterViews.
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
        // Part of HasViews, which lets onViewChanged look views up through this activity.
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
        // Each lookup is null when the layout lacks that id, and a cast throws ClassCastException
        // if the view found there is not a TextView.
        nameView = (TextView) hasViews.findViewById(R.id.vcard_name);
        orgView = (TextView) hasViews.findViewById(R.id.organization);
        workPhoneView = (TextView) hasViews.findViewById(R.id.phone);
        phoneView = (TextView) hasViews.findViewById(R.id.mobile);
        emailView = (TextView) hasViews.findViewById(R.id.email);
        saveView = hasViews.findViewById(R.id.save);
        jobPositionView = (TextView) hasViews.findViewById(R.id.job_position);
        {
            // Looked up again to attach the listener; the null check lets a layout without a save
            // view skip the binding.
            android.view.View view = hasViews.findViewById(R.id.save);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        VCardInfoActivity_.this.clickSendMessage();
                    }
                });
            }
        }
        // Runs last, once every view field is set and the click is bound.
        afterViews();
    }

    private void injectExtras_() {
        // getExtras is null for an intent without extras, and vcardInfo then keeps its current
        // value.
        android.os.Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(VCARD_INFO_EXTRA)) {
                // Bundle.get returns Object, so a value of another type under this key throws
                // ClassCastException here; a missing key leaves vcardInfo unchanged.
                vcardInfo = ((MideaAddressBookParsedResult) extras_.get(VCARD_INFO_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(android.content.Intent newIntent) {
        // Re-reads vcardInfo from the new intent, but nothing here re-runs afterViews, so the
        // views show the old data until something refreshes them.
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * The one key used both by injectExtras_ to read the extra and by the builder's vcardInfo
     * method to write it.
     */
    public static final String VCARD_INFO_EXTRA = "VCard";

    public static class IntentBuilder_ extends org.androidannotations.api.builder.ActivityIntentBuilder<IntentBuilder_> {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(android.content.Context context) {
            super(context, VCardInfoActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment's activity serves as the context for the intent; the fragment itself is
            // kept so the result returns to it.
            super(fragment.getActivity(), VCardInfoActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), VCardInfoActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Only one branch runs: a support fragment first, then a platform fragment, then an
            // activity context.
            if (fragmentSupport_ != null) {
                // This call takes no options, so lastOptions is not passed on this path.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof android.app.Activity) {
                android.app.Activity activity = (android.app.Activity) context;
                androidx.core.app.ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
            } else {
                // A context that is not an activity can only start the activity, so requestCode is
                // ignored and no result comes back.
                context.startActivity(intent, lastOptions);
            }
        }

        public IntentBuilder_ vcardInfo(MideaAddressBookParsedResult vcardInfo) {
            // Stores the result under the same key injectExtras_ reads and returns the builder for
            // chaining.
            return super.extra(VCARD_INFO_EXTRA, vcardInfo);
        }
    }
}
