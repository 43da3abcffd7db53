/*
 * Shows a service account's whole stored message history in a list built in code. onCreate reads
 * the sid extra and loads that account's pushes from ServicePushDao on an io thread. It passes
 * them through ServiceChatActivity.classifyPushList and hands the result to SNChatAdapter on the
 * main thread. The subscription is bound to the activity lifecycle.
 */
package com.branoro.serviceno;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.serviceno.adapter.SNChatAdapter;
import com.branoro.serviceno.dao.ServicePushDao;
import com.branoro.serviceno.info.ServicePushInfo;
import com.drarezo.log.MLog;

import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** The messages a service account ("sid" extra) has sent, oldest first. */
public class ServiceHistoryActivity extends SnBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String sid = getIntent().getStringExtra("sid");
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        SNChatAdapter adapter = new SNChatAdapter();
        list.setAdapter(adapter);
        setContentView(list);
        Observable.fromCallable(() -> {
            // Offset 0 with a count of Long.MAX_VALUE takes every row. The DAO returns them newest
            // first, so the reverse puts the oldest on top, as the adapter expects.
            List<ServicePushInfo> pushes = new ServicePushDao(this).queryPushes(sid, 0, Long.MAX_VALUE);
            Collections.reverse(pushes);
            return ServiceChatActivity.classifyPushList(pushes);
        }).subscribeOn(Schedulers.io())
                .compose(this.<List<ServicePushInfo>>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pushes -> adapter.setMessages(false, pushes), MLog::e);
    }
}
