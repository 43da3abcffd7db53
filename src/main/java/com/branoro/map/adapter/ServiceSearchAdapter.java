/*
 * Shows service subscriptions as search results, one row per ServiceSubscribeInfo with its name,
 * summary and round icon. All rows share a single layout, so reusing convertView needs no type
 * check.
 */
package com.branoro.map.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.bean.ApplicationBean;
import com.branoro.bean.ModuleBean;
import com.branoro.common.config.URL;
import com.branoro.map.R;
import com.branoro.model.ServiceSubscribeInfo;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;

/**
 * 搜索公众号适配器
 *
 */
@EBean
public class ServiceSearchAdapter extends MdBaseAdapter<ServiceSubscribeInfo> {

    @RootContext
    Context context;
    @SystemService
    LayoutInflater inflater;
    @Bean
    ApplicationBean applicationBean;
    @Bean
    ModuleBean moduleBean;

    @AfterInject
    void afterInject() {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new view is inflated only when the list has none to recycle; its holder is stored as
        // the tag so that later reuse skips the id lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_service_list_item, null);

            holder = new ViewHolder();
            holder.icon_iv = (ImageView) convertView.findViewById(R.id.icon_iv);
            holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
            holder.summary_tv = (TextView) convertView.findViewById(R.id.summary_tv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ServiceSubscribeInfo subscribe = getItem(position);
        // A null item is skipped, and the row's views are left unchanged.
        if (subscribe != null) {
            holder.name_tv.setText(subscribe.getServiceName());
            holder.summary_tv.setText(subscribe.getSummary());
            // The icon id is turned into a download URL and loaded as a rounded image, with
            // appicon shown as the placeholder.
            applicationBean.loadUrlImageRound(holder.icon_iv, URL.getDownloadUrl(subscribe.getIcon()), R.drawable.appicon);
        }

        return convertView;
    }

    static class ViewHolder {

        ImageView icon_iv;
        TextView name_tv;
        TextView summary_tv;
    }
}
