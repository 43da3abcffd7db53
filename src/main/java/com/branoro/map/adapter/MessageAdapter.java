/*
 * Binds message conversations to list rows, each split into a full-width left pane and a
 * fixed-width right pane whose tap reports the row position to a ListListener. getView fills title
 * and date, plus a fixed name and icon for SYS and WALLET messages, then calls handleData. Off the
 * main thread, handleData reads unread counts and, for APP and SER_NO messages, the module or
 * subscribed service from the DAOs. Results return through refreshNum, refresModule and
 * refresService on the UI thread. Each checks holder.item against the item it started for, so a
 * recycled row never shows another message's data.
 */
package com.branoro.map.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branoro.bean.ApplicationBean;
import com.branoro.common.config.URL;
import com.branoro.common.log.FxLog;
import com.branoro.common.util.ScreenUtil;
import com.branoro.common.util.TimeUtil;
import com.branoro.database.MessageDao;
import com.branoro.database.ModuleDao;
import com.branoro.database.ServiceSubscribeDao;
import com.branoro.map.R;
import com.branoro.model.MessageInfo;
import com.branoro.model.ModuleInfo;
import com.branoro.model.ServiceSubscribeInfo;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.res.StringRes;

@EBean
public class MessageAdapter extends MdBaseAdapter<MessageInfo> {

    @RootContext
    Context context;

    @SystemService
    LayoutInflater inflater;

    @Bean
    ApplicationBean applicationBean;

    @Bean
    MessageDao messageDao;

    @Bean
    ModuleDao moduleDao;

    @Bean
    ServiceSubscribeDao serviceSubscribeDao;

    @StringRes(R.string.push_wallet)
    String push_wallet;

    @StringRes(R.string.push_sys)
    String push_sys;

    /**
     * Width in pixels of every row's right pane, converted from 60 dp in afterInject.
     */
    private int mRightWidth = 0;

    private ListListener listListener;

    @AfterInject
    void afterInject() {
        // Needs context and applicationBean, so it must run only after they are injected.
        applicationBean.inject(this);
        mRightWidth = ScreenUtil.dip2px(context, 60);
    }

