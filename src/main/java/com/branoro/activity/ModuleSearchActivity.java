/*
 * Searches modules by the text typed into a search field and lists the matches with
 * ModuleListAdapter. Each text change bumps a pending counter and schedules handleDelay one second
 * later. Only the call that brings the counter back to zero acts, either clearing the list for
 * empty text or starting a background search whose results refreshView puts into the adapter on
 * the UI thread. A compound drawable on the field starts speech input. Module change and failure
 * events re-run the current search when the affected module is among the shown results.
 */
package com.branoro.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.branoro.adapter.ModuleListAdapter;
import com.branoro.bean.AdapterBean;
import com.branoro.bean.ApplicationBean;
import com.branoro.bean.SpeakBean;
import com.branoro.common.constans.MdEvent;
import com.branoro.common.log.FxLog;
import com.branoro.database.ModuleDao;
import com.branoro.mmp2.R;
import com.branoro.model.ModuleInfo;
import com.branoro.widget.DrawableEditText;
import com.lannonix.unicorn.helper.RooyeeIntentBuilder;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_common_search)
public class ModuleSearchActivity extends MdBaseActivity {

    @ViewById(R.id.search)
    DrawableEditText search;
    @ViewById(R.id.listView)
    ListView listView;
    @ViewById(R.id.empty_layout)
    View empty_layout;

    @Bean
    ModuleListAdapter adapter;
    @Bean
    AdapterBean adapterBean;
    @Bean
    ApplicationBean applicationBean;
    @Bean
    SpeakBean mSpeakBean;

    @Bean
    ModuleDao moduleDao;
    /**
     * Number of delayed handleDelay calls still pending; incremented on each text change and
     * decremented as each call fires.
     */
    private int count;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so it is already in place while the base class creates the
        // activity.
        noActionBar = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the speech helper after the base teardown.
        mSpeakBean.destroy();
    }

    /**
     * Not serialized, so a new search may start while an earlier one is still querying.
     */
    @Background
    void search(String searchContent) {
        List<ModuleInfo> lists = null;
        try {
            // On a SQL failure lists stays null, and the finally block still passes that null to
            // refreshView.
            lists = moduleDao.queryForSearch(searchContent);
        } catch (SQLException e) {
            FxLog.e(e.getMessage());
        } finally {
            refreshView(lists);
        }
    }

    /**
     * Each call runs one second after it was scheduled, on the UI thread.
     */
    @UiThread(delay = 1000, propagation = UiThread.Propagation.REUSE)
    void handleDelay(String keyword) {
        // Typing "a", "b", "c" quickly makes count 3; the three delayed calls bring it to 2, 1 and
        // 0, so only the last one, carrying "abc", acts.
        count--;
        if (count <= 0) {
            // Empty text clears the results without querying, so emptying the box empties the
            // list.
            if (TextUtils.isEmpty(keyword)) {
                adapter.clearData();
                adapter.notifyDataSetChanged();
            } else {
                search(keyword);
                // Resets the counter so the next burst of typing starts counting from zero.
                count = 0;
            }
        }
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    void refreshView(Collection<ModuleInfo> lists) {
        adapter.setData(lists);
        adapter.notifyDataSetChanged();
        // Same empty-state handling as in the list screen: no rows shows the empty layout,
        // otherwise the list gets an opaque white background.
        if (adapter.getCount() <= 0) {
            listView.setBackgroundDrawable(null);
            empty_layout.setVisibility(View.VISIBLE);
        } else {
            listView.setBackgroundColor(0xFFFFFFFF);
            empty_layout.setVisibility(View.GONE);
        }
    }

    @Click(R.id.cancel)
    void cancel() {
        finish();
    }

    @AfterViews
    void afterViews() {
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ModuleInfo item = (ModuleInfo) parent.getAdapter().getItem(position);
                // A null item makes the tap do nothing; otherwise the module's detail screen
                // opens.
                if (item != null) {
                    startActivity(RooyeeIntentBuilder.buildModuleDetail(item.getIdentifier()));
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image loading is paused while the list moves and resumed once it is idle.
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
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // pending delayed searches; only the last one runs
                ModuleSearchActivity.this.count++;
                // Each keystroke schedules its own delayed check, carrying the text as it was at
                // that moment.
                handleDelay(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        search.setOnCompoundDrawableClick(new DrawableEditText.DrawableClickListener() {
            @Override
            public void onClick(int position, Drawable drawable) {
                // Only position 2 is handled, starting speech input into the search field; clicks
                // at other positions are ignored.
                switch (position) {
                    case 2:
                        mSpeakBean.start(ModuleSearchActivity.this, search);
                        break;
                }
            }
        });
    }

    public void onEventMainThread(MdEvent.RefreshModuleFailEvent event) {
        // Re-runs the search only when the failed module is among the displayed results; break
        // stops after the first match, so one event triggers at most one search.
        if (event.getModule() != null) {
            ModuleInfo m = event.getModule();
            for (ModuleInfo it : adapter.getDatas()) {
                if (it.getIdentifier().equals(m.getIdentifier())) {
                    // Uses the field's current text, which may differ from the keyword of the last
                    // search.
                    search(search.getText().toString());
                    break;
                }
            }
        }
    }

    public void onEventMainThread(MdEvent.RefreshModuleChangeEvent event) {
        // Same check as for failure events: a change to a module that is not shown leaves the
        // results alone.
        if (event.getModule() != null) {
            ModuleInfo m = event.getModule();
            for (ModuleInfo it : adapter.getDatas()) {
                if (it.getIdentifier().equals(m.getIdentifier())) {
                    search(search.getText().toString());
                    break;
                }
            }
        }
    }
}
