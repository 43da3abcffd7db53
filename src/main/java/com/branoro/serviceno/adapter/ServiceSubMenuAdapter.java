/*
 * Lists menu entry names in rows of one fixed height, 40dp unless set otherwise, with a divider
 * under each row except the last.
 */
package com.branoro.serviceno.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.drarezo.util.SizeUtils;
import com.branoro.commonui.adapter.McBaseAdapter;
import com.branoro.serviceno.R;
import com.branoro.serviceno.info.ServiceMenuInfo;

public class ServiceSubMenuAdapter extends McBaseAdapter<ServiceMenuInfo> {
  public int itemHeight;

  public ServiceSubMenuAdapter(Context context) {
    itemHeight = SizeUtils.dp2px(context, 40);
  }

  /**
   * Takes effect only for rows created after the call, because the height is set when a row is
   * inflated.
   */
  public void setItemHeight(int itemHeight) {
    this.itemHeight = itemHeight;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    MenuHolder holder;
    if (convertView == null) {
      convertView = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.view_common_text_list_item, null);
      convertView
          .setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
              itemHeight));
      holder = new MenuHolder();
      holder.nameView = (TextView) convertView.findViewById(R.id.name_tv);
      holder.dividerView = convertView.findViewById(R.id.divider);
      convertView.setTag(holder);
    } else {
      holder = (MenuHolder) convertView.getTag();
    }
    ServiceMenuInfo item = getItem(position);
    if (item != null) {
      holder.nameView.setText(item.getName());
    }
    // Despite the name, this is true for every row except the last; with 3 items, rows 0 and 1
    // show a divider and row 2 does not.
    boolean isLast = position < getCount() - 1;
    // A layout with no divider view is tolerated.
    if (holder.dividerView != null) {
      holder.dividerView.setVisibility(isLast ? View.VISIBLE : View.GONE);
    }
    return convertView;
  }

  public static class MenuHolder {
    public TextView nameView;
    public View dividerView;
  }
}