    public int getRightWidth() {

        return mRightWidth;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when there is no view to recycle; its holder is kept as the
        // view's tag so later binds skip the lookups.
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.view_message_list_item, null);
            holder.icon_iv = (ImageView) convertView.findViewById(R.id.icon_iv);
            holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
            holder.message_tv = (TextView) convertView.findViewById(R.id.message_tv);
            holder.del_iv = (ImageView) convertView.findViewById(R.id.del_iv);
            holder.item_left = (LinearLayout) convertView.findViewById(R.id.item_left);
            holder.item_right = (LinearLayout) convertView.findViewById(R.id.item_right);
            holder.date_tv = (TextView) convertView.findViewById(R.id.message_item_date);
            holder.times_tv = (TextView) convertView.findViewById(R.id.message_item_times);
            holder.mute_tv = (ImageView) convertView.findViewById(R.id.message_item_mute);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Sizes are set on every bind, so a recycled row always gets a full-width left pane and a
        // right pane exactly mRightWidth wide.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
        holder.item_left.setLayoutParams(lp1);

        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth,
            ViewGroup.LayoutParams.MATCH_PARENT);
        holder.item_right.setLayoutParams(lp2);
        // The position is stored on the right pane and read back from its tag when tapped; with no
        // ListListener set, the tap does nothing.
        holder.item_right.setTag(position);
        final MessageInfo item = getItem(position);
        // Set before handleData starts, because the UI-thread callbacks compare against it by
        // reference; a null item also overwrites it, so late results for the old item are
        // discarded.
        holder.item = item;
        if (item != null) {
            holder.message_tv.setText(item.getTitle());
            holder.date_tv.setText(TimeUtil.timeTransform(context, item.getUpdateTime()));

            // This returns at once; the badge and any APP/SER_NO name and icon are applied later
            // on the UI thread, and only while the holder is still bound to this item.
            handleData(item, holder);

            // APP and SER_NO rows get their name and icon only from the DAO lookups in handleData,
            // not here.
            if (item.getType().equals(MessageDao.MessageType.SYS.toString())) {
                holder.name_tv.setText(push_sys);
                holder.icon_iv.setImageResource(R.drawable.appicon);
            } else if (item.getType().equals(MessageDao.MessageType.WALLET.toString())) {
                holder.name_tv.setText(push_wallet);
                holder.icon_iv.setImageResource(R.drawable.appicon);
            }

            holder.item_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = Integer.valueOf(v.getTag().toString());
                    if (listListener != null) {
                        listListener.clickDel(position);
                    }
                }
            });
        }

        return convertView;
    }

    @Background
    void handleData(MessageInfo item, ViewHolder holder) {
        // times starts at 0, so an unknown type or a failing count query hides the badge. If only
        // the module or service lookup throws, the count already read is still shown, because
        // refreshNum runs in finally.
        long times = 0;
        try {
            if (item.getType().equals(MessageDao.MessageType.SYS.toString())) {

                times = messageDao.queryUnreadForSys();

            } else if (item.getType().equals(MessageDao.MessageType.APP.toString())) {

                times = messageDao.queryUnreadForApp(item.getIdentifier());

                ModuleInfo module = moduleDao.queryForIdentifier(item.getIdentifier());

                refresModule(item, module, holder);

            } else if (item.getType().equals(MessageDao.MessageType.WALLET.toString())) {
                times = messageDao.queryUnreadForWallet();
            } else if (item.getType().equals(MessageDao.MessageType.SER_NO.toString())) {
                times = messageDao.queryUnreadForSerNo(item.getIdentifier());

                ServiceSubscribeInfo info = serviceSubscribeDao.queryForId(item.getIdentifier());

                refresService(item, info, holder);
            }
        } catch (Exception e) {
            // Errors are only logged; the row keeps whatever name and icon it had.
            FxLog.e(e.getMessage());
        } finally {
            refreshNum(item, times, holder);
        }
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    void refreshNum(MessageInfo item, long times, ViewHolder holder) {
        // A holder rebound to another item meanwhile keeps that item's badge.
        if (holder.item != item) {
            return;
        }
        // For example, 3 unread shows "3" while 0 sets the badge GONE so it takes no space.
        if (times > 0) {
            holder.times_tv.setVisibility(View.VISIBLE);
            holder.times_tv.setText(String.valueOf(times));
        } else {
            holder.times_tv.setVisibility(View.GONE);
        }
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    void refresModule(MessageInfo item, ModuleInfo module, ViewHolder holder) {
        // When no module is found, or the holder now shows another item, the row's name and icon
        // are left unchanged.
        if (module != null && holder.item == item) {
            holder.name_tv.setText(module.getName());
            // The icon is loaded from the download URL for the module's icon, with appicon passed
            // as the default resource.
            applicationBean.loadUrlImageRound(holder.icon_iv, URL.getDownloadUrl(module.getIcon()), R.drawable.appicon);
        }
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    void refresService(MessageInfo item, ServiceSubscribeInfo info, ViewHolder holder) {
        if (info != null && holder.item == item) {
            holder.name_tv.setText(info.getServiceName());
            applicationBean.loadUrlImageRound(holder.icon_iv, URL.getDownloadUrl(info.getIcon()), R.drawable.appicon);
        }
    }

    /**
     * A later call replaces the listener; passing null makes taps on the right pane do nothing.
     */
    public void setListListener(ListListener listListener) {
        this.listListener = listListener;
    }

    /**
     * Per-row view cache; item is the message the row is currently bound to.
     */
    static class ViewHolder {
        MessageInfo item;
        ImageView icon_iv, mute_tv, del_iv;
        TextView name_tv, message_tv, date_tv, times_tv;
        LinearLayout item_left, item_right;
    }

    /**
     * clickDel receives the adapter position of the tapped row.
     */
    public interface ListListener {
        void clickDel(int position);
    }

}
