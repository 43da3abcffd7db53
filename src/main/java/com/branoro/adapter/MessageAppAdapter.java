/*
 * Shows module names one per row and keeps layout state for a swipe list. afterInject derives the
 * width of the right-hand part from 80 dp. notifyDataSetChanged first calls the swipe list's
 * clearPostionNotMove when a SwipeListView has been set, then does the normal refresh. The remark
 * listener is only stored here.
 */
package com.branoro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branoro.common.util.ScreenUtil;
import com.branoro.model.ModuleInfo;
import com.branoro.widget.SwipeListView;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;

/**
 * The app messages list: one module per row, in a swipe list whose rows open a right part of
 * getRightWidth() pixels; the listener hears when a remark is started and finished.
 */
@EBean
public class MessageAppAdapter extends MdBaseAdapter<ModuleInfo> {

    public interface OnClickRemarkListener {
        void clickRemark();

        void completeRemark();
    }

    @SystemService
    LayoutInflater inflater;

    @RootContext
    Context context;

    private int mRightWidth;
    private SwipeListView mSwipeListView;
    private OnClickRemarkListener mOnClickRemarkListener;

    @AfterInject
    void afterInject() {
        // Computed once, after injection, because the conversion needs the context to be set.
        mRightWidth = ScreenUtil.dip2px(context, 80);
    }

    public int getRightWidth() {
        return mRightWidth;
    }

    public void setSwipeListView(SwipeListView swipeListView) {
        mSwipeListView = swipeListView;
    }

    public void setOnClickRemarkListener(OnClickRemarkListener listener) {
        mOnClickRemarkListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        // setSwipeListView is optional, and without it only the base refresh happens. setData,
        // addData, removeData and clearData all call notifyDataSetChanged, so every data change
        // also reaches the swipe list.
        if (mSwipeListView != null) {
            mSwipeListView.clearPostionNotMove();
        }
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        TextView text = (TextView) convertView.findViewById(android.R.id.text1);
        // Each row shows the getName() of its ModuleInfo.
        text.setText(getItem(position).getName());
        return convertView;
    }
}
