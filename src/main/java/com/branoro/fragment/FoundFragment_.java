/*
 * Binds FoundFragment's title text and title layout once its view exists, and attaches the url and
 * scan rows' clicks to onClickFound and onClickScan. It then calls afterView. Nothing is injected
 * and nothing runs off the main thread, so init_ only registers the fragment with its notifier.
 */
package com.branoro.fragment;

import android.content.Intent;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.branoro.mmp2.R;
import com.lannonix.unicorn.helper.RooyeeIntentBuilder;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Companion of FoundFragment in the shape AndroidAnnotations 3.3 generates: it fills the annotated
 * fields, binds the views and clicks, and runs the annotated methods on their threads.
 */
public final class FoundFragment_ extends FoundFragment implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    /**
     * Notifier made current during onCreate; it calls onViewChanged from onViewCreated.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();
    private android.view.View contentView_;

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public android.view.View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Fallback layout for when the parent supplies no view; the ids bound below are looked
            // up in whichever view is used.
            contentView_ = inflater.inflate(R.layout.fragment_found, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The title references are cleared with the view; the click listeners go with the views
        // that hold them.
        contentView_ = null;
        title_tv = null;
        titleLayout = null;
    }

    private void init_(android.os.Bundle savedInstanceState) {
        // Registers with the notifier swapped in by onCreate, which is why this runs inside that
        // swap.
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged on each new view, so bindings and listeners are redone after a view
        // re-creation.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // The title views are looked up by the common title ids, so the layout must include that
        // title block for them to be non-null.
        title_tv = (TextView) hasViews.findViewById(R.id.common_title_tv);
        titleLayout = (RelativeLayout) hasViews.findViewById(R.id.common_title_layout);
        {
            android.view.View view = hasViews.findViewById(R.id.url_layout);
            // The listener is set only if the row exists in the layout; a missing row leaves its
            // click unbound rather than failing.
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        // FoundFragment_.this names the fragment rather than the anonymous
                        // listener; the clicked view is not passed on.
                        FoundFragment_.this.onClickFound();
                    }
                });
            }
        }
        {
            android.view.View view = hasViews.findViewById(R.id.scan_layout);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        FoundFragment_.this.onClickScan();
                    }
                });
            }
        }
        // Runs after both title fields and both click listeners are in place, so afterView can
        // rely on them.
        afterView();
    }

    public static class FragmentBuilder_ extends org.androidannotations.api.builder.FragmentBuilder<FragmentBuilder_, FoundFragment> {

        @Override
        public FoundFragment build() {
            // The built fragment is this subclass, so the bindings above apply to it.
            FoundFragment_ fragment_ = new FoundFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
