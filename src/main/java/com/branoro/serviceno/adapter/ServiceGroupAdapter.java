/*
 * Shows a swipeable list of ServiceInfo rows under sticky headers, one header per category label
 * resource that CategoryLabelMapper gives for each item's business type. setItems rebuilds the
 * header table that getHeaderId and getHeaderView read, then reapplies any active keyword filter.
 * While a filter is active, getItem and getCount read filteredList instead of the full list.
 * Delete and row taps carry the row position as a string tag on the view; itemClickListener parses
 * it back and hands the item to ServiceAction. swipeListener records the last opened row so
 * closeOpenedSwipe can close it.
 */
package com.branoro.serviceno.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.daimajia.swipe.SwipeLayout;
import com.drarezo.util.LocaleHelper;
import com.drarezo.util.SizeUtils;
import com.branoro.serviceno.R;
import com.branoro.serviceno.info.ServiceInfo;

import app.core.ui.adapter.BaseSwipeListAdapter;
import serviceno.util.CategoryLabelMapper;
import app.eventbus.analytics.AnalyticsTracker;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ServiceGroupAdapter extends BaseSwipeListAdapter<ServiceInfo>
    implements se.emilsjolander.stickylistheaders.StickyListHeadersAdapter {
  /**
   * Distinct category label ids in first-seen order; an id's index in this array is the header id.
   * It stays empty until setItems receives a non-empty list.
   */
  public Integer[] headerTypes = new Integer[0];
  /**
   * One entry per run of consecutive items sharing a category label, filled by
   * buildSectionIndexes.
   */
  public Integer[] sectionIndexes = new Integer[0];
  /**
   * The SwipeLayout most recently reported open by swipeListener; it is not cleared on close.
   */
  public SwipeLayout openedLayout;
  public ServiceAction serviceAction;

  /**
   * Null means no filter is active; otherwise it holds the matching items, possibly empty.
   */
  public List<ServiceInfo> filteredList = null;

  public void setServiceAction(ServiceAction serviceAction) {
    this.serviceAction = serviceAction;
  }

  /**
   * Starts at 0 and adds the next number each time an item's label differs from the one before it,
   * seeded from getItem(0). Labels A, A, B, A give [0, 1, 2], because a category that comes back
   * after another counts as a new section.
   */
  private Integer[] buildSectionIndexes() {
    List<Integer> sectionIndexes = new ArrayList<>();
    sectionIndexes.add(0);
    int section = 0;
    Integer preTitle =
        CategoryLabelMapper.INSTANCE.getCategoryLabelRes(getItem(0).getBusinessType());
    for (ServiceInfo info : getItems()) {
      Integer title =
          CategoryLabelMapper.INSTANCE.getCategoryLabelRes(info.getBusinessType());
      if (!title.equals(preTitle)) {
        section++;
        sectionIndexes.add(section);
        preTitle = title;
      }
    }
    return sectionIndexes.toArray(new Integer[sectionIndexes.size()]);
  }

  /**
   * Labels A, B, A give [A, B], so A rows get header id 0 and B rows get 1.
   */
  private Integer[] buildHeaderTypes() {
    List<Integer> headerTypes = new ArrayList<>();
    for (ServiceInfo companyInfo : getItems()) {
      Integer title =
          CategoryLabelMapper.INSTANCE.getCategoryLabelRes(companyInfo.getBusinessType());
      if (!headerTypes.contains(title)) {
        headerTypes.add(title);
      }
    }
    return headerTypes.toArray(new Integer[headerTypes.size()]);
  }

  @Override
  public void bindView(int position, View convertView) {
    // The holder was stored as the tag by createItemView, so every row view must come from there.
    SwipeItemHolder holder = (SwipeItemHolder) convertView.getTag();
    final ServiceInfo item = getItem(position);
    if (item != null) {
      holder.titleView.setText(item.getServiceTitle(
          LocaleHelper.getLocale(holder.summaryView.getContext()).toString()));
      holder.summaryView.setText(item.getServiceSubTitle(
          LocaleHelper.getLocale(holder.summaryView.getContext()).toString()));
      // Shows the placeholder while loading, then center-crops and rounds the corners by 8dp.
      Glide.with(convertView.getContext())
          .load(item.getIcon())
          .apply(new RequestOptions()
              .placeholder(R.drawable.sn_default_icon)
              .transforms(new CenterCrop(), new RoundedCorners(SizeUtils.dp2px(convertView.getContext(), 8)))
              .dontAnimate())
          .into(holder.iconView);
    }
    // itemClickListener parses this tag back to an int, so it must be the plain position string.
    holder.deleteView.setTag(String.valueOf(position));
    holder.deleteView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Closes the row before forwarding, so the delete button does not stay exposed.
        holder.swipeLayout.close();
        if (itemClickListener != null) {
          itemClickListener.onClick(view);
        }
      }
    });
    holder.containerView.setTag(String.valueOf(position));
    holder.containerView.setOnClickListener(itemClickListener);
    // Removing first keeps a recycled row from collecting the same listener more than once.
    holder.swipeLayout.removeSwipeListener(swipeListener);
    holder.swipeLayout.addSwipeListener(swipeListener);
  }

  @Override
  public View createItemView(int position, ViewGroup viewGroup) {
    // Inflated with no parent, so root layout params from the XML are not applied here.
    View convertView = LayoutInflater.from(viewGroup.getContext())
        .inflate(R.layout.view_service_list_item_swipe, null);
    SwipeItemHolder holder = new SwipeItemHolder();
    holder.swipeLayout = convertView.findViewById(R.id.swipe);
    holder.iconView = convertView.findViewById(R.id.icon_iv);
    holder.titleView = convertView.findViewById(R.id.name_tv);
    holder.summaryView = convertView.findViewById(R.id.summary_tv);
    holder.countView = convertView.findViewById(R.id.count_tv);
    holder.deleteView = (TextView) convertView.findViewById(R.id.del_tv);
    holder.containerView = convertView.findViewById(R.id.container);
    convertView.setTag(holder);
    return convertView;
  }

  @Override
  public int getSwipeLayoutResourceId(int position) {
    return R.id.swipe;
  }

  /**
   * Shared by the delete button and the row container; it branches on the view id. Other ids are
   * ignored.
   */
  public View.OnClickListener itemClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      int id = view.getId();
      int position = Integer.parseInt(view.getTag().toString());
      // The tracking event is sent even when the item is null, but then without object_name and
      // object_id.
      if (id == R.id.del_tv) {
        ServiceInfo item = getItem(position);
        Bundle param = new Bundle();
        param.putString("module_name1", "通讯录");
        param.putString("module_name2", "已关注服务号");
        param.putString("page_name", "已关注服务号");
        param.putString("page_eng_name", "page_follow_subscription");
        param.putString("unique_id", "20000054");
        param.putString("element_id", "click_button_cancel_follow");
        param.putString("element_content", "取消关注");
        if (item != null) {
          if(serviceAction != null) {
            serviceAction.onDel(item);
          }
          param.putString("object_name", item.getTitle());
          param.putString("object_id", item.getSid());
        }
        AnalyticsTracker.track("user_behavior_event", param);
      } else if (id == R.id.container) {
        ServiceInfo item = getItem(position);
        // The item is passed on without a null check.
        if(serviceAction != null) {
          serviceAction.onClick(item);
        }
      }
    }
  };

  @Override
  public View getHeaderView(int position, View convertView, ViewGroup viewGroup) {
    HeaderHolder holder;
    if (convertView == null) {
      holder = new HeaderHolder();
      convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sn_view_group_header,
          viewGroup, false);
      holder.titleView = (TextView) convertView.findViewById(R.id.index);
      holder.arrowView = (ImageView) convertView.findViewById(R.id.arrow);
      convertView.setTag(holder);
    } else {
      holder = (HeaderHolder) convertView.getTag();
    }
    // With a filter active this resolves through filteredList, so headers match the visible rows.
    ServiceInfo item = getItem(position);
    if (item != null) {
      Integer titleId =CategoryLabelMapper.INSTANCE
              .getCategoryLabelRes(item.getBusinessType());
      // setText receives a string resource id here, not literal text.
      holder.titleView.setText(titleId);
    } else {
      holder.titleView.setText("#");
    }
    // The arrow shows only when a ServiceAction is set, because the collapsed state comes from it.
    if (serviceAction != null) {
      holder.arrowView.setVisibility(View.VISIBLE);
      // Same drawable in both; the rotation shows the state, as on a header tap.
      if (serviceAction.isHeaderCollapsed(getHeaderId(position))) {
        holder.arrowView.setImageResource(R.drawable.p_contacts_arrow_collapse);
        holder.arrowView.setRotation(-90f);
      } else {
        holder.arrowView.setImageResource(R.drawable.p_contacts_arrow_collapse);
        holder.arrowView.setRotation(0f);
      }
    } else {
      holder.arrowView.setVisibility(View.GONE);
    }
    return convertView;
  }

  /**
   * Only onOpen does anything: it remembers the opened row.
   */
  public SwipeLayout.SwipeListener swipeListener = new SwipeLayout.SwipeListener() {
    @Override
    public void onStartOpen(SwipeLayout swipeLayout) {

    }

    @Override
    public void onOpen(SwipeLayout swipeLayout) {
      openedLayout = (SwipeLayout) swipeLayout;
    }

    @Override
    public void onStartClose(SwipeLayout swipeLayout) {

    }

    @Override
    public void onClose(SwipeLayout swipeLayout) {

    }

    @Override
    public void onUpdate(SwipeLayout swipeLayout, int i, int i1) {

    }

    @Override
    public void onHandRelease(SwipeLayout swipeLayout, float v, float v1) {

    }
  };

  @Override
  public void setItems(Collection<ServiceInfo> items) {
    // When the new list is empty, the old headerTypes and sectionIndexes are kept, since both
    // builders read the first item.
    super.setItems(items);
    if (getItems().size() > 0) {
      headerTypes = buildHeaderTypes();
      sectionIndexes = buildSectionIndexes();
    }
    if(filteredList != null) {
      // Reruns the last keyword over the new items, so an active search survives a data refresh.
      filter(searchKeyword);
    }
  }

  @Override
  public long getHeaderId(int position) {
    // Returns the index of the row's label in headerTypes. A label not in the table also gives 0,
    // the same as the first group.
    for (int i = 0; i < headerTypes.length; i++) {
      Integer curType =
          CategoryLabelMapper.INSTANCE.getCategoryLabelRes(getItem(position).getBusinessType());
      if (headerTypes[i].equals(curType)) {
        return i;
      }
    }
    return 0;
  }

  /**
   * Only the last recorded row is closed; rows opened earlier are not tracked.
   */
  public void closeOpenedSwipe() {
    if (openedLayout != null) {
      openedLayout.close();
    }
  }

  public static class HeaderHolder {
    public TextView titleView;
    public ImageView arrowView;
  }

  public static class SwipeItemHolder {
    public SwipeLayout swipeLayout;
    public ImageView iconView;
    public TextView titleView;
    public TextView summaryView;
    public TextView countView;
    public TextView deleteView;
    public View containerView;
  }

  /**
   * True even when the filter matched nothing and the list shows no rows.
   */
  public boolean isFiltering() {
    return filteredList != null;
  }


  /**
   * The last keyword given to filter; setItems passes it back to filter.
   */
  public String searchKeyword = null;
  public void filter(String keyword) {
    this.searchKeyword = keyword;

    // A null or empty keyword clears the filter and shows the full list again.
    if(TextUtils.isEmpty(keyword)) {
      filteredList = null;
      notifyDataSetChanged();
      return;
    }

    // Matches a case-sensitive substring in the title or the summary; a null field never matches.
    // With no scheduler set, the chain runs on the calling thread, so filteredList is assigned
    // before filter returns.
    Observable.fromIterable(items)
        .filter(it -> {
          // Matching uses getTitle and getSummary, not the locale-specific texts shown by
          // bindView.
          if(it.getTitle() != null && it.getTitle().contains(searchKeyword)) {
            return true;
          }
          if(it.getSummary() != null && it.getSummary().contains(searchKeyword)) {
            return true;
          }
          return false;
        })
        .toList()
        .subscribe(list -> {
          filteredList = list;
          notifyDataSetChanged();
        });

  }

  @Override
  public ServiceInfo getItem(int position) {
    // A position past the end of filteredList falls back to the unfiltered list.
    if(filteredList != null && filteredList.size() > position) {
      return filteredList.get(position);
    } else {
      return super.getItem(position);
    }
  }

  @Override
  public int getCount() {
    if(filteredList != null) {
      return filteredList.size();
    } else {
      return super.getCount();
    }
  }

  /**
   * isHeaderCollapsed receives the value from getHeaderId, boxed as a Long.
   */
  public interface ServiceAction {
    void onDel(ServiceInfo item);
    void onClick(ServiceInfo item);
    boolean isHeaderCollapsed(Long headerId);
  }
}
