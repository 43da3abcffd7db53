/*
 * Drives the contact picker when it is used to create a group chat. It replaces the toolbar title
 * with an editable group-name field, and on confirm it may first check the group type with the
 * server before creating the group. handleResult is the entry point: it takes createGroupByDepts
 * when the first selected item is a department and createGroupChat otherwise, and each of these
 * opens the new chat and finishes the picker on success. onCreate sets the name field, title view
 * and binding, which onFragmentStackChange and createGroupChat read later, so onCreate must run
 * first. Each confirm also sends an analytics event through report.
 */
package com.drarezo.contacts.choose.handler;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarezo.contacts.choose.ChooseEnv;
import com.drarezo.contacts.choose.item.DeptSelectedItem;
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.contacts.choose.item.UserSelectedItem;
import com.drarezo.http.rx.McObserver;
import com.drarezo.im.api.exception.ImResponseException;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.im.rest.ImRestHelper;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.session.bean.GroupMarkHelper;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.util.BuildConfigHelper;
import com.drarezo.util.StringUtils;
import com.drarezo.util.ToastUtils;
import com.branoro.bean.ErrorTipBean;
import com.branoro.bean.UserAppAccess;
import com.branoro.mmp2.R;
import com.branoro.model.OrganizationUser;
import com.branoro.utils.OrgUtils;

import app.eventbus.analytics.AnalyticsTracker;
import app.im.managers.GroupManagerProvider;
import app.ui.view.binding.CreateGroupBinding;
import app.ui.binding.ToastBinding;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import com.drarezo.widget.dialog.McTipsDialog;

public class CreateGroupHandler extends SelectHandler {

    /**
     * Intent extra keys this handler reads: the group type id that is checked and sent on
     * creation, an optional title that overrides the default, and an int business type that
     * defaults to 0 when absent.
     */
    public static final String GROUP_TYPE_ID = "group_type_id";
    public static final String GROUP_TITLE   = "group_title";
    public static final String GROUP_BUSINESS_TYPE = "group_business_type";

    /**
     * All three are set in onCreate. inputView holds the typed group name, and titleView is the
     * activity's toolbar title, which stays hidden while the name field shows.
     */
    public EditText              inputView;
    public View                  titleView;
    public CreateGroupBinding    inputBinding;

    public CreateGroupHandler(@NonNull ChooseEnv env) {
        super(env);
    }

    @Override
    public String title() {
        // getString with a default falls back to the default title both when the key is missing
        // and when it maps to null.
        String title = context().getString(R.string.p_contacts_create_group);
        Bundle extras = context().getIntent().getExtras();
        if (extras != null && extras.containsKey(GROUP_TITLE)) {
            title = extras.getString(GROUP_TITLE, title);
        }
        return title;
    }

    @Override
    public boolean deptVisible() {
        return true;
    }

    @Override
    public boolean privateGroupVisible() {
        return true;
    }

    @Override
    public int requestCode() {
        return 0;
    }

    // One slot is taken by the current user, who is added to every new group
    @Override
    public int maxSelectedCount() {
        return super.maxSelectedCount() - 1;
    }

    @Override
    public boolean onlySelectUser() {
        return true;
    }

    @Override
    public boolean supportFileTransfer() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The name field is inflated from its binding and then added to the toolbar container,
        // taking the place of the title it hides.
        inputBinding = CreateGroupBinding.inflate(context().getLayoutInflater());

        inputView = inputBinding.input;
        // The toolbar is taken to be the title view's parent, so the field goes into the same
        // container as the title.
        ViewGroup toolbar = (ViewGroup) (titleView = context().findViewById(context().getToolbarTitleId())).getParent();
        titleView.setVisibility(View.GONE);
        inputBinding.clear.setOnClickListener(v -> inputView.setText(""));

