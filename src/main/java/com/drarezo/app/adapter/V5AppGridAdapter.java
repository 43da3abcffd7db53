/*
 * Drives a grid of modules grouped under category headers, where data mixes ModuleHeader entries
 * with plain ModuleInfo entries and each entry's class picks its view type. Headers are sticky,
 * take the full width in a staggered grid and are raised while stuck. mode is a bit set that
 * enables delete and add badges, which show only while mIsEdit is on. setIsEdit and
 * notifyItemTaskCount post Bundle payloads so the partial bind redraws just the badges or the task
 * count. With fillRow set, getItemCount pads past the data with empty placeholder cells, which
 * getItem reports as null.
 */
package com.drarezo.app.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.drarezo.widget.sticky.layoutmanager.StickyHeaders;
import com.branoro.bean.ModuleUIHelper;
import com.branoro.glide.GlideUtil;
import com.branoro.map.sdk.model.ModuleHeader;
import com.branoro.map.sdk.model.ModuleInfo;
import com.branoro.mmp2.R;
import com.branoro.widget.itemtouch.ItemTouchHelperAdapter;

import com.jakewharton.rxbinding2.view.RxView;
import app.workplace.ui.holder.CategoryHolder;
import app.workplace.ui.holder.TransferRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class V5AppGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        ItemTouchHelperAdapter, StickyHeaders, StickyHeaders.ViewSetup {
    /**
     * View types from getItemViewType, matched again in onCreateViewHolder and onBindViewHolder;
     * any position past the end of data is VIEW_TYPE_EMPTY.
     */
    public static final int VIEW_TYPE_CATEGORY = 1;
    public static final int VIEW_TYPE_MODULE = 2;
    public static final int VIEW_TYPE_EMPTY = 3;

    /**
     * Bit flags tested against mode with a mask, so a mode of 3 (MODE_ADD | MODE_DEL) turns on
     * both the add and the delete badge.
     */
    public static final int MODE_ADD = 1;
    public static final int MODE_DEL = 2;
    /**
     * Bundle keys of the payloads posted by setIsEdit and notifyItemTaskCount, read back in the
     * payload variant of onBindViewHolder.
     */
    public static final String KEY_EDIT = "edit";
    public static final String KEY_COUNT = "count";

    public Context context;
    public List<ModuleInfo> data = new ArrayList<>();
    public OnItemClickListener onItemClick;
    public OnItemLongClickListener mOnItemLongClickListener;
    public OnItemTouchListener mOnItemTouchListener;
    public boolean mIsEdit;
    public int mode;

    /**
     * When true, getItemCount pads the grid with empty cells and removals fall back to a full
     * refresh.
     */
    public boolean fillRow;//是否补全一行

    public V5AppGridAdapter(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    public V5AppGridAdapter(Context context, int mode, boolean isEdit) {
        this.context = context;
        this.mode = mode;
        this.mIsEdit = isEdit;
    }

    private boolean isCategory(Object item) {
        return item instanceof ModuleHeader;
    }

    /**
     * ModuleHeader has to be excluded explicitly, so header entries kept in this list of
     * ModuleInfo are never treated as modules.
     */
    private boolean isModule(Object item) {
        return item instanceof ModuleInfo && !(item instanceof ModuleHeader);
    }

    /**
     * A null tips value shows as empty text, and the holder may have no tips view at all, in which
     * case only the title is set.
     */
    private void renderCategoryView(CategoryHolder holder, int position, ModuleHeader module) {
        holder.title.setText(module.category);
        String tips = module.tips == null ? "" : module.tips;
        if (holder.tips != null) {
            holder.tips.setText(tips);
        }
    }

    /**
     * Does a full bind of a module cell: tag, name, icon, edit badges, download state, click
     * handlers and task badge. Each call subscribes new click streams on the holder's views, and a
     * tap that comes within 500 ms of the last accepted one is dropped. The handlers report
     * holder.getAdapterPosition() at tap time, not the bound position, so later moves and removals
     * are reflected.
     */
    public void renderModuleView(TransferRequest holder, int position, ModuleInfo info) {
        holder.itemView.setTag(info.getIdentifier());
        holder.name_tv.setText(info.getName());
        GlideUtil.loadModuleIcon(holder.icon, info.getIcon());

        // The delete badge needs three things at once: the MODE_DEL bit in mode, a deletable
        // module and edit mode on. The add badge likewise needs the MODE_ADD bit, a module that is
        // not yet a favorite and edit mode on.
        if ((mode & MODE_DEL) == MODE_DEL && info.isDeletable() && mIsEdit) {
            holder.del_iv.setVisibility(View.VISIBLE);
        } else {
            holder.del_iv.setVisibility(View.GONE);
        }
        if ((mode & MODE_ADD) == MODE_ADD && !info.isFavorite() && mIsEdit) {
            holder.add_iv.setVisibility(View.VISIBLE);
        } else {
            holder.add_iv.setVisibility(View.GONE);
        }

        refreshUpdateState(holder, info);

        RxView.clicks(holder.itemView)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    // Plain taps on the cell are ignored in edit mode, while taps on the delete
                    // and add badges below pass in any mode; the listener tells the three apart by
                    // the view argument.
                    if (onItemClick != null && !mIsEdit) {
                        onItemClick.onItemClick(holder.itemView, holder.getAdapterPosition(), info);
                    }
                });
        RxView.clicks(holder.del_iv)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    if (onItemClick != null) {
                        onItemClick.onItemClick(holder.del_iv, holder.getAdapterPosition(), info);
                    }
                });
        RxView.clicks(holder.add_iv)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    if (onItemClick != null) {
                        onItemClick.onItemClick(holder.add_iv, holder.getAdapterPosition(), info);
                    }
                });
        // The long press is consumed only when a listener is set; otherwise returning false lets
        // the event fall through.
        holder.itemView.setOnLongClickListener(v -> {
            if (mOnItemLongClickListener != null) {
                mOnItemLongClickListener.onItemLongClick(holder);
                return true;
            }
            return false;
        });
        // Counts above 99 are capped in the badge text, so 150 shows as 99+, while a count of 0 or
        // less hides the badge.
        if (info.getTaskCount() > 0) {
            holder.num_tv.setVisibility(View.VISIBLE);
            if (info.getTaskCount() > 99) {
                holder.num_tv.setText("99+");
            } else {
                holder.num_tv.setText(String.valueOf(info.getTaskCount()));
            }
        } else {
            holder.num_tv.setVisibility(View.GONE);
        }

        // Every ACTION_DOWN is reported to the touch listener, but the handler returns false, so
        // the click and long-click handlers set above still receive the gesture.
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN) {
                    if (mOnItemTouchListener != null) {
                        mOnItemTouchListener.onItemTouch(holder);
                    }
                }
                return false;
            }
        });
    }

    /**
     * 有更新的显示更新图标
     */
    private void refreshUpdateState(TransferRequest holder, ModuleInfo info) {
        // In edit mode, or while the module is busy, the download and size views are not touched
        // and keep whatever visibility they last had.
        if (mIsEdit) {
            return;
        }
        if (info.isBusy()) {
            return;
        }

        //widget 隐藏下载图标,隐藏大小
        if (info.getWidgetType() == 1) {

            holder.downloadIv.setVisibility(View.GONE);
            holder.size_tv.setVisibility(View.GONE);
            return;
        }

        // 需要下载,显示下载图标
        if (ModuleUIHelper.needDownload(holder.itemView.getContext(), info)) {
            holder.downloadIv.setVisibility(View.VISIBLE);
        } else {
            holder.downloadIv.setVisibility(View.GONE);
        }
        //隐藏大小
        holder.size_tv.setVisibility(View.GONE);
    }

    public List<ModuleInfo> getData() {
        return data;
    }

    public boolean getIsEdit() {
        return mIsEdit;
    }

    public void setOnItemClick(OnItemClickListener listener) {
        this.onItemClick = listener;
    }

    /**
     * Returns null for any position past the end of data, which is how the padding cells that
     * getItemCount adds under fillRow are recognised.
     */
    public Object getItem(int position) {
        if (position >= data.size()) {
            return null;
        }
        return data.get(position);
    }

    @Override
    public boolean isStickyHeader(int position) {
        // The bound check keeps out positions past getItemCount; inside the padded range
        // getItemViewType yields VIEW_TYPE_EMPTY for filler cells, so they are never headers.
        return position < getItemCount() && getItemViewType(position) == VIEW_TYPE_CATEGORY;
    }

    @Override
    public int getItemViewType(int position) {
        // Null means a filler cell. An entry that is neither header nor module falls through to
        // the base type 0, which onCreateViewHolder serves with a category holder and
        // onBindViewHolder leaves unbound.
        Object item = getItem(position);
        if (item == null) {
            //底部填充空view
            return VIEW_TYPE_EMPTY;
        } else if (isCategory(item)) {
            return VIEW_TYPE_CATEGORY;
        } else if (isModule(item)) {
            return VIEW_TYPE_MODULE;
        }
        return super.getItemViewType(position);
    }

    /**
     * Modules and filler cells each take a span of 1, while headers and any unknown type report
     * -1.
     */
    public int getItemSpanSize(int position) {
        if (getItemViewType(position) == VIEW_TYPE_CATEGORY) {
            return -1;
        } else if (getItemViewType(position) == VIEW_TYPE_MODULE) {
            return 1;
        } else if (getItemViewType(position) == VIEW_TYPE_EMPTY) {
            return 1;
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_CATEGORY) {
            return new CategoryHolder(LayoutInflater.from(context)
                    .inflate(R.layout.view_workplace_app_category, parent, false));
        } else if (viewType == VIEW_TYPE_MODULE) {
            return new TransferRequest(LayoutInflater.from(context)
                    .inflate(R.layout.view_workplace_app_item, parent, false));
        } else if (viewType == VIEW_TYPE_EMPTY) {
            // Filler cells reuse the module layout, so they take the same cell size; binding only
            // swaps in the placeholder icon.
            return new TransferRequest(LayoutInflater.from(context)
                    .inflate(R.layout.view_workplace_app_item, parent, false));
        }

        return new CategoryHolder(LayoutInflater.from(context)
                .inflate(R.layout.view_workplace_app_category, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = getItem(position);
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case VIEW_TYPE_CATEGORY:
                renderCategoryView((CategoryHolder) holder, position, (ModuleHeader) item);
                break;
            case VIEW_TYPE_MODULE:
                renderModuleView((TransferRequest) holder, position, (ModuleInfo) item);
                break;
            case VIEW_TYPE_EMPTY:
                //设置空白item
                TransferRequest transferRequest = (TransferRequest) holder;
                transferRequest.icon.setImageResource(R.drawable.p_app_workplace_empty_placeholder);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty() || getItem(position) == null) {
            onBindViewHolder(holder, position);
            return;
        }
        if (holder.getItemViewType() != VIEW_TYPE_MODULE) {
            onBindViewHolder(holder, position);
            return;
        }
        Bundle bundle = (Bundle) payloads.get(0);
        ModuleInfo item = (ModuleInfo) getItem(position);
        TransferRequest moduleHolder = (TransferRequest) holder;
        if (bundle.getBoolean(KEY_COUNT)) {
            if (item.getTaskCount() > 0) {
                moduleHolder.num_tv.setVisibility(View.VISIBLE);
                if (item.getTaskCount() > 99) {
                    moduleHolder.num_tv.setText("99+");
                } else {
                    moduleHolder.num_tv.setText(String.valueOf(item.getTaskCount()));
                }
            } else {
                moduleHolder.num_tv.setVisibility(View.GONE);
            }
        }
        if (bundle.getBoolean(KEY_EDIT)) {
            if ((mode & MODE_DEL) == MODE_DEL && item.isDeletable() && mIsEdit) {
                moduleHolder.del_iv.setVisibility(View.VISIBLE);
            } else {
                moduleHolder.del_iv.setVisibility(View.GONE);
            }
            if ((mode & MODE_ADD) == MODE_ADD && !item.isFavorite() && mIsEdit) {
                moduleHolder.add_iv.setVisibility(View.VISIBLE);
            } else {
                moduleHolder.add_iv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        View view = holder.itemView;
        final ViewGroup.LayoutParams lp = view.getLayoutParams();
        // In a StaggeredGridLayoutManager, header cells are set to full span so each category sits
        // on its own row; other layout managers are left alone.
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams && isStickyHeader(holder.getLayoutPosition())) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            p.setFullSpan(true);
        }
    }

    @Override
    public void setupStickyHeaderView(View view) {
        // Raises a header while it is stuck so it casts a shadow over the cells scrolling under
        // it; teardown puts the elevation back to 0.
        ViewCompat.setElevation(view, 10);
    }

    @Override
    public void teardownStickyHeaderView(View view) {
        ViewCompat.setElevation(view, 0);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        ModuleInfo fromItem = (ModuleInfo) data.remove(fromPosition);
        if (isModule(fromItem)) {
            data.add(toPosition, fromItem);
        }
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
    }

    /**
     * 删除单个模块视图，若组头下只剩该模块则同时删除组头
     *
     * @param position 模块所在位置
     */
    public synchronized void removeModule(int position) {
        // Only module positions can be removed; headers and filler cells are ignored.
        if (getItemViewType(position) != VIEW_TYPE_MODULE) {
            return;
        }
        //如果当前是最后一个item,并且前面是组头
        if (position > 0 && getItemViewType(position + 1) != VIEW_TYPE_MODULE && getItemViewType(position - 1) == VIEW_TYPE_CATEGORY) {
            data.remove(position - 1);
            data.remove(position - 1);
            if (fillRow) {
                // Filler cells pad the grid to whole rows, so the count changes by more than the
                // removed items.
                notifyDataSetChanged();
            } else {
                // Without padding, the removed pair starts at position - 1, so both cells are
                // animated away as one range.
                notifyItemRangeRemoved(position - 1, 2);
            }
        } else {
            data.remove(position);
            if (fillRow) {
                notifyDataSetChanged();
            } else {
                notifyItemRemoved(position);
            }
        }
    }

    /**
     * Copies into the existing list instead of keeping the caller's list, so later edits here
     * never touch the list passed in; null clears the grid.
     */
    public void setData(List<ModuleInfo> infos) {
        if (infos == null) {
            infos = new ArrayList<>();
        }
        data.clear();
        data.addAll(infos);
        notifyDataSetChanged();
    }

    public void setIsEdit(boolean isEdit) {
        //只刷新编辑状态相关的视图
        mIsEdit = isEdit;
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_EDIT, true);
        // Posts a KEY_EDIT payload over every position, filler cells included, so only badge
        // visibility is redrawn in module cells; the partial bind gives filler cells a full bind.
        notifyItemRangeChanged(0, getItemCount(), bundle);
    }

    /**
     * Module identifiers in display order, with headers skipped; for example [H, A, B, H2, C]
     * gives [A, B, C].
     */
    public String[] getSort() {
        List<String> sort = new ArrayList<>();
        for (Object item : data) {
            if (isModule(item)) {
                sort.add(((ModuleInfo) item).getIdentifier());
            }
        }
        return sort.toArray(new String[sort.size()]);
    }

    /**
     * Only signals a change: the partial bind reads the count from the ModuleInfo itself, so the
     * entry must already hold the new count. It stops at the first matching identifier, and no
     * match does nothing.
     */
    public void notifyItemTaskCount(@NonNull String id, int count) {
        //线程不安全的check操作
        for (int i = 0; i < data.size(); i++) {
            Object info = data.get(i);
            if (isModule(info)) {
                if (TextUtils.equals(((ModuleInfo) info).getIdentifier(), id)) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean(KEY_COUNT, true);
                    notifyItemChanged(i, bundle);
                    return;
                }
            }
        }
    }

    public List<ModuleInfo> getModules() {
        // Empty data is returned as the live list itself; otherwise the result is a new list of
        // the modules without their headers.
        if (data.isEmpty()) {
            return data;
        }
        List<ModuleInfo> modules = new ArrayList<>();
        for (Object item : data) {
            if (isModule(item)) {
                modules.add((ModuleInfo) item);
            }
        }
        return modules;
    }

    /**
     * Finds the entry with indexOf, that is by equals; an entry that is not in data is ignored.
     */
    public void notifyItemChanged(ModuleInfo info) {
        int index = getData().indexOf(info);
        if (index != -1) {
            notifyItemChanged(index);
        }
    }

    public void setFillRow(boolean fillRow) {
        this.fillRow = fillRow;
    }

    @Override
    public int getItemCount() {
        if (fillRow) {
            if (data == null || data.isEmpty()) {
                return 0;
            }
            if (data.size() <= 1) {
                return 5;
            }
            // Worked example with fillRow: 6 entries give lastIndex 5, and 5 / 4 = 1 plus 1 for
            // the remainder makes 2 lines, so there are 2 * 4 + 1 = 9 positions, with 6 to 8 as
            // filler. The first entry counts alone and the rest round up to whole rows of 4; a
            // single entry still gives 5, one full row of filler.
            int lastIndex = data.size() - 1;
            int lines = lastIndex / 4 + ((lastIndex % 4 != 0) ? 1 : 0);
            return lines * 4 + 1;
        }
        if (data == null || data.isEmpty()) {
            return 0;
        }
        return data.size();
    }

    /**
     * Receives the tapped view, which is the cell, the delete badge or the add badge, so one
     * listener can handle all three actions.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, ModuleInfo info);
    }

    /**
     * Long presses and touch-downs hand over the holder itself rather than a position.
     */
    public interface OnItemLongClickListener {
        void onItemLongClick(@NonNull TransferRequest holder);

    }

    public interface OnItemTouchListener {
        void onItemTouch(@NonNull TransferRequest holder);

    }
}
