/*
 * Sends content that another app shared to the chosen chats. Each stream is turned into a local
 * file path and sent as an image or a file, and a text message goes out only when there were no
 * streams. Every chosen item gets its own background send with its own result tip.
 */
package com.drarezo.contacts.choose.handler;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.drarezo.contacts.choose.ChooseEnv;
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.log.MLog;
import com.branoro.bean.ChatBean;
import com.branoro.bean.MessageBuilder;
import com.branoro.mmp2.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import com.drarezo.widget.dialog.McTipsDialog;

/**
 * Sends what another app shared (files or images under EXTRA_STREAM, else text) to the chosen
 * chat.
 */
public class SystemShareHandler extends SelectHandler {

    public SystemShareHandler(@NonNull ChooseEnv env) {
        super(env);
    }

    public List<Uri> streams(Intent intent) {
        List<Uri> uris = new ArrayList<>();
        // EXTRA_STREAM may hold a single Uri or an ArrayList of them. Entries that are not a Uri
        // are dropped, and no extras give an empty list.
        Object stream = intent.getExtras() == null ? null : intent.getExtras().get(Intent.EXTRA_STREAM);
        if (stream instanceof Uri) {
            uris.add((Uri) stream);
        } else if (stream instanceof ArrayList) {
            for (Object o : (ArrayList<?>) stream) {
                if (o instanceof Uri) {
                    uris.add((Uri) o);
                }
            }
        }
        return uris;
    }

    /**
     * A local copy of the shared content, to send as a file.
     */
    public String copy(Uri uri) throws Exception {
        if ("file".equals(uri.getScheme())) {
            // Canonical paths resolve .. and symbolic links before the check. The separator stops
            // a sibling directory whose name merely starts with the data dir's name from matching:
            // with data dir /d/app, /d/app/f is refused and /d/app2/f is sent.
            String path = new File(uri.getPath()).getCanonicalPath();
            String dataDir = new File(context().getApplicationInfo().dataDir).getCanonicalPath();
            if (path.equals(dataDir) || path.startsWith(dataDir + File.separator)) {
                throw new SecurityException("Cannot share an app-private file");
            }
            return path;
        }
        // File.getName keeps only the last name of the segment, and without a segment the current
        // time in milliseconds names the copy. Copies with the same name overwrite each other
        // under cache/share.
        String name = uri.getLastPathSegment() == null ? String.valueOf(System.currentTimeMillis()) : new File(uri.getLastPathSegment()).getName();
        File file = new File(context().getCacheDir(), "share/" + name);
        file.getParentFile().mkdirs();
        // try-with-resources closes both streams, also when the copy fails; the exception goes up
        // to send.
        try (InputStream in = context().getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return file.getPath();
    }

    public void send(SelectedItem item, Intent intent) throws Exception {
        String[] chat = ShareHandler.chatOf(item);
        List<Uri> uris = streams(intent);
        // One MIME type decides for all streams: any type starting with "image" sends every stream
        // as an image, and anything else sends them as files.
        boolean image = intent.getType() != null && intent.getType().startsWith("image");
        for (Uri uri : uris) {
            String path = copy(uri);
            if (image) {
                ChatBean.getInstance().chatImageObservable(context(), chat[0], chat[1], path, item.appkey()).blockingFirst();
            } else {
                ChatBean.getInstance().chatFile(context(), chat[0], chat[1], path, item.appkey());
            }
        }
        // A non-empty "file" extra wins over EXTRA_TEXT, and the text is sent only when there were
        // no streams.
        String text = TextUtils.isEmpty(intent.getStringExtra("file")) ? intent.getStringExtra(Intent.EXTRA_TEXT) : intent.getStringExtra("file");
        if (uris.isEmpty() && !TextUtils.isEmpty(text)) {
            MessageBuilder.builder().sid(chat[0]).uid(chat[1]).toAppkey(item.appkey())
                    .subType(MessageType.SubType.MESSAGE_CHAT_COMMON).body(text).buildAndSend().get();
        }
    }

    @Override
    public void handleSingleSelect(SelectedItem selectedItem, Intent intent) {
        // send blocks, so it runs on the io scheduler; the loading view is shown when the chain is
        // subscribed.
        Observable.fromCallable(() -> {
            send(selectedItem, intent);
            return true;
        }).subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> context().showLoading())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(context().bindToLifecycle())
                .subscribe(sent -> {
                    context().showTips(McTipsDialog.ICON_SUCCESS, context().getString(R.string.p_contacts_share_success));
                    context().setResult(Activity.RESULT_OK);
                    context().postDelayed(() -> {
                        // With "finishAndRemoveTask" set, the task is removed too, not just this
                        // activity.
                        if (intent.getBooleanExtra("finishAndRemoveTask", false)) {
                            context().finishAndRemoveTask();
                        } else {
                            context().finish();
                        }
                    }, 500);
                }, e -> {
                    MLog.e(e);
                    context().showTips(McTipsDialog.ICON_FAIL, context().getString(R.string.p_contacts_share_failed));
                });
    }

    @Override
    public void handleResult(Bundle extras) {
        // Each chosen item starts its own send, so every item shows its own tip and schedules its
        // own finish.
        for (Object item : env().getSelectedItemSet()) {
            handleSingleSelect((SelectedItem) item, env().getIntent());
        }
    }

    @Override
    public String title() {
        return context().getString(R.string.p_contacts_select_share_item);
    }

    @Override
    public int requestCode() {
        return 0;
    }

    @Override
    public boolean showRecentGroup() {
        return true;
    }
}