        inputView.setOnFocusChangeListener((v, hasFocus) -> inputBinding.line.setBackgroundColor(
                Color.parseColor(hasFocus ? "#2496FF" : "#E5E5E5")));
        // The limit is read once, when onCreate runs, and the watcher below uses that captured
        // value.
        final int maxLen = GroupMarkHelper.getConfigGroupNameLength();
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: with a limit of 20, pasting 25 characters keeps the first 20, moves the
                // cursor to the end and shows a centred custom toast. setText calls this watcher
                // again, but the new text is within the limit, so the branch is not taken a second
                // time.
                if (!TextUtils.isEmpty(s) && s.length() > maxLen) {
                    inputView.setText(s.subSequence(0, maxLen));
                    inputView.setSelection(maxLen);
                    Toast toast = new Toast(context().getApplicationContext());
                    ToastBinding binding = ToastBinding.inflate(LayoutInflater.from(context().getApplicationContext()));
                    binding.getRoot().setText(context().getString(R.string.p_session_group_name_length_exceed));
                    toast.setView(binding.getRoot());
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while the field holds text.
                inputBinding.clear.setVisibility(s != null && s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        toolbar.addView(inputBinding.getRoot(), params);
        toolbar.setFocusable(true);
        toolbar.setFocusableInTouchMode(true);
    }

    @Override
    public void onFragmentStackChange(int oldCount, int newCount) {
        // When no fragments are stacked the picker is on its root page: the navigation button gets
        // its icon back with no text, and the name field replaces the title. Any pushed fragment
        // shows the title instead.
        if (newCount == 0) {
            context().getNavigationButton().setCompoundDrawablesWithIntrinsicBounds(context().getNavigationIconDrawable(),
                    null, null, null);
            context().getNavigationButton().setText(null);
            inputBinding.getRoot().setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
        } else {
            inputBinding.getRoot().setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void handleResult(Bundle data) {
        // With an empty selection nothing is created and the picker stays open.
        if (env().getSelectedItemSet().size() <= 0) {
            return;
        }
        String typeId = context().getIntent().getStringExtra(GROUP_TYPE_ID);
        Observable<Boolean> observable = null;
        // When the build enables group types, a missing type id stops with an error dialog, and a
        // present one is checked with the server first. Otherwise the check is a single true
        // value.
        if (BuildConfigHelper.fGroupType()) {
            if (TextUtils.isEmpty(typeId)) {
                GroupMarkHelper.showTypeErrorDialog(context().getActivity());
                return;
            }
            observable = ImRestHelper.getInstance().groupTypeExist(typeId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) throws Exception {
                            context().showLoading();
                        }
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .filter(b -> {
                        context().hideTipsDialog();
                        if (!b) {
                            GroupMarkHelper.showTypeErrorDialog(context().getActivity());
                        }
                        return b;
                    });
        } else {
            observable = Observable.just(true);
        }

        // onSuccess runs only for a value that got past the check. A failure in the check hides
        // the loading view and is logged.
        observable.subscribeOn(Schedulers.io())
                .compose(context().bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new McObserver<Boolean>(context()) {
                    @Override
                    public void onFailed(@NonNull Throwable e) {
                        context().hideTipsDialog();
                        MLog.e(e);
                    }

                    @Override
                    public void onSuccess(@NonNull Boolean aBoolean) throws Exception {
                        // Only the first item is inspected, and the whole set goes to one creation
                        // path based on its type.
                        if (env().getSelectedItemSet().iterator().next() instanceof DeptSelectedItem) {
                            createGroupByDepts(env().getSelectedItemSet());
                        } else {
                            createGroupChat(env().getSelectedItemSet());
                        }
                    }

                    @Override
                    public boolean showToast(@NonNull Throwable e) {
                        return true;
                    }
                });

        // Tracking runs right after subscribing, without waiting for the check or the creation.
        // When report gets a non-null set, it adds the current user to its own copy of that set.
        if (env().getSelectedItemSet().iterator().next() instanceof DeptSelectedItem) {
            report(null);
        } else {
            report(env().getSelectedItemSet());
        }

    }

    /**
     * Sends one click event per confirm. A non-null set gives the user-group event, whose
     * object_name is built from member names plus the current user, as in createGroupChat. A null
     * set sends fixed labels chosen by env().from(): the user-group labels when it equals chat,
     * the department-group labels otherwise.
     */
    private void report(Set<SelectedItem> item) {
        if (item != null) {
            item = new LinkedHashSet<>(item);
            StringBuilder members = new StringBuilder();
            OrganizationUser me = new OrganizationUser();
            me.setUid(MucSdk.uid());
            me.setAppkey(MucSdk.appKey());
            me.setCn(OrgUtils.getShowName(MucSdk.curUserInfo().getName(), MucSdk.curUserInfo().getNameEn()));
            item.add(new UserSelectedItem(me));
            for (SelectedItem selectedItem : item) {
                members.append(selectedItem.name());
                members.append(",");
                // Appending stops once the text passes the configured name length. The example at
                // createGroupChat's identical loop shows how this works.
                if (members.length() > GroupMarkHelper.getConfigGroupNameLength()) {
                    break;
                }
            }
            // Removes the trailing comma left by the last append.
            if (members.length() > 0) {
                members.deleteCharAt(members.length() - 1);
            }
            Bundle bundle = new Bundle();
            bundle.putString("module_name1", "插件");
            bundle.putString("module_name2", "创建群组");
            bundle.putString("module_name3", "普通群");
            bundle.putString("page_name", "普通群");
            bundle.putString("page_eng_name", "page_commongroup");
            bundle.putString("element_id", "click_button_commongroupfix");
            bundle.putString("object_type", "title");
            bundle.putString("object_name", members.toString());
            bundle.putString("element_content", "确认创建普通群");
            bundle.putString("unique_id", "70000046");
            AnalyticsTracker.track("user_behavior_event", bundle);
            return;

        }
        String formActivity = env().from();
        if (formActivity != null && TextUtils.equals("chat", formActivity)) {
            Bundle bundle = new Bundle();
            bundle.putString("module_name1", "插件");
            bundle.putString("module_name2", "创建群组");
            bundle.putString("module_name3", "普通群");
            bundle.putString("page_name", "普通群");
            bundle.putString("page_eng_name", "page_commongroup");
            bundle.putString("element_id", "click_button_commongroupfix");
            bundle.putString("element_content", "确认创建普通群");
            bundle.putString("unique_id", "70000046");
            AnalyticsTracker.track("user_behavior_event", bundle);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("module_name1", "插件");
            bundle.putString("module_name2", "创建群组");
            bundle.putString("module_name3", "普通群");
            bundle.putString("page_name", "普通群");
            bundle.putString("page_eng_name", "page_commongroup");
            bundle.putString("element_id", "click_button_departgroupfix");
            bundle.putString("element_content", "确定创建部门群");
            bundle.putString("unique_id", "70000042");
            AnalyticsTracker.track("user_behavior_event", bundle);
        }
    }

    /**
     * Builds a name and the member arrays off the main thread, asks GroupManagerProvider to create
     * the group, then opens its chat with clear-top and finishes the picker with RESULT_OK.
     */
    private void createGroupChat(Set<SelectedItem> selected) {
        // A copy, so the current user added below never enters the picker's live selection.
        Set<SelectedItem> items = new LinkedHashSet<>(selected);
        int businessType = context().getIntent().getIntExtra(GROUP_BUSINESS_TYPE, 0);
        String typeId = context().getIntent().getStringExtra(GROUP_TYPE_ID);
        Observable.fromCallable(() -> {
            // A typed name takes priority. Only when the field is empty is a name built from
            // member names, and only then is the current user added to items, so the arrays built
            // in map include the current user only in that case.
            if (inputView != null && inputView.getText().length() > 0) {
                return inputView.getText().toString();
            }
            StringBuilder builder = new StringBuilder();
            OrganizationUser me = new OrganizationUser();
            me.setUid(MucSdk.uid());
            me.setAppkey(MucSdk.appKey());
            me.setCn(OrgUtils.getShowName(MucSdk.curUserInfo().getName(), MucSdk.curUserInfo().getNameEn()));
            items.add(new UserSelectedItem(me));
            for (SelectedItem selectedItem : items) {
                builder.append(selectedItem.name());
                builder.append(",");
                // Example with a limit of 10 and four-character names: after two names the text is
                // 10 characters, which is not past the limit. The third name makes it 15 and the
                // loop breaks, then the trailing comma is removed, leaving 14 characters for
                // ellipsize to shorten later.
                if (builder.length() > GroupMarkHelper.getConfigGroupNameLength()) {
                    break;
                }
            }
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
            return builder.toString();
        }).subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> context().showLoading())
                .compose(context().bindToLifecycle())
                .map(s -> {
                    // The arrays are sized after the callable has run, so they match anything it
                    // added. The same index in all three arrays refers to one member, in set
                    // iteration order.
                    String[] uids = new String[items.size()];
                    String[] avatars = new String[items.size()];
                    String[] cns = new String[items.size()];
                    int index = 0;
                    for (SelectedItem selectedItem : items) {
                        uids[index] = selectedItem.avatarKey().toString();
                        avatars[index] = selectedItem.appkey();
                        cns[index] = selectedItem.name();
                        index++;
                    }

                    // The name passed in, typed or built, is shortened by StringUtils.ellipsize to
                    // the configured length. The current user's uid and the group limit from
                    // UserAppAccess are passed along with it.
                    return GroupManagerProvider.getInstance().create(uids, avatars, cns,
                            null, MucSdk.uid(),
                            StringUtils.ellipsize(s, GroupMarkHelper.getConfigGroupNameLength()), businessType, typeId,
                            UserAppAccess.getGroupLimit());
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new McObserver<TeamInfo>(context()) {
                    @Override
                    public void onFailed(@NonNull Throwable e) {
                        // Server errors show a failure tip whose message is looked up from the
                        // error code and text. Any other error is logged, the loading view is
                        // hidden and the exception message is toasted.
                        if (e instanceof ImResponseException) {
                            context().showTips(McTipsDialog.ICON_FAIL, ErrorTipBean.getErrorMsg(context(), ((ImResponseException) e).getCode(),
                                    ((ImResponseException) e).getMsg()));
                        } else {
                            MLog.e(e);
                            context().hideTipsDialog();
                            ToastUtils.showShort(context(), e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(@NonNull TeamInfo teamInfo) throws Exception {
                        context().hideTipsDialog();
                        // The team id is used as both the session id and the uid of the chat. With
                        // FLAG_ACTIVITY_CLEAR_TOP, if a chat screen is already in the task, the
                        // activities above it are closed.
                        V5ChatActivity.intent(context())
                                .sid(teamInfo.getTeam_id())
                                .uid(teamInfo.getTeam_id())
                                .name(teamInfo.getName())
                                .appkey(teamInfo.getApp_key())
                                .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .start();
                        context().setResult(Activity.RESULT_OK);
                        context().finish();
                    }
                });

    }

    /**
     * Creates a department group. Off the main thread it builds a name from department display
     * names and collects the matching dept ids, then calls createByDepart with the current app key
     * and business type. On success it opens the chat without a uid or the clear-top flag.
     */
    private void createGroupByDepts(Set<DeptSelectedItem> items) {
        final List<String> deptIds = new ArrayList<>();
        Observable.fromCallable(() -> {
            StringBuilder builder = new StringBuilder();
            for (DeptSelectedItem item : items) {
                // A null item, a missing department or an empty display name is skipped, and its
                // id is left out of deptIds too.
                if (item == null || item.getDept() == null
                        || TextUtils.isEmpty(item.getDept().getDisplayName())) {
                    continue;
                }
                builder.append(item.getDept().getDisplayName());
                builder.append(",");
                // deptIds is filled inside the callable and read in flatMap, which runs after it
                // within the same subscription.
                deptIds.add(item.getDept().getDeptId());
            }
            // A name longer than the limit is cut at the limit as it stands. Example with a limit
            // of 8 and departments Sales and Legal: "Sales,Legal," has 12 characters and becomes
            // "Sales,Le".
            if (builder.length() > GroupMarkHelper.getConfigGroupNameLength()) {
                return builder.substring(0, GroupMarkHelper.getConfigGroupNameLength());
            }
            // For names within the limit, the trailing comma from the last append is removed.
            int lastCommaIndex = builder.lastIndexOf(",");
            if (lastCommaIndex == builder.length() - 1) {
                builder.deleteCharAt(builder.length() - 1);
            }
            return builder.toString();
        })
                .subscribeOn(Schedulers.io())
                .flatMap(s -> GroupManagerProvider.getInstance().createByDepart(MucSdk.appKey(), s,
                        context().getIntent().getIntExtra(GROUP_BUSINESS_TYPE, 0), deptIds.toArray(new String[0])))
                .doOnSubscribe(d -> context().showLoading())
                .compose(context().bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new McObserver<TeamInfo>(context()) {
                    @Override
                    public void onFailed(@NonNull Throwable e) {
                        if (e instanceof ImResponseException) {
                            context().showTips(McTipsDialog.ICON_FAIL, ErrorTipBean.getErrorMsg(context(), ((ImResponseException) e).getCode(),
                                    ((ImResponseException) e).getMsg()));
                        } else {
                            MLog.e(e);
                            context().hideTipsDialog();
                            ToastUtils.showShort(context(), e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(@NonNull TeamInfo teamInfo) throws Exception {
                        context().hideTipsDialog();
                        V5ChatActivity.intent(context())
                                .sid(teamInfo.getTeam_id())
                                .name(teamInfo.getName())
                                .appkey(teamInfo.getApp_key())
                                .start();
                        context().setResult(Activity.RESULT_OK);
                        context().finish();
                    }
                });
    }
}
