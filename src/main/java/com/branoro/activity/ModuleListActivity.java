/*
 * Shows the modules of one category, passed in as the "category" extra, in a list backed by
 * ModuleListAdapter. After the views are bound, handleData loads the category's modules from
 * ModuleDao on a background thread and hands them to refreshView on the UI thread, which fills the
 * adapter and toggles the empty layout. The onEventMainThread handlers reload the whole list when
 * a module changes or fails to refresh, and move the progress bar of the matching row. The
 * update_all menu item upgrades every module the DAO reports as updateable in this category.
 */
package com.branoro.activity;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.branoro.adapter.ModuleListAdapter;
import com.branoro.bean.AdapterBean;
import com.branoro.bean.ApplicationBean;
import com.branoro.bean.ModuleBean;
import com.branoro.common.constans.MdEvent;
import com.branoro.common.log.FxLog;
import com.branoro.database.ModuleDao;
import com.branoro.mmp2.R;
import com.branoro.model.CategoryInfo;
import com.branoro.model.ModuleInfo;
import com.lannonix.unicorn.helper.RooyeeIntentBuilder;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@OptionsMenu(R.menu.module_list)
@EActivity(R.layout.view_common_listview)
public class ModuleListActivity extends MdBaseActivity {

    @ViewById(R.id.listView)
    ListView listView;
    @Bean
    ModuleListAdapter adapter;
    /**
     * Can be null when the intent carries no "category" extra; AfterViews then closes the activity
     * before anything reads it.
     */
    @Extra("category")
    CategoryInfo mCategoryInfo;
    /**
     * Also used as the serial key for handleData, so reloads queue behind each other instead of
     * running in parallel.
     */
    private static final String TAG = "ModuleListActivity";
    @Bean
    AdapterBean adapterBean;
    @ViewById(R.id.empty_layout)
    View empty_layout;
    @Bean
    ApplicationBean applicationBean;
    @Bean
    ModuleDao moduleDao;
    @Bean
    ModuleBean moduleBean;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @AfterViews
    void AfterViews() {
        // Every later step reads mCategoryInfo, so without it there is nothing to query and the
        // activity finishes instead.
        if (mCategoryInfo == null) {
            finish();
        } else {
            getCustomActionBar().setTitle(mCategoryInfo.getName());
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The item is read through the parent's adapter, and a null item makes the tap
                    // do nothing.
                    ModuleInfo item = (ModuleInfo) parent.getAdapter().getItem(position);
                    if (item != null) {
                        startActivity(RooyeeIntentBuilder.buildModuleDetail(item.getIdentifier()));
                    }
                }
            });
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Image loading is paused during any touch scroll or fling and resumed only
                    // once the list comes to rest.
                    if (scrollState == SCROLL_STATE_IDLE) {
                        applicationBean.getImageLoader().resume();
                    } else {
                        applicationBean.getImageLoader().pause();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });
            // Runs last, after the adapter is attached, so refreshView has a list to update.
            handleData();
        }

    }

    @OptionsItem(R.id.update_all)
    void updateAll() {
        try {
            // Runs directly in the menu callback; only modules of this category that the DAO marks
            // updateable are returned.
            List<ModuleInfo> updateList = moduleDao.queryForUpdateable(mCategoryInfo.getId());
            // An empty result gives a toast; otherwise each module is passed to upgrade one after
            // another. A SQL failure is only logged.
            if (updateList.isEmpty()) {
                applicationBean.showToast(getString(R.string.tips_module_no_upgrade));
            } else {
                for (ModuleInfo it : updateList) {
                    moduleBean.upgrade(it);
                }
            }
        } catch (SQLException e) {
            FxLog.e(e.getMessage());
        }
    }

    @Background(serial = TAG)
    void handleData() {
        showLoading();
        List<ModuleInfo> lists = null;
        // If the query throws, lists stays null and the finally block still calls refreshView with
        // null, so the view is refreshed on failure too.
        try {
            lists = moduleDao.queryForCategory(mCategoryInfo.getId());
        } catch (SQLException e) {
            FxLog.e(e.getMessage());
        } finally {
            refreshView(lists);
        }
        hideLoading();
    }

    /**
     * REUSE runs the body inline when already on the UI thread and posts it there otherwise.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void refreshView(Collection<ModuleInfo> lists) {
        adapter.setData(lists);
        adapter.notifyDataSetChanged();
        // With no rows the list background is cleared and the empty layout shown; with rows the
        // list gets an opaque white background and the empty layout is hidden.
        if (adapter.getCount() <= 0) {
            listView.setBackgroundDrawable(null);
            empty_layout.setVisibility(View.VISIBLE);
        } else {
            listView.setBackgroundColor(0xFFFFFFFF);
            empty_layout.setVisibility(View.GONE);
        }
    }

    public void onEventMainThread(MdEvent.RefreshModuleChangeEvent event) {
        // Any module change reloads the whole category list rather than patching one row.
        handleData();
    }

    public void onEventMainThread(MdEvent.RefreshModuleFailEvent event) {
        handleData();
    }

    public void onEventMainThread(MdEvent.RefreshModuleProgressEvent event) {
        // Only a row currently on screen is updated: its view is found by the tag equal to the
        // module identifier, and a row scrolled away yields null and is skipped.
        if (event.getModule() != null) {
            ModuleInfo m = event.getModule();
            View convertView = listView.findViewWithTag(m.getIdentifier());
            if (convertView != null) {
                // Wraps the existing row view in a fresh ViewHolder just to reach its progress
                // bar.
                ModuleListAdapter.ViewHolder holder = new ModuleListAdapter.ViewHolder(convertView);
                // Types 1 and 5 show the bar at the event's progress; types 2 and 0 hide it and
                // reset it to zero; any other type leaves the bar as it was.
                if (m.getModuleType() == 1
                        || m.getModuleType() == 5) {
                    holder.progress_bar.setVisibility(View.VISIBLE);
                    holder.progress_bar.setProgress(event.getProgress());
                } else if (m.getModuleType() == 2
                        || m.getModuleType() == 0) {
                    holder.progress_bar.setVisibility(View.GONE);
                    holder.progress_bar.setProgress(0);
                }
            }
        }
    }
}
