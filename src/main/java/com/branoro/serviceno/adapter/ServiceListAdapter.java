/*
 * Feeds a RecyclerView whose position 0 is a search row, followed by one row per ServiceInfo, so
 * an item at list index i sits at adapter position i + 1. The search row exists only while items
 * is non-empty, and every notify call here adds or subtracts one to keep that offset. Taps on the
 * search row, an item row or its subscribe button go to OnItemClickListener, and the subscribe tap
 * also sends a tracking event.
 */
package com.branoro.serviceno.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.drarezo.util.LocaleHelper;
import com.drarezo.util.SizeUtils;
import com.branoro.serviceno.R;
import com.branoro.serviceno.info.ServiceInfo;

import app.eventbus.analytics.AnalyticsTracker;

import java.util.ArrayList;
import java.util.List;

public class ServiceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  public static final int TYPE_SEARCH = 0;
  public static final int TYPE_ITEM = TYPE_SEARCH + 1;

  public List<ServiceInfo> items = new ArrayList<>();

  @Override
  public int getItemCount() {
    // An empty list shows nothing, not even the search row; three items give a count of 4.
    return items.isEmpty() ? 0 : items.size() + 1;
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof ItemHolder) {
      ItemHolder itemHolder = (ItemHolder) holder;
      // Subtracts the search row offset.
      final ServiceInfo item = items.get(position - 1);
      itemHolder.nameView.setText(item.getServiceTitle(
          LocaleHelper.getLocale(itemHolder.itemView.getContext()).toString()));
      itemHolder.summaryView.setText(item.getServiceSubTitle(
          LocaleHelper.getLocale(itemHolder.itemView.getContext()).toString()));
      Glide.with(itemHolder.itemView.getContext())
          .load(item.getIcon())
          .apply(new RequestOptions()
              .placeholder(R.drawable.sn_default_icon)
              .centerCrop()
              .transforms(new CenterCrop(), new RoundedCorners(SizeUtils.dp2px(itemHolder.itemView.getContext(), 8)))
              .dontAnimate())
          .into(itemHolder.iconView);

      // Text and color both depend on isHasSubed, so a subscribe change needs a rebind of that
      // row.
      itemHolder.buttonView.setText(item.isHasSubed() ?
          R.string.sn_subscribed :
          R.string.sn_subscribe);
      itemHolder.buttonView.setVisibility(View.VISIBLE);
      itemHolder.buttonView.setTextColor(ContextCompat.getColor(
          itemHolder.itemView.getContext(),
          item.isHasSubed() ?
              R.color.sn_btn_sub_txt :
              R.color.sn_btn_sub_txt1));
      itemHolder.itemView.setOnClickListener(view -> {
        if (itemClickListener != null) {
          itemClickListener.onItemClick(itemHolder, item);
        }
      });
      // The tracking event is sent whether or not a listener is set.
      itemHolder.buttonView.setOnClickListener(view -> {
        if (itemClickListener != null) {
          itemClickListener.onButtonClick(itemHolder, item);
        }
        Bundle param = new Bundle();
        param.putString("module_name1", "通讯录");
        param.putString("module_name2", "已关注服务号");
        param.putString("module_name3", "全部服务号");
        param.putString("page_name", "全部服务号");
        param.putString("object_type", "subscription");
        param.putString("object_name", item.getTitle());
        param.putString("object_id", item.getSid());
        param.putString("page_eng_name", "page_all_subscription");
        param.putString("unique_id", "20000056");
        param.putString("element_id", "click_button_follow");
        param.putString("element_content", "关注");
        AnalyticsTracker.track("user_behavior_event",param);
      });
    } else {
      holder.itemView.setOnClickListener(view -> {
        if (itemClickListener != null) {
          itemClickListener.onSearchClick(holder);
        }
      });
    }
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // getItemViewType makes position 0 the only TYPE_SEARCH row.
    if (viewType == TYPE_SEARCH) {
      return new SearchHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_service_search,
          parent,
          false));
    } else {
      return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_service_list_item,
          parent,
          false));
    }
  }

  public void setData(List<ServiceInfo> serviceInfoList) {
    // A null list is ignored and the current items stay.
    if (serviceInfoList == null) {
      return;
    }

    // Keeps the caller's list object itself, so the later addData, insertItem and updateItem calls
    // change that same list.
    items = serviceInfoList;

    notifyDataSetChanged();
  }

  public void addData(List<ServiceInfo> serviceInfoList) {
    if (serviceInfoList != null && !serviceInfoList.isEmpty()) {
      boolean wasEmpty = items.isEmpty();
      // Five existing items fill adapter positions 0 to 5, so new rows start at 6. From empty, the
      // search row is inserted too: adding 3 items inserts the range (0, 4).
      int startIndex = wasEmpty ? 0 : items.size() + 1;
      items.addAll(serviceInfoList);
      notifyItemRangeInserted(startIndex, wasEmpty ? serviceInfoList.size() + 1 : serviceInfoList.size());
    }
  }

  public void updateItem(ServiceInfo serviceInfo) {
    // Looks the item up by equals; if it is not found, the index is -1 and set throws.
    int index = indexOfItem(serviceInfo);
    items.set(index, serviceInfo);
    notifyItemChanged(index + 1);
  }

  public void insertItem(ServiceInfo serviceInfo, int index) {
    items.add(index, serviceInfo);
    if (items.size() == 1) {
      // The first item also brings in the search row, so positions 0 and 1 are inserted.
      notifyItemRangeInserted(0, 2);
    } else {
      // Shifted by one for the search row.
      notifyItemInserted(index + 1);
    }
  }

  public int indexOfItem(ServiceInfo serviceInfo) {
    return items.indexOf(serviceInfo);
  }

  @Override
  public int getItemViewType(int position) {
    return position == 0 ? TYPE_SEARCH : TYPE_ITEM;
  }

  public OnItemClickListener itemClickListener;

  public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
    this.itemClickListener = onItemClickListener;
  }

  public interface OnItemClickListener {
    void onItemClick(ItemHolder holder, ServiceInfo item);

    void onButtonClick(ItemHolder holder, ServiceInfo item);

    void onSearchClick(RecyclerView.ViewHolder holder);
  }

  /**
   * Looks up its views once, so onBindViewHolder only sets their content.
   */
  public static class ItemHolder extends RecyclerView.ViewHolder {
    public TextView nameView;
    public TextView summaryView;
    public ImageView iconView;
    public TextView buttonView;

    public ItemHolder(@NonNull View itemView) {
      super(itemView);
      nameView = itemView.findViewById(R.id.name_tv);
      summaryView = itemView.findViewById(R.id.summary_tv);
      iconView = itemView.findViewById(R.id.icon_iv);
      buttonView = itemView.findViewById(R.id.btn_subscribe);
    }
  }

  /**
   * Has no fields; onBindViewHolder gives it only a click listener.
   */
  public static class SearchHolder extends RecyclerView.ViewHolder {

    public SearchHolder(@NonNull View itemView) {
      super(itemView);
    }
  }

  public boolean isEmpty() {
    return this.items.isEmpty();
  }
}
