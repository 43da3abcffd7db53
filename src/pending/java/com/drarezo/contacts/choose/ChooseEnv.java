package com.drarezo.contacts.choose;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarezo.base.BaseActivity;
import com.drarezo.contacts.choose.handler.SelectHandler;
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.widget.McCheckBox;

import java.util.Set;

/**
 * Interface the chooser screens call to read settings and change the shared selection; mutators
 * may return values that callers ignore.
 */
@SuppressWarnings("UnusedReturnValue")
public interface ChooseEnv {
    /**
     * Request code for the search screen; it equals Activity.RESULT_FIRST_USER, which is 1.
     */
    int SEARCH_SELECT_RESULT_CODE = Activity.RESULT_FIRST_USER;

    BaseActivity context();

    /**
     * 控制展示选择状态的viewModel
     */
    SelectedViewModel getViewModel();

    /**
     * 操作类型
     */
    int getActionType();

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

    boolean isEnableConfirm();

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

    void addSelected(SelectedItem selectedItem);

    void clearSelected();

    void removeSelected(SelectedItem selectedItem);

    boolean checkSelected(SelectedItem selectedItem);

    <T extends SelectedItem> Set<T> getSelectedItemSet();

    /**
     * Null when no initial selection was given, so callers check for null before iterating.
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
    void setCheckBoxCanChooseOwn(McCheckBox checkBox, SelectedItem info);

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

    /**
     * Never null; the index fragment calls its visibility checks without a null check.
     */
    @NonNull
    SelectHandler getSelectHandler();

    Intent getIntent();
}
