/*
 * Bottom sheet listing the chooser's selected items in sections by group type on a five-column
 * grid, with buttons to confirm, close, clear or remove single items. newInstance supplies env and
 * its selected set. onViewCreated recovers env from the host activity if it is missing, wires the
 * buttons and the grid, and ends with classifySelectedItem, which builds one adapter per group
 * type behind a MergeAdapter. The OK button's enabled state is read from env.isEnableConfirm after
 * the list is built, after clearing, and on each removed item range.
 */
package com.drarezo.contacts.choose;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.drarezo.contacts.adapter.SelectedGroupAdapter;
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.widget.adapter.MergeAdapter;
import com.branoro.mmp2.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class SelectedBottomDialogFragment extends BottomSheetDialogFragment {

    public static final String TAG = "SelectedBottomDialog";

    @BindView(R.id.selected_list)
    public RecyclerView selectedList;


    @BindView(R.id.ok_btn)
    public Button okBtn;

    @BindView(R.id.scale_button)
    public View scaleBtn;

    @BindView(R.id.clear_btn)
    public View clearBtn;

    public Set<SelectedItem> selectedItemSet;
    /**
     * A TreeMap keyed by group type, so sections appear in ascending type order.
     */
    public TreeMap<Integer,List<SelectedItem>> groupSelectedList;
    public SelectedGroupAdapter[] selectedGroupAdapterArray;
    /**
     * Number of grid columns; single items take one column each.
     */
    public static final int SPAN_COUNT = 5;
    /**
     * Must be set before the grid's span lookup runs. classifySelectedItem ensures this by running
     * at the end of onViewCreated.
     */
    public MergeAdapter mergeAdapter;
    public ChooseEnv env;

    /**
     * Rebuilds every section from selectedItemSet on each call. Example: a set iterating A (type
     * 1), B (type 2), C (type 1) gives {1: [C, A], 2: [B]}, because each item is inserted at index
     * 0, and so two adapters in type order. An empty set gives an empty array and an empty
     * MergeAdapter.
     */
    private void classifySelectedItem() {
        groupSelectedList = new TreeMap<>();
        Iterator<SelectedItem> iterator = selectedItemSet.iterator();

        while (iterator.hasNext()) {
            SelectedItem item = iterator.next();
            List<SelectedItem> selectedItems = groupSelectedList.get(item.getGroupType());
            if (selectedItems == null) {
                selectedItems = new ArrayList<>();
                groupSelectedList.put(item.getGroupType(), selectedItems);
            }
            selectedItems.add(0, item);
        }


        selectedGroupAdapterArray = new SelectedGroupAdapter[groupSelectedList.size()];


        int i = 0;
        for (Map.Entry<Integer, List<SelectedItem>> entry : groupSelectedList.entrySet()) {
            selectedGroupAdapterArray[i] = new SelectedGroupAdapter(entry.getKey(), entry.getValue(), env);
            selectedGroupAdapterArray[i].setOnItemClickListener(new SelectedGroupAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(SelectedGroupAdapter adapter, SelectedGroupAdapter.ItemHolder holder, SelectedItem item) {

                }

                @Override
                public void onTitleClick(SelectedGroupAdapter adapter, int viewType, boolean isCollapse) {
                    adapter.setCollapse(isCollapse);
                }

                // env drops the item and is told it changed before the adapter removes its row.
                @Override
                public void onItemRemove(SelectedGroupAdapter adapter, SelectedGroupAdapter.ItemHolder holder, SelectedItem item) {
                    env.removeSelected(item);
                    env.notifyItemChange(item);
                    adapter.removeItem(item);
                }
            });
            i++;
        }
        mergeAdapter = new MergeAdapter(selectedGroupAdapterArray);
        // Only removed ranges re-read isEnableConfirm here; the clear button sets the state
        // itself.
        mergeAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                okBtn.setEnabled(env.isEnableConfirm());
            }
        });
        selectedList.setAdapter(mergeAdapter);
        okBtn.setEnabled(env.isEnableConfirm());
    }

    public static SelectedBottomDialogFragment newInstance(ChooseEnv env) {
        SelectedBottomDialogFragment fragment = new SelectedBottomDialogFragment();
        fragment.env = env;
        fragment.selectedItemSet = env.getSelectedItemSet();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.p_contacts_dialog_selected_bottom_sheet, container, false);
        ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();

        // The sheet container is sized only after layout, so its height is read in a posted
        // runnable. Using that height as the peek height opens the sheet at its full measured
        // height, and the container's background is made transparent.
        View view = getDialog().findViewById(com.drarezo.contacts.R.id.design_bottom_sheet);
        view.post(() -> {
            BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) ((CoordinatorLayout.LayoutParams) view.getLayoutParams()).getBehavior();
            bottomSheetBehavior.setPeekHeight(view.getMeasuredHeight());
            view.setBackgroundColor(Color.TRANSPARENT);
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Restored by the system (rotation, process restore) through the default constructor:
        // newInstance's env is the hosting chooser, so it is taken again from the host.
        if (env == null) {
            env = (ChooseEnv) requireActivity();
            selectedItemSet = env.getSelectedItemSet();
        }

        okBtn.setOnClickListener(v -> {
            env.setResultForMulti();
        });

        scaleBtn.setOnClickListener(v -> {
            dismiss();
        });


        // Each of the 5 columns holds one item. The lookup below gives view type 0 all 5 columns,
        // so a section title fills its own row.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), SPAN_COUNT);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int itemViewType = mergeAdapter.getAdapterItemViewType(position);
                // section titles take the whole row
                if (itemViewType == 0) {
                    return SPAN_COUNT;
                }
                return 1;
            }
        });

        selectedList.setLayoutManager(mLayoutManager);
        selectedList.setHasFixedSize(true);

        // Adapters are emptied before env.clearSelected. The null check skips all of it if the
        // list has not been built yet.
        clearBtn.setOnClickListener(v -> {
            if(selectedGroupAdapterArray!=null){
                for(SelectedGroupAdapter adapter:selectedGroupAdapterArray){
                    adapter.clear();
                }
                env.clearSelected();
                okBtn.setEnabled(env.isEnableConfirm());
            }
        });


        classifySelectedItem();
    }

    /**
     * showNow commits the transaction at once, so the dialog exists when this returns.
     */
    public void show(FragmentManager manager) {
        showNow(manager, TAG);
    }


}
