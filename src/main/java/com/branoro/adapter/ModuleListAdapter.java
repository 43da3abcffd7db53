/*
 * Shows each module as a list row with its name, round icon, favorite control and update control,
 * and passes taps on to the module bean. getView reuses a recycled row when it gets one, finds the
 * child views again through a new ViewHolder, and tags the row with the module identifier.
 * Favorite and upgrade actions go to ModuleBean, and image loading goes through ApplicationBean.
 */
package com.branoro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.branoro.bean.ApplicationBean;
import com.branoro.bean.ModuleBean;
import com.branoro.common.config.URL;
import com.branoro.mmp2.R;
import com.branoro.model.ModuleInfo;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;

@EBean
public class ModuleListAdapter
    extends MdBaseAdapter<ModuleInfo>
{

    @Bean
    ModuleBean moduleBean;
    @Bean
    ApplicationBean applicationBean;
    @SystemService
    LayoutInflater inflater;
    @RootContext
    Context context;

    @AfterInject
    void afterInject() {
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_module_list_item, null);
        }
        // A new holder is built on every call because the row's tag holds the identifier and not
        // the holder, so the child views are looked up each time.
        ViewHolder holder = new ViewHolder(convertView);
        final ModuleInfo item = getItem(position);
        // A null item leaves the row as it was inflated or recycled, with its old contents.
        if (item != null) {
            convertView.setTag(item.getIdentifier());
            holder.name_tv.setText(item.getName());
            // Auto-favorited modules show a fixed icon and cannot be toggled; other modules show
            // the selected or the add icon depending on their favorited flag.
            if (item.isAutoFav()) {
                holder.fav_btn.setEnabled(false);
                holder.fav_btn.setImageResource(R.drawable.ic_fixed);
            } else {
                holder.fav_btn.setEnabled(true);
                if (item.isFavorited()) {
                    holder.fav_btn.setImageResource(R.drawable.ic_select);
                } else {
                    holder.fav_btn.setImageResource(R.drawable.ic_fav_add_default);
                }
            }
            applicationBean.loadUrlImageRound(holder.icon_iv, URL.getDownloadUrl(item.getIcon()), R.drawable.appicon);
            // Disabled for auto-favorite items as well, matching the button, so the click listener
            // below only fires for modules that can be toggled.
            holder.fav_layout.setEnabled(((item.isAutoFav())? false: true));
            holder.fav_layout.setOnClickListener(new View.OnClickListener() {


                public void onClick(View v) {
                    moduleBean.favorite(item);
                }

            }
            );
            // The update icon is visible only for updatable modules and GONE otherwise, so its
            // upgrade listener can only be tapped when an upgrade exists.
            holder.update_iv.setVisibility(((item.isUpdatable())? View.VISIBLE: View.GONE));
            holder.update_iv.setOnClickListener(new View.OnClickListener() {


                public void onClick(View v) {
                    moduleBean.upgrade(item);
                }

            }
            );
        }
        return convertView;
    }

    public static class ViewHolder {

        public TextView name_tv;
        public ImageView icon_iv;
        public ImageView fav_btn;
        public ProgressBar progress_bar;
        public View fav_layout;
        public ImageView update_iv;

        public ViewHolder(View convertView) {
            // A null view leaves every field null.
            if (convertView!= null) {
                name_tv = ((TextView)convertView.findViewById(R.id.name_tv));
                icon_iv = ((ImageView) convertView.findViewById(R.id.icon_iv));
                fav_btn = ((ImageView) convertView.findViewById(R.id.fav_btn));
                progress_bar = ((ProgressBar) convertView.findViewById(R.id.progress_bar));
                update_iv = ((ImageView) convertView.findViewById(R.id.update_iv));
                fav_layout = convertView.findViewById(R.id.fav_layout);
            }
        }

    }

}
