package com.drarezo.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarezo.app.adapter.AppCommentAdapter;
import com.drarezo.log.MLog;
import com.drarezo.mam.MamSdk;
import com.drarezo.mam.model.Comment;
import com.branoro.activity.McBaseActivity;

import app.eventbus.rx.transformer.ResultTransformer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * All comments on a module, loaded page after page until the server's total is reached.
 */
public class AppCommentActivity extends McBaseActivity {
    public static final String IDENTIFIER_EXTRA = "identifier";

    public final List<Comment> comments = new ArrayList<>();
    public final AppCommentAdapter adapter = new AppCommentAdapter();
    public String identifier;

    public static void startForResult(Activity context, int requestCode, String identifier) {
        Intent intent = new Intent(context, AppCommentActivity.class);
        intent.putExtra(IDENTIFIER_EXTRA, identifier);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        identifier = getIntent().getStringExtra(IDENTIFIER_EXTRA);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        setContentView(list);
        load(0);
    }

    private void load(int page) {
        MamSdk.restClient().getCommentList(identifier, page)
                .subscribeOn(Schedulers.io())
                .compose(new ResultTransformer<>())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    List<Comment> more = result.getData().getList();
                    if (more != null) {
                        comments.addAll(more);
                    }
                    adapter.setList(comments);
                    if (more != null && !more.isEmpty() && comments.size() < result.getData().total) {
                        load(page + 1);
                    }
                }, MLog::e);
    }
}
