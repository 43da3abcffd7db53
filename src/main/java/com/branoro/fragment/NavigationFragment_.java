/*
 * Connects NavigationFragment to its singletons, views and clicks. In onCreate it fills the
 * application and bean fields, then calls AfterInject. After the view exists, onViewCreated
 * triggers onViewChanged. That method binds the header and menu-tip views, attaches eight click
 * handlers and finally calls afterViews. onDestroyView clears the bound views again. So the order
 * is: fields injected, AfterInject, view inflated, views bound, afterViews.
 */
package com.branoro.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.branoro.bean.ApplicationBean;
import com.branoro.bean.MdLogin;
import com.branoro.bean.SessionBean;
import com.branoro.common.constans.MdEvent;
import com.branoro.mmp2.R;
import com.branoro.rest.ResultBean.TaskCountResult;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.lannonix.unicorn.RooyeeApplication;
import com.lannonix.unicorn.helper.RooyeeIntentBuilder;
import com.lannonix.unicorn.storage.interfaces.RyConfiguration;
import com.lannonix.unicorn.tools.XMPPUtils;
import com.lannonix.unicorn.xmpp.interfaces.RyConnection;
import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;
import com.lannonix.unicorn.xmpp.interfaces.RyPresence;
import com.lannonix.unicorn.xmpp.interfaces.RyPresenceManager;
import com.lannonix.unicorn.xmpp.interfaces.RyVCardManager;
import javax.inject.Inject;
import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Companion of NavigationFragment in the shape AndroidAnnotations 3.3 generates: it fills the annotated
 * fields, binds the views and clicks, and runs the annotated methods on their threads.
 */
public final class NavigationFragment_ extends NavigationFragment implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    /**
     * Notifier owned by this instance; init_ registers this fragment with it, and onViewCreated
     * fires it.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();
    private android.view.View contentView_;

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // Makes this instance's notifier the current one while init_ runs, so that
        // registerOnViewChangedListener registers with it. The previous notifier is put back after
        // super.onCreate.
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
        // Falls back to fragment_navigation when the superclass supplies no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_navigation, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // All bound view fields return to null here. They are bound again only on the next
        // onViewChanged, so code that runs between the two sees null.
        contentView_ = null;
        mHeadIV = null;
        mNameTV = null;
        mPositionTV = null;
        mSignatureTV = null;
        mTipAgencyTV = null;
        mTipScheduleTV = null;
        mTipMailTV = null;
    }

    private void init_(android.os.Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        // mRooyeeApplication and app receive the same singleton, as do mApplicationBean and
        // applicationBean below.
        mRooyeeApplication = com.lannonix.unicorn.RooyeeApplication_.getInstance();
        app = com.lannonix.unicorn.RooyeeApplication_.getInstance();
        // The bean lookups use getActivity(), so the fragment must already be attached when
        // onCreate runs.
        mApplicationBean = com.branoro.bean.ApplicationBean_.getInstance_(getActivity());
        mMdLogin = com.branoro.bean.MdLogin_.getInstance_(getActivity());
        mSessionBean = com.branoro.bean.SessionBean_.getInstance_(getActivity());
        applicationBean = com.branoro.bean.ApplicationBean_.getInstance_(getActivity());
        // Runs once every field above is set, but before super.onCreate and before any view
        // exists, so it cannot use the view fields.
        AfterInject();
    }

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding comes after super.onViewCreated, so the superclass's onViewCreated still sees
        // null view fields.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // Lookups go through this class's findViewById, which searches contentView_. A missing id
        // yields null, and a view of another type makes the cast throw.
        mHeadIV = (ImageView) hasViews.findViewById(R.id.nav_head_img);
        mNameTV = (TextView) hasViews.findViewById(R.id.nav_name);
        mPositionTV = (TextView) hasViews.findViewById(R.id.nav_position);
        mSignatureTV = (EmojiconTextView) hasViews.findViewById(R.id.nav_signature);
        mTipAgencyTV = (TextView) hasViews.findViewById(R.id.nav_menu_agency_tip);
        mTipScheduleTV = (TextView) hasViews.findViewById(R.id.nav_menu_schedule_tip);
        mTipMailTV = (TextView) hasViews.findViewById(R.id.nav_menu_mail_tip);
        {
            // Each handler is attached only if its view is found, so a layout without that id
            // silently loses the click.
            android.view.View view = hasViews.findViewById(R.id.nav_menu_agency);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        NavigationFragment_.this.clickAgency();
                    }
                });
            }
        }
        {
            android.view.View view = hasViews.findViewById(R.id.nav_menu_schedule);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        NavigationFragment_.this.clickSchedule();
                    }
                });
            }
        }
        {
            android.view.View view = hasViews.findViewById(R.id.nav_menu_mail);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        NavigationFragment_.this.clickMail();
                    }
                });
            }
        }
        {
            // nav_head_img is both bound to mHeadIV and given a click handler; nav_signature gets
            // the same treatment below.
            android.view.View view = hasViews.findViewById(R.id.nav_head_img);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        NavigationFragment_.this.clickHeadImg();
                    }
                });
            }
        }
        {
            android.view.View view = hasViews.findViewById(R.id.nav_menu_setting);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        NavigationFragment_.this.clickSetting();
                    }
                });
            }
        }
        {
            android.view.View view = hasViews.findViewById(R.id.nav_header_qr);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        NavigationFragment_.this.clickQrCode();
                    }
                });
            }
        }
        {
            android.view.View view = hasViews.findViewById(R.id.nav_menu_contacts);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        NavigationFragment_.this.clickContacts();
                    }
                });
            }
        }
        {
            android.view.View view = hasViews.findViewById(R.id.nav_signature);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        NavigationFragment_.this.clickSignature();
                    }
                });
            }
        }
        // Called last, once every view field and click handler is in place.
        afterViews();
    }

    public static class FragmentBuilder_ extends org.androidannotations.api.builder.FragmentBuilder<FragmentBuilder_, NavigationFragment> {

        @Override
        public NavigationFragment build() {
            // The builder's bundle becomes the arguments of a new instance of this class.
            NavigationFragment_ fragment_ = new NavigationFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
