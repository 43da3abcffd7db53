/*
 * Used at runtime in place of MeMapFragment; it fills the application field, binds the profile
 * page's views and wires its click handlers around the fragment lifecycle. onCreate registers this
 * object with its own notifier, onCreateView keeps the content view, and onViewCreated fires the
 * notifier. The notifier's onViewChanged binds the fields and clicks and then calls afterView.
 * onDestroyView clears the content view and every bound field.
 */
package com.branoro.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.branoro.bean.ApplicationBean;
import com.branoro.common.config.URL;
import com.branoro.common.constans.MdEvent;
import com.branoro.mmp2.R;
import com.branoro.model.UserInfo;
import com.lannonix.unicorn.RooyeeApplication;
import com.lannonix.unicorn.helper.RooyeeIntentBuilder;
import javax.inject.Inject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Companion of MeMapFragment in the shape AndroidAnnotations 3.3 generates: it fills the annotated
 * fields, binds the views and clicks, and runs the annotated methods on their threads.
 */
public final class MeMapFragment_ extends MeMapFragment implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();
    private android.view.View contentView_;

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // The notifier is swapped in only around init_ and super.onCreate, so the registration
        // inside init_ lands on this fragment's notifier; the previous notifier is restored
        // afterwards.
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
        // fragment_me_info is inflated only when the superclass returns no view; a superclass view
        // takes precedence.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_me_info, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // The same five fields that onViewChanged binds are nulled, so the destroyed hierarchy is
        // not held while the fragment stays alive, for example on the back stack.
        title = null;
        icon = null;
        name = null;
        number = null;
        feedbacklayout = null;
    }

    private void init_(android.os.Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        // application is set before super.onCreate, so MeMapFragment's onCreate can already use
        // it.
        application = com.lannonix.unicorn.RooyeeApplication_.getInstance();
    }

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding waits until the view exists, which is why it happens here and not in onCreate.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // Lookups go through findViewById on the kept content view; an id missing from the layout
        // leaves its field null, and a widget of another type makes the cast throw
        // ClassCastException.
        title = (TextView) hasViews.findViewById(R.id.common_title_tv);
        icon = (ImageView) hasViews.findViewById(R.id.icon);
        name = (TextView) hasViews.findViewById(R.id.name);
        number = (TextView) hasViews.findViewById(R.id.number);
        feedbacklayout = (RelativeLayout) hasViews.findViewById(R.id.feedback);
        {
            android.view.View view = hasViews.findViewById(R.id.my_info_layout);
            // A missing view only skips wiring that click; nothing throws.
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        MeMapFragment_.this.myInfo();
                    }
                });
            }
        }
        {
            android.view.View view = hasViews.findViewById(R.id.myfile);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        MeMapFragment_.this.myHome();
                    }
                });
            }
        }
        {
            android.view.View view = hasViews.findViewById(R.id.message);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        MeMapFragment_.this.message();
                    }
                });
            }
        }
        {
            android.view.View view = hasViews.findViewById(R.id.theme);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        MeMapFragment_.this.theme();
                    }
                });
            }
        }
        {
            // The feedback row is both bound to feedbacklayout and wired to feedback().
            android.view.View view = hasViews.findViewById(R.id.feedback);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        MeMapFragment_.this.feedback();
                    }
                });
            }
        }
        {
            android.view.View view = hasViews.findViewById(R.id.setting);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        MeMapFragment_.this.setting();
                    }
                });
            }
        }
        // afterView runs last, after every field and click above is set, so it can rely on them.
        afterView();
    }

    public static class FragmentBuilder_ extends org.androidannotations.api.builder.FragmentBuilder<FragmentBuilder_, MeMapFragment> {

        @Override
        public MeMapFragment build() {
            MeMapFragment_ fragment_ = new MeMapFragment_();
            // The builder's args Bundle is attached before the fragment is returned.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
