/*
 * Handles taps on web, phone and mail links in selected screens. The link views send local
 * broadcasts, and a receiver tied to the activity's lifecycle turns each one into a web page, a
 * phone action sheet or a mail dialog. registerActivityLifecycleCallbacks is called with the
 * application and attaches a new observer to each qualifying activity when it is created. The
 * receiver is registered on resume and removed on pause, so only the resumed screen reacts to a
 * broadcast. Phone links lead through a second sheet to ContactBean's save and saveExist.
 */
package com.branoro.bean;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.drarezo.base.annotation.McAspect;
import com.drarezo.favorites.FavoritesDetailActivity;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.session.chat.ChatTextSpreadActivity;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.util.PhoneUtils;
import com.drarezo.util.ToastUtils;
import com.drarezo.widget.dialog.McActionSheet;
import com.branoro.commonui.util.WebHelper;
import com.branoro.mmp2.R;
import com.branoro.serviceno.ServiceChatActivity;
import com.branoro.serviceno.ServiceDetailActivity;
import com.branoro.serviceno.ServiceHistoryActivity;
import com.branoro.utils.MailUtil;

public final class LinkObserver implements LifecycleObserver {
    @NonNull
    public final FragmentActivity activity;
    @NonNull
    public final BroadcastReceiver receiver;
    @NonNull
    public final IntentFilter intentFilter;


    public LinkObserver(@NonNull FragmentActivity activity) {
        this.activity = activity;
        // The link text arrives in the "linkData" extra. Broadcasts without an action are ignored,
        // and actions not listed in the filter never reach this receiver.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (TextUtils.isEmpty(intent.getAction())) {
                    return;
                }

                String linkData = intent.getStringExtra("linkData");

                switch (intent.getAction()) {

                    case "actionWebUrlLinkClick":
                        onWebLinkClick(LinkObserver.this.activity, linkData);
                        break;
                    case "actionTelLinkClick":
                        showPhoneActionSheet(LinkObserver.this.activity, linkData);
                        break;
                    case "actionMailLinkClick":
                        showEmailDialog(LinkObserver.this.activity, linkData);
                        break;
                }

            }
        };
        // Must list the same three actions as the switch above, because an action missing here is
        // never delivered.
        intentFilter = new IntentFilter();
        intentFilter.addAction("actionWebUrlLinkClick");
        intentFilter.addAction("actionMailLinkClick");
        intentFilter.addAction("actionTelLinkClick");

    }

    @McAspect
    public void onWebLinkClick(Context context, String url) {
        WebHelper.intent(context).url(url).from(1).start();

    }


    private void showEmailDialog(final Context context, final String linkData) {
        // Without email access, a mail link tap does nothing.
        if (!UserAppAccess.hasEmailAccess()) {
            return;
        }
        final CharSequence[] items = {context.getString(R.string.send_with_misson_mail)};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setItems(items, (dialog, which) -> {
            switch (which) {
                case 0:
                    // Mail is sent only when the SDK reports that login is possible; otherwise a
                    // toast shows the user info error.
                    if (MucSdk.canLogin())
                        MailUtil.sendMail(context, linkData, linkData);
                    else
                        ToastUtils.showShort(context, R.string.mc_get_user_info_error);
                    break;
                default:
                    break;
            }
        });
        builder.show();
    }

    private void showPhoneActionSheet(final FragmentActivity activity, final String linkData) {
        // Each row pairs a string resource id with its title. The click handler matches on the id
        // rather than on the position, so reordering the rows does not change which action runs.
        McActionSheet.ListAdapter<Pair<Integer, String>> listAdapter = new McActionSheet.ListAdapter<Pair<Integer, String>>(new Pair[]{
                new Pair<>(R.string.p_contacts_vcard_sheet_call, activity.getString(R.string.p_contacts_vcard_sheet_call) + linkData),
                new Pair<>(R.string.p_contacts_vcard_sheet_save_phone, activity.getString(R.string.p_contacts_vcard_sheet_save_phone)),
                new Pair<>(R.string.p_contacts_vcard_sheet_copy, activity.getString(R.string.p_contacts_vcard_sheet_copy))
        }) {
            @Override
            public String getTitle(Context context, Pair<Integer, String> item) {
                // The call row's title is its label followed by the number itself.
                return item.second;
            }
        };
        listAdapter.setOnItemClickListener((McActionSheet.OnItemClickListener<Pair<Integer, String>>) (dialog, holder, item) -> {
            {
                if (item.first == R.string.p_contacts_vcard_sheet_call) {
                    PhoneUtils.dial(activity, linkData);
                } else if (item.first == R.string.p_contacts_vcard_sheet_save_phone) {
                    showContactActionSheet(activity, linkData);
                } else if (item.first == R.string.p_contacts_vcard_sheet_copy) {
                    PhoneUtils.copy(activity, linkData);
                    ToastUtils.showShort(holder.itemView.getContext(), R.string.vcard_copy_success);
                }
                // Every choice, including copy, closes the sheet after its action runs.
                dialog.dismiss();
            }
        });

        new McActionSheet.Builder()
                .setAdapter(listAdapter)
                .build().show(activity.getSupportFragmentManager());
    }

    private void showContactActionSheet(final FragmentActivity activity, final String linkData) {
        McActionSheet.ListAdapter<String> listAdapter = new McActionSheet.ListAdapter<>(new String[]{activity.getString(R.string.p_contacts_vcard_sheet_create_contact),
                activity.getString(R.string.p_contacts_vcard_sheet_update_contact)});
        listAdapter.setOnItemClickListener((dialog, holder, item) -> {
            // Position 0 creates a new contact with the number, and any other position adds the
            // number to an existing contact.
            if (holder.getAdapterPosition() == 0) {
                ContactBean.save(activity, linkData);
            } else {
                ContactBean.saveExist(activity, linkData);
            }

        });

        new McActionSheet.Builder()
                .setAdapter(listAdapter)
                .build().show(activity.getSupportFragmentManager());
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void register() {
        // Paired with unregister on pause, so the receiver is active only while the activity is
        // resumed.
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, intentFilter);
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void unregister() {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
    }


    @NonNull
    public static LinkObserver newInstance(@NonNull FragmentActivity activity) {
        return new LinkObserver(activity);
    }


    public static void registerActivityLifecycleCallbacks(@NonNull final Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                // Only these six activity types get an observer. The cast requires each to be a
                // FragmentActivity, whose support fragment manager the action sheets use. Each
                // activity instance gets its own observer when it is created.
                if (activity instanceof V5ChatActivity
                        || activity instanceof ServiceChatActivity
                        || activity instanceof ChatTextSpreadActivity
                        || activity instanceof ServiceDetailActivity
                        || activity instanceof ServiceHistoryActivity
                        || activity instanceof FavoritesDetailActivity) {
                    FragmentActivity fragmentActivity = (FragmentActivity) activity;
                    fragmentActivity.getLifecycle().addObserver(LinkObserver.newInstance(fragmentActivity));
                }
            }

            // The remaining callbacks are empty, because the receiver's registration and removal
            // follow the observer's own lifecycle events.
            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {

            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }
        });
    }
}
