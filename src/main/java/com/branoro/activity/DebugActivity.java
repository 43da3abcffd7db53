/*
 * Lists the web modules installed under the package's www directory and opens a tapped one in a
 * module web view for debugging. handleData scans the folder once, when the views are ready. A
 * subdirectory counts as a module only if it holds an index.html file, and the names of the
 * matching directories become the list items. The list itself and the empty placeholder switch
 * visibility depending on whether any modules were found.
 */
package com.branoro.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.branoro.adapter.DebugListAdapter;
import com.branoro.common.config.URL;
import com.branoro.mmp2.R;
import com.lannonix.unicorn.helper.RooyeeIntentBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

//调试 Activity
@EActivity(R.layout.view_common_listview)
public class DebugActivity extends MdBaseActivity {

    @Bean
    DebugListAdapter adapter;
    @ViewById(R.id.listView)
    ListView listView;
    @ViewById(R.id.empty_layout)
    View empty_layout;
    @StringRes(R.string.debug)
    String debug;

    @AfterViews
    void afterViews() {
        getCustomActionBar().setTitle(debug);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item = (String) parent.getAdapter().getItem(position);
                if (item != null) {
                    // Opens the module named by the tapped directory, with "debug" as the first
                    // argument.
                    Intent intent = RooyeeIntentBuilder.buildModuleWeb("debug", item);
                    startActivity(intent);
                }
            }
        });
        handleData();
    }

    /**
     * If the www directory does not exist, the adapter and the empty view are left untouched. If
     * listing the directory fails, file.list returns null and the list is emptied.
     */
    void handleData() {
        String path = URL.PACKAGEPATH + "/www";
        File file = new File(path);
        if (file.exists()) {
            String[] subFile=file.list();
            List<String> mDirs = new ArrayList<String>();
            if (subFile != null) {
                for (String item : subFile) {
                    // Plain files and directories without an index.html are skipped. For example,
                    // www/a/index.html makes "a" appear, while an empty www/b does not.
                    if (new File(path,item).isDirectory() && new File(path + "/" + item, "index.html").exists()) {
                        mDirs.add(item);
                    }
                }
            }
            adapter.setData(mDirs);
            adapter.notifyDataSetChanged();
            if (adapter.getCount() <= 0) {
                listView.setBackgroundDrawable(null);
                empty_layout.setVisibility(View.VISIBLE);
            } else {
                listView.setBackgroundColor(Color.WHITE);
                empty_layout.setVisibility(View.GONE);
            }
        }
    }

}
