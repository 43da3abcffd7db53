/*
 * Defines the environment a contact picker exposes to its pages and select handlers: the host
 * activity, settings read from the launching intent, selection limits, and operations on the
 * current selection. The action type read from the intent picks which SelectHandler applies, and
 * the default add and remove methods route every selection change through that handler.
 * getSelectHandler constructs a new handler on each call, so any state a handler keeps in its own
 * fields is not seen by the next caller.
 */
package com.drarezo.contacts.choose;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarezo.base.BaseActivity;
import com.drarezo.contacts.choose.handler.AddMemberHandler;
import com.drarezo.contacts.choose.handler.AvChatSelectHandler;
import com.drarezo.contacts.choose.handler.CreateGroupHandler;
import com.drarezo.contacts.choose.handler.CreateSessionHandler;
import com.drarezo.contacts.choose.handler.ForwardHandler;
import com.drarezo.contacts.choose.handler.MailSelectHandler;
import com.drarezo.contacts.choose.handler.MissionCardHandler;
import com.drarezo.contacts.choose.handler.NetDiskShareHandler;
import com.drarezo.contacts.choose.handler.PluginSelectHandler;
import com.drarezo.contacts.choose.handler.SelectHandler;
import com.drarezo.contacts.choose.handler.SelectMemberHandler;
import com.drarezo.contacts.choose.handler.SendFileHandler;
import com.drarezo.contacts.choose.handler.ShareHandler;
import com.drarezo.contacts.choose.handler.ShareImageSelectHandler;
import com.drarezo.contacts.choose.handler.SingleChooseHandler;
import com.drarezo.contacts.choose.handler.SystemShareHandler;
import com.drarezo.contacts.choose.handler.ZoomSelectMemberHandler;
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.widget.McCheckBox;

import java.util.Set;

@SuppressWarnings("UnusedReturnValue")
public interface ChooseEnv {
    /**
     * Request code for starting the search screen for a selection result; it reuses the platform's
     * RESULT_FIRST_USER value, and the search screen's result comes back under this code.
     */
    int SEARCH_SELECT_RESULT_CODE = Activity.RESULT_FIRST_USER;

    BaseActivity context();

    /**
     * 控制展示选择状态的viewModel
     */
    default SelectedViewModel getViewModel() {
        return SelectedViewModel.attachViewModelProvider(context());
    }

    /**
     * 操作类型
     */
    default int getActionType() {
        // A missing extra falls back to FORWARDING, which in turn makes getSelectHandler return a
        // ForwardHandler.
        return getIntent().getIntExtra(ChooseActivity.ACTION_TYPE_EXTRA, SelectActionType.FORWARDING);
    }

    /**
     * 能否选择自己
     */
    boolean canChooseOwn();

    String from();

    /**
     * 是否支持文件传输
     */
    @Deprecated
    boolean supportFileTransfer();

    /**
     * 是否支持自定义标题
     */
    boolean supportCustomTitle();

    default boolean isEnableConfirm() {
        // The bounds are inclusive. For example, with min 1 and max 9, a total of 0 or 10 disables
        // confirm, and any total from 1 to 9 enables it.
        return totalCount() >= minSelectedCount() && totalCount() <= maxSelectedCount();
    }

    int totalCount();

    int minSelectedCount();

    int maxSelectedCount();

    /**
     * 选择结果
     *
     * @param selectedItem 用户对象
     */
    void setResult(SelectedItem selectedItem);

    /**
     * 选择结果 always Multiple
     */
    void setResultForMulti();

    default void addSelected(SelectedItem selectedItem) {
        // Adding goes through the handler for the current action type, so each flow can apply its
        // own rules; a fresh handler is built for every call.
        getSelectHandler().onAddSelectedItem(selectedItem);
    }

    void clearSelected();

    default void removeSelected(SelectedItem selectedItem) {
        getSelectHandler().onRemoveSelectedItem(selectedItem);
    }

    boolean checkSelected(SelectedItem selectedItem);

    <T extends SelectedItem> Set<T> getSelectedItemSet();

    /**
     * May be null when the picker was opened without an initial selection; ChooseIndexFragment
     * treats null the same as an empty set.
     */
    @Nullable
    <T extends SelectedItem> Set<T> getOriginalSelectedItemSet();

    /**
     * 已经选择的总次数
     *
     * @param isGroup 是否计算群组成员（去重）
     */
    int getSelectedItemTotalCount(boolean isGroup);

    // 设置结果选择框特殊处理
    default void setCheckBoxCanChooseOwn(McCheckBox checkBox, SelectedItem info) {
        // An item counts as the current user only if it is a user whose key and app key both match
        // the SDK values; the same uid under a different app key is not treated as self.
        boolean own = info != null && info.isUser() && TextUtils.equals(info.uniqueKey(), MucSdk.uid()) && TextUtils.equals(info.appkey(), MucSdk.appKey());
        // The box is disabled only for the current user's own item, and only when the picker
        // disallows choosing self.
        checkBox.setEnabled(canChooseOwn() || !own);
        // The checked state mirrors the current selection set, and a null item is shown unchecked.
        checkBox.setChecked(info != null && getSelectedItemSet().contains(info));
    }

    void addFragment(McChooseFragment fragment);

    void notifyItemChange(SelectedItem selectedItem);

    /**
     * 只选择user 不允许选group
     */
    boolean onlySelectUser();

    /**
     * 是否多选
     */
    boolean isMultiple();

    void forceMultiple();

    /**
     * 是否能移除初始列表
     */
    boolean canRemoveOrigin();

    void showSelected();

    @NonNull
    default SelectHandler getSelectHandler() {
        // SHARE and SHARE_FROM_INTENT share one handler type. Any action type not listed,
        // including FORWARDING, gets a ForwardHandler.
        switch (getActionType()) {
            case SelectActionType.CREATE_SESSION:
                return new CreateSessionHandler(this);
            case SelectActionType.SINGLE_CHOOSE:
                return new SingleChooseHandler(this);
            case SelectActionType.ADD_MEMBER:
                return new AddMemberHandler(this);
            case SelectActionType.CREATE_GROUP:
                return new CreateGroupHandler(this);
            case SelectActionType.SHARE:
            case SelectActionType.SHARE_FROM_INTENT:
                return new ShareHandler(this);
            case SelectActionType.SHARE_TO_MEIXIN:
                return new ShareImageSelectHandler(this);
            case SelectActionType.SELECT_FOR_MAIL:
                return new MailSelectHandler(this);
            case SelectActionType.SELECT_FOR_PLUGIN:
                return new PluginSelectHandler(this);
            case SelectActionType.SEND_FILE:
                return new SendFileHandler(this);
            case SelectActionType.SELECT_MEMBER:
                return new SelectMemberHandler(this);
            case SelectActionType.NETDISK_SHARE:
                return new NetDiskShareHandler(this);
            case SelectActionType.ZOOM_SELECT_MEMBER:
                return new ZoomSelectMemberHandler(this);
            case SelectActionType.AVCHAT_SELECT_MEMBER:
                return new AvChatSelectHandler(this);
            case SelectActionType.SYSTEM_SHARE:
                return new SystemShareHandler(this);
            case SelectActionType.MISSION_CARD:
                return new MissionCardHandler(this);
            case SelectActionType.FORWARDING:
            default:
                return new ForwardHandler(this);
        }
    }

    Intent getIntent();
}
