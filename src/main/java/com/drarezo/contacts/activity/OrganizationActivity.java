/*
 * Hosts an organization-structure fragment and a toolbar sync button. Callers open it with either
 * a department id or a serialized OrganizationUser. onCreate reads both extras and then calls
 * afterViews, which builds the sync button and installs the fragment. onNewIntent steers the
 * fragment that already exists rather than building a new one. The sync button checks
 * connectivity, asks for confirmation with text that depends on the network type, and then starts
 * an Organization sync behind a progress dialog.
 */
package com.drarezo.contacts.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.eventbus.analytics.AnalyticsTracker;
import com.drarezo.contacts.fragment.OrganizationFragment;
import com.drarezo.util.NetworkUtils;
import com.branoro.activity.McBaseActivity;
import com.branoro.bean.DiffBean;
import com.branoro.core.impl.Organization;
import com.branoro.model.OrganizationUser;
import com.branoro.utils.FragmentUtil;

import java.io.Serializable;
import com.drarezo.widget.dialog.McTipsDialog;

public class OrganizationActivity extends McBaseActivity {
    public static final String DEPART_ID_EXTRA = "deptId";
    public static final String ORG_USER_EXTRA = "organizationUser";
    /**
     * Created in afterViews. The toolbar back arrow and onNewIntent both route navigation through
     * it.
     */
    public OrganizationFragment mNewOrganizationFragment;
    /**
     * Filled from ORG_USER_EXTRA in onCreate. afterViews replaces it when a non-empty deptId is
     * present.
     */
    public OrganizationUser user;
    public String deptId;
    /**
     * Built in afterViews, which runs from onCreate before onCreateOptionsMenu attaches it as the
     * action view of the first menu item.
     */
    public TextView titleBarTvRight;

    public static void start(Context context, String deptId) {
        Intent intent = new Intent(context, OrganizationActivity.class);
        intent.putExtra(DEPART_ID_EXTRA, deptId);
        context.startActivity(intent);
    }
    /**
     * The cast selects the Serializable overload of putExtra. An OrganizationUser that is not
     * Serializable fails here with ClassCastException.
     */
    public static void start(Context context, OrganizationUser organizationUser){
        Intent intent = new Intent(context, OrganizationActivity.class);
        intent.putExtra(ORG_USER_EXTRA, (Serializable) organizationUser);
        context.startActivity(intent);
    }

    @Override
    public boolean isSupportDarkMode() {
        return true;
    }

    @Override
    public boolean isSupportFontScale() {
        return true;
    }

