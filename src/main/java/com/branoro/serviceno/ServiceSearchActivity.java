/*
 * Searches service accounts by name and lists the matches. The screen, built in code, is a search
 * field above a ServiceListAdapter list. An editor action queries ServiceBean on an io thread and
 * replaces the list on the main thread, with the call tied to the activity lifecycle. A row tap
 * opens ServiceDetailActivity for that sid, and the row button subscribes or unsubscribes.
 */
package com.branoro.serviceno;

import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.serviceno.adapter.ServiceListAdapter;
import com.branoro.serviceno.bean.ServiceBean;
import com.branoro.serviceno.info.ServiceInfo;
import com.branoro.serviceno.rest.ServiceSearchResult;
import com.drarezo.http.result.Result;
import com.drarezo.log.MLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** Finds service accounts by name (first 50 matches); a match opens its profile, its button (un)subscribes. */
public class ServiceSearchActivity extends SnBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        EditText input = new EditText(this);
        input.setSingleLine(true);
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        ServiceListAdapter adapter = new ServiceListAdapter();
        list.setAdapter(adapter);
        root.addView(input);
        root.addView(list);
        setContentView(root);
        adapter.setOnItemClickListener(new ServiceListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ServiceListAdapter.ItemHolder holder, ServiceInfo item) {
                startActivity(new Intent(ServiceSearchActivity.this, ServiceDetailActivity.class).putExtra("sid", item.getSid()));
            }

            @Override
            public void onButtonClick(ServiceListAdapter.ItemHolder holder, ServiceInfo item) {
                // The item's current subscribed flag picks the opposite action.
                if (item.isHasSubed()) {
                    ServiceBean.getInstance().delSubscribe(getActivity(), item);
                } else {
                    ServiceBean.getInstance().addSubscribe(getActivity(), item);
                }
            }

            @Override
            public void onSearchClick(RecyclerView.ViewHolder holder) {
                // Tapping the adapter's search entry moves focus back to the input field.
                input.requestFocus();
            }
        });
        input.setOnEditorActionListener((v, actionId, event) -> {
            // Any editor action triggers this, not only the search key. The text is trimmed and
            // sent even when empty, asking for page 1 with up to 50 entries. Errors are only
            // logged, and the list stays as it was.
            ServiceBean.getInstance().getServiceForName(v.getText().toString().trim(), 1, 50)
                    .subscribeOn(Schedulers.io())
                    .compose(this.<Result<ServiceSearchResult>>bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> adapter.setData(result.getData().getList()), MLog::e);
            // Returning true consumes the action, so the keyboard's default handling does not run.
            return true;
        });
    }
}
