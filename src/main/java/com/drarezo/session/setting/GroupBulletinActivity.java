/*
 * Shows a group's bulletin and, for the owner or a manager, an input and a button to publish a new
 * one. The layout is built in code: the text on top, then the input and the button, which stay
 * hidden for other members or when no membership extra is given. At start one bulletin is fetched
 * with getBulletin on io. After a publish succeeds, the text shows the returned bulletin's content
 * and the input is cleared.
 */
package com.drarezo.session.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branoro.activity.McBaseActivity;
import com.branoro.mmp2.R;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.model.BulletinInfo;
import com.drarezo.im.api.model.Member;
import com.drarezo.log.MLog;
import com.drarezo.util.ToastUtils;

import app.im.managers.GroupManagerProvider;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The group's bulletin (extra "sid"). The owner and the managers (extra "member" is the user's
 * membership) can publish a new one.
 */
public class GroupBulletinActivity extends McBaseActivity {
    /**
     * Kept as a field because both the initial load and the publish result write to it.
     */
    private TextView contentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String sid = getIntent().getStringExtra("sid");
        // When the extra is missing, member is null and editing stays hidden.
        Member member = (Member) getIntent().getSerializableExtra(GroupInfoActivity.MEMBER_EXTRA);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        contentView = new TextView(this);
        layout.addView(contentView);
        EditText input = new EditText(this);
        Button publish = new Button(this);
        publish.setText(R.string.p_session_group_bulletin_publish);
        // Either owner or manager is enough; when member is null the check stops before calling
        // either.
        boolean canEdit = member != null && (member.isOwner() || member.isManager());
        input.setVisibility(canEdit ? View.VISIBLE : View.GONE);
        publish.setVisibility(canEdit ? View.VISIBLE : View.GONE);
        layout.addView(input);
        layout.addView(publish);
        setContentView(layout);
        setToolbarTitle(R.string.p_session_group_bulletin_title);

        publish.setOnClickListener(v -> {
            String content = input.getText().toString();
            // An empty input is ignored without a message, while input made only of spaces is
            // still published.
            if (TextUtils.isEmpty(content)) {
                return;
            }
            BulletinInfo info = new BulletinInfo();
            info.content = content;
            // The publisher is the signed-in username from MIMClient, and content is the only
            // field set on the new bulletin.
            Observable.fromCallable(() -> GroupManagerProvider.getInstance().addBulletin(sid, MIMClient.getUsername(), info))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe(added -> {
                        // The input is cleared only on success, so after a failure the text stays
                        // for another try and the toast reports the failure.
                        input.setText(null);
                        contentView.setText(added.content);
                    }, e -> {
                        MLog.e(e);
                        ToastUtils.showShort(getContext(), R.string.p_session_group_bulletin_failed);
                    });
        });

        // The bulletin is loaded once at start; an error is only logged and leaves the text empty.
        Observable.fromCallable(() -> GroupManagerProvider.getInstance().getBulletin(sid, null, 1, 1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(bulletin -> contentView.setText(bulletin.content), MLog::e);
    }
}