    /**
     * Depends on deptId and user already being read from the intent, so it must run after those
     * assignments in onCreate.
     */
    public void afterViews() {
        titleBarTvRight = new TextView(this);
        titleBarTvRight.setTextColor(Color.parseColor("#2496FF"));
        titleBarTvRight.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(com.drarezo.contacts.R.dimen.mc_px_16));
        titleBarTvRight.setText(getString(com.branoro.mmp2.R.string.mc_org_sync));
        int pddding_h = (int)getResources().getDimension(com.drarezo.contacts.R.dimen.mc_px_16);
        int pddding_v = (int)getResources().getDimension(com.drarezo.contacts.R.dimen.mc_px_5);
        titleBarTvRight.setPadding(pddding_h,pddding_v,pddding_h,pddding_v);
        titleBarTvRight.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // The analytics event below is sent on every tap, even when showDialog returns
                // early because the device is offline.
                showDialog();
                Bundle bundle = new Bundle();
                bundle.putString("module_name1","通讯录");
                bundle.putString("module_name2","组织架构");
                bundle.putString("page_name","组织架构");
                bundle.putString("element_id", "click_button_synchro");
                bundle.putString("element_content", "同步");
                bundle.putString("unique_id", "20000035");
                bundle.putString("page_eng_name", "page_organiza");
                AnalyticsTracker.track("user_behavior_event", bundle);
            }
        });

        setToolbarTitle(getString(com.drarezo.contacts.R.string.organization));
        // The back arrow first lets the fragment handle the step. The activity finishes only when
        // goBack returns false and it is not already finishing.
        getToolbar().setNavigationOnClickListener((v) -> {
            if (!mNewOrganizationFragment.goBack() && !getActivity().isFinishing()) {
                finish();
            }
        });
        // A non-empty deptId wins over any user extra. If both extras are present, the serialized
        // user is discarded.
        if(!TextUtils.isEmpty(deptId)) {
            user = new OrganizationUser();
            user.setDeptId(deptId);
        }
        // user may be null here when neither extra was supplied.
        mNewOrganizationFragment = OrganizationFragment.newInstance(user);
        FragmentUtil.replaceFragment(getSupportFragmentManager(), mNewOrganizationFragment, com.drarezo.contacts.R.id.container);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.branoro.mmp2.R.layout.activity_fragment_container);
        deptId = getIntent().getStringExtra(DEPART_ID_EXTRA);
        user = (OrganizationUser)getIntent().getSerializableExtra(ORG_USER_EXTRA);
        afterViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // In the SaaS version no menu is inflated, so the sync button never appears.
        if (!DiffBean.getInstance().isSaasVersion()) {
            menu.clear();
            getMenuInflater().inflate(com.branoro.mmp2.R.menu.organization,menu);
            // Relies on the first item of the organization menu being the slot that hosts the sync
            // TextView.
            menu.getItem(0).setActionView(titleBarTvRight);
        }
        // Returns true whether or not items were added.
        return true;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The department extra is checked first. This branch updates deptId but leaves this.user
        // unchanged.
        if (intent.hasExtra(DEPART_ID_EXTRA)) {
            deptId = intent.getStringExtra(DEPART_ID_EXTRA);
            if (mNewOrganizationFragment != null) {
                OrganizationUser user = new OrganizationUser();
                user.setDeptId(deptId);
                mNewOrganizationFragment.navigateTo(user, false);
            }
        } else if(intent.hasExtra(ORG_USER_EXTRA)){
            OrganizationUser user = (OrganizationUser)intent.getSerializableExtra(ORG_USER_EXTRA);
            this.user = user;
            if(mNewOrganizationFragment != null) {
                mNewOrganizationFragment.navigateTo(user, false);
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    private void showDialog() {
        // When offline, shows a failure tip and returns without any dialog.
        if (!NetworkUtils.isConnected(this)) {
            showTips(McTipsDialog.ICON_FAIL, getString(com.branoro.mmp2.R.string.p_contacts_network_warning));
            return;
        }
        String title = getString(com.drarezo.contacts.R.string.mc_org_update_msg);
        String mobileText = getString(com.drarezo.contacts.R.string.mc_org_update_mobile_msg);
        String wifiText = getString(com.drarezo.contacts.R.string.mc_org_update_wifi_msg);
        SpannableStringBuilder builder = new SpannableStringBuilder(title);
        // The 17 dip size (dip flag true) and black colour apply only to the title part of the
        // message.
        builder.setSpan(new AbsoluteSizeSpan(17, true), 0, title.length() - 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.BLACK), 0, title.length() - 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The explanatory text depends on Wi-Fi versus other connections.
        if (NetworkUtils.isWifiConnected(this)) {
            builder.append(wifiText);
        } else {
            builder.append(mobileText);
        }
        // Styles only the appended text at 14 dip. For example, a title of 10 chars followed by 20
        // appended chars gives a span over [10, 30).
        builder.setSpan(new AbsoluteSizeSpan(14, true), title.length(), builder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Appended after the span is set, so the newline falls outside it.
        builder.append("\n");
        // OK starts syncOrganization. Cancel has a null listener, so it only dismisses the dialog.
        new AlertDialog.Builder(this).setMessage(builder)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> syncOrganization())
                .setNegativeButton(com.branoro.mmp2.R.string.cancel, null).show();
    }

    public void syncOrganization() {
        // The progress dialog is shown before the sync is requested.
        Organization.getInstance(getContext()).showProgressDialog(this);
        Organization.getInstance(getContext()).syncOrganization(true);
    }
}
