/*
 * Shows a full-width drop-down popup under an anchor view with four session filters: all, unread,
 * group and service number. While it is open, the session container and bottom navigation get a
 * mask foreground, which is cleared when the popup is dismissed. FilterListener marks the current
 * filter as selected; on a tap it selects that row, sets the title TextView to the filter's
 * string, passes the type to the Callback and closes the popup, and dismissal then calls
 * onDismiss. The activity's window must contain container_session, bottom_navigation and
 * tv_msg_only.
 */
package com.drarezo.session.utils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.drarezo.im.api.type.SessionFilterType;
import com.branoro.mmp2.R;

import app.eventbus.analytics.AnalyticsTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息筛选过滤
 */
public class SessionFilterHelper {

    /**
     * On a filter tap, onSelected runs before onDismiss, because onClick notifies the callback
     * first and dismisses afterwards.
     */
    public interface Callback {
        void onSelected(SessionFilterType type);

        void onDismiss();
    }

    public static void showView(FragmentActivity activity, View anchorView,
                                SessionFilterHelper.Callback callback, SessionFilterType parentType) {
        // Tracked on every call, even when the activity is null or finishing and no popup is
        // shown.
        AnalyticsTracker.track("message_click_messageFilter", null);
        if (null != activity && !activity.isFinishing()) {
            View root = LayoutInflater.from(activity).inflate(R.layout.p_session_filter_layout, null);
            PopupWindow popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            root.setFocusable(true);
            root.setFocusableInTouchMode(true);
            //获取底部
            View decorView = activity.getWindow().getDecorView();
            // These views are looked up in the activity's window, not in the popup; if one is
            // missing, the setForeground calls below throw.
            FrameLayout container = decorView.findViewById(R.id.container_session);
            BottomNavigationView bottomNavigation = decorView.findViewById(R.id.bottom_navigation);
            TextView titleTV = decorView.findViewById(R.id.tv_msg_only);

            container.setForeground(ContextCompat.getDrawable(activity, R.color.p_session_fiter_mask));
            bottomNavigation.setForeground(ContextCompat.getDrawable(activity, R.color.p_session_fiter_mask));
            // The listener is not kept in a variable; it stays reachable through the click
            // listeners it sets on the four rows.
            new FilterListener(root, callback, popupWindow, titleTV, parentType);
            // Clears the mask however the popup closes, whether by an outside tap, the back key or
            // after a pick.
            popupWindow.setOnDismissListener(() -> {
                if (null != callback) callback.onDismiss();
                container.setForeground(null);
                bottomNavigation.setForeground(null);
            });
            popupWindow.setFocusable(true);
            // Focusable, with a transparent background and outside touches enabled, lets a tap
            // outside or the back key close the popup.
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.SessionCategoryPopupMenu);
            popupWindow.showAsDropDown(anchorView, 0, 0);
        }
    }

    public static class FilterListener implements View.OnClickListener {
        public Callback callback;
        public PopupWindow popupWindow;
        public TextView titleTV;
        public List<FilterType> list;

        public FilterListener(View root, Callback callback, PopupWindow popupWindow, TextView titleTV, SessionFilterType parentType) {
            this.callback = callback;
            this.popupWindow = popupWindow;
            this.titleTV = titleTV;
            // Order matters: setSelectedState picks rows by index 0 to 3 in exactly this order.
            list = new ArrayList<>(4);
            list.add(new FilterType(root.findViewById(R.id.session_filter_all), SessionFilterType.ALL, R.string.mc_home_message));
            list.add(new FilterType(root.findViewById(R.id.session_filter_unread), SessionFilterType.UNREAD, R.string.session_filter_unread));
            list.add(new FilterType(root.findViewById(R.id.session_filter_group), SessionFilterType.GROUP, R.string.session_filter_group));
            list.add(new FilterType(root.findViewById(R.id.session_filter_service_no), SessionFilterType.SERVICE_NO, R.string.session_filter_service_no));
            for (FilterType filterType : list) {
                filterType.tv.setOnClickListener(this);
            }
            setSelectedState(parentType);
        }

        /**
         * Selects only the matching row and leaves the others as inflated; any type not listed
         * falls back to the ALL row, and a null type throws at the switch.
         */
        private void setSelectedState(SessionFilterType type) {
            switch (type) {
                case ALL:
                    list.get(0).tv.setSelected(true);
                    break;
                case UNREAD:
                    list.get(1).tv.setSelected(true);
                    break;
                case GROUP:
                    list.get(2).tv.setSelected(true);
                    break;
                case SERVICE_NO:
                    list.get(3).tv.setSelected(true);
                    break;
                default:
                    list.get(0).tv.setSelected(true);
                    break;
            }
        }

        @Override
        public void onClick(View v) {
            // Stays null if v matches none of the rows, in which case the callback receives null.
            SessionFilterType selectedType = null;

            for (FilterType filterType : list) {
                // Rows are matched by view id; for example, tapping session_filter_group selects
                // row 2, sets the title to session_filter_group and passes GROUP.
                if (v.getId() == filterType.tv.getId()) {
                    filterType.tv.setSelected(true);
                    selectedType = filterType.type;
                    titleTV.setText(filterType.titleId);
                } else {
                    filterType.tv.setSelected(false);
                }
            }
            if (null != callback) callback.onSelected(selectedType);
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        }

    }

    /**
     * Pairs a row's view with the filter it picks and the string resource shown as the title once
     * that filter is chosen.
     */
    public static class FilterType {
        public SessionFilterType type;
        public TextView tv;
        public int titleId;

        public FilterType(TextView tv, SessionFilterType type, int titleId) {
            this.tv = tv;
            this.type = type;
            this.titleId = titleId;
        }
    }
}
