/*
 * Adds the newly chosen people to an existing group chat and closes the chooser when done.
 * handleResult drops the items that were selected from the start. On an io thread, it sends the
 * remaining items' keys, appkeys and names to GroupManagerProvider.addMembers with the session id
 * from the result bundle. Success hides the tips dialog and finishes the screen; an IM error goes
 * to ErrorTipBean.getErrorMsg. An analytics event with the count of added members is also
 * recorded.
 */
package com.drarezo.contacts.choose.handler;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.drarezo.contacts.choose.ChooseEnv;
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.exception.ImExceptionConsumer;
import com.branoro.ConnectApplication;
import com.branoro.bean.ErrorTipBean;
import com.branoro.mmp2.R;

import app.eventbus.analytics.AnalyticsTracker;
import app.im.managers.GroupManagerProvider;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.Callable;

public class AddMemberHandler extends SelectHandler {
    public AddMemberHandler(@NonNull ChooseEnv env) {
        super(env);
    }

    @Override
    public boolean onlySelectUser() {
        return true;
    }

    @Override
    public String title() {
        return context().getString(R.string.p_contacts_add_group_member);
    }

    @Override
    public int requestCode() {
        return 0;
    }

    @Override
    public boolean supportFileTransfer() {
        return false;
    }

    @Override
    public void handleResult(final Bundle result) {
        // This copy keeps removeAll off env()'s own set, and LinkedHashSet keeps selection order.
        // For example, selected {A, B, C} with original {A} sends B then C.
        final LinkedHashSet<SelectedItem> set = new LinkedHashSet<>(env().getSelectedItemSet());
        Set<SelectedItem> originalSelect = env().getOriginalSelectedItemSet();
        if (originalSelect != null) {
            set.removeAll(originalSelect);
        }
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The three arrays are parallel: index i holds one member's key, appkey and name.
                // The loop runs exactly set.size() times, so next() never passes the end.
                final String[] members = new String[set.size()];
                final String[] appkeys = new String[set.size()];
                final String[] memberNames = new String[set.size()];
                final Iterator<SelectedItem> iterator = set.iterator();
                for (int i = 0; i < members.length; i++) {
                    SelectedItem item = iterator.next();
                    members[i] = item.avatarKey().toString();
                    appkeys[i] = item.appkey();
                    memberNames[i] = item.name();
                }
                // Any exception thrown here reaches ImExceptionConsumer rather than the success
                // consumer.
                String sessionId = result.getString("sid");
                GroupManagerProvider.getInstance().addMembers(sessionId, MIMClient.getUsername(), members, appkeys, memberNames, "", ConnectApplication.getInstance().getLastName());
                return true;
            }
        }).subscribeOn(Schedulers.io())
                .compose(env().context().<Boolean>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        env().context().hideTipsDialog();
                        env().context().finish();
                    }
                }, new ImExceptionConsumer() {

                    @Override
                    public void onError(String errCode, String errMsg) {
                        ErrorTipBean.getErrorMsg(env().context(), errCode, errMsg);
                    }
                });

        // The event is sent right after subscribing, before the add completes and whatever its
        // outcome. object_name is the count of new members, e.g. "2" for B and C.
        final Bundle bundle = new Bundle();
        bundle.putString("module_name1", "消息");
        bundle.putString("module_name2", "群聊右上角组件");
        bundle.putString("module_name3", "群设置");
        bundle.putString("page_name", "群设置");
        bundle.putString("page_eng_name", "page_groupsetup");
        bundle.putString("element_id", "click_button_addgroupmember");
        bundle.putString("element_content", "群成员_添加成员");
        bundle.putString("ext_info", "确定");
        bundle.putString("object_type", "add_members_number");
        bundle.putString("object_name", "" + set.size());
        bundle.putString("unique_id", "10000242");
        AnalyticsTracker.track("user_behavior_event", bundle);
    }
}
