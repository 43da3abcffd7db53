/*
 * Collects a text feedback message plus up to three images and submits them through MamSdk. The
 * nested ImageAdapter owns the list of image paths and shows an add tile after them until the list
 * is full. Tapping that tile creates a temporary file and opens the photo picker; onActivityResult
 * then compresses the chosen file off the main thread and adds the compressed path to the adapter.
 * The pending file path lives in filePathCamera, which is saved and restored so it survives
 * recreation while the picker is in front.
 */
package com.drarezo.me.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drarezo.dev.uikit.bean.DevFeedbackHepler;
import com.drarezo.http.rx.McObserver;
import com.drarezo.log.MLog;
import com.drarezo.mam.MamSdk;
import com.drarezo.me.bean.PhotoPickerHelper;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.util.ToastUtils;
import com.drarezo.widget.dialog.McTipsDialog;
import com.branoro.activity.McBaseActivity;
import com.branoro.glide.GlideApp;
import com.branoro.mmp2.R;
import com.branoro.utils.BitmapUtil;

import app.eventbus.media.picker.util.UriPathUtils;
import app.eventbus.rx.transformer.ResultTransformer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class FeedbackActivity extends McBaseActivity{
    public static class ImageHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public View deleteBtn;

        public ImageHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(com.exmidea.R.id.image);
            deleteBtn = itemView.findViewById(R.id.delete);
        }
    }
    /**
     * Positions below urls.size() are images and position urls.size() is the add tile, which
     * disappears once MAX_IMAGE_COUNT paths are held.
     */
    public static class ImageAdapter extends RecyclerView.Adapter<ImageHolder> {
        public static final int MAX_IMAGE_COUNT = 3;// 最大图片数
        public static final int TYPE_ITEM = 0;
        public static final int TYPE_FOOTER = 1;
        public ArrayList<String> urls = new ArrayList<>();

        public OnItemClickListener mOnItemClickListener;

        private ImageAdapter() {
        }

        /**
         * Ignores null or empty paths. While the list is below the limit, the new image is
         * inserted before the add tile. When the list reaches the limit, the tile's own slot turns
         * into the image, so only that position changes. Example: with two paths, the third goes
         * to index 2, the count stays 3 and position 2 switches from add tile to image.
         */
        public void addImage(String url) {
            if (!TextUtils.isEmpty(url)) {
                int index = urls.size();
                urls.add(url);
                if (urls.size() == MAX_IMAGE_COUNT) {
                    notifyItemChanged(index);
                } else {
                    notifyItemInserted(index);
                }
            }
        }

        @Override
        public int getItemCount() {
            // Paths plus one add tile, capped at MAX_IMAGE_COUNT: 0 paths give 1 item, 2 paths
            // give 3, and 3 paths give 3 with no tile.
            return Math.min(urls.size() + 1, MAX_IMAGE_COUNT);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == urls.size()) {
                return TYPE_FOOTER;
            }
            return TYPE_ITEM;
        }

        /**
         * Returns the adapter's own list rather than a copy, so later adds and deletes show up in
         * what the caller holds.
         */
        public ArrayList<String> getUrls() {
            return urls;
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.mOnItemClickListener = onItemClickListener;
        }

        @Override
        public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
            int type = getItemViewType(position);
            if (type == TYPE_ITEM) {
                String url = urls.get(position);
                GlideApp.with(holder.image).load(url).centerCrop().into(holder.image);
                holder.image.setOnClickListener(v -> {
                    if (mOnItemClickListener != null) {
                        // Reads the holder's position at click time, because deletions shift items
                        // after the holder was bound.
                        mOnItemClickListener.onItemClick(urls.get(holder.getAdapterPosition()));
                    }
                });
            } else {
                holder.image.setOnClickListener(v -> {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemAdd();
                    }
                });
            }
            holder.deleteBtn.setVisibility(type == TYPE_ITEM ? View.VISIBLE : View.GONE);
            holder.deleteBtn.setOnClickListener(v -> {
                // NO_POSITION means the holder no longer maps to an item, so the click is dropped.
                int index = holder.getAdapterPosition();
                if (index == RecyclerView.NO_POSITION) {
                    return;
                }
                // This is checked before removing. When the list was full, the removal frees a
                // slot, so the add tile is announced again at the new end. Example: with three
                // paths, deleting index 0 takes the count from 3 to 2 and back to 3, with the tile
                // at position 2.
                boolean wasFull = urls.size() == MAX_IMAGE_COUNT;
                urls.remove(index);
                notifyItemRemoved(index);
                if (wasFull) {
                    // The add button shows again once the list is no longer full
                    notifyItemInserted(urls.size());
                }
            });
        }

        @NonNull
        @Override
        public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ImageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.p_me_feedback_image_add, parent, false));
        }

        public interface OnItemClickListener {
            void onItemClick(String url);

            void onItemAdd();
        }
    }

    public ImageAdapter mImageAdapter;
    public String filePathCamera;
    @BindView(R.id.word_count)
    public TextView wordCount;
    @BindView(R.id.input_feedback)
    public EditText inputFeedback;

    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;

    @Override
    public int getActionBarTitle() {
        return R.string.setting_about_feedback;
    }

    /**
     * Builds the counter text "N/500", where N is the character length of value and null or empty
     * counts as 0. Example: "hello" gives "5/500", with colour A06 over [0,1) and M08 over [2,5),
     * so the slash carries neither span.
     */
    private SpannableStringBuilder getCountBuilder(String value) {
        if (TextUtils.isEmpty(value))
            value = "";
        SpannableStringBuilder builder = new SpannableStringBuilder("");

        String count = String.valueOf(value.length());
        builder.insert(0, count);
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, com.exmidea.R.color.A06)), 0, count.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        builder.append("/500");
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, com.exmidea.R.color.M08)), count.length() + 1, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return builder;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the pending file path before anything else, so a picker result delivered to a
        // recreated activity still knows which file to read.
        if (savedInstanceState != null) {
            filePathCamera = savedInstanceState.getString("filePathCamera");
        }
        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this);

        wordCount.setText(getCountBuilder(""));
        inputFeedback.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                wordCount.setText(getCountBuilder(s.toString()));
            }
        });
        DevFeedbackHepler.newInstance().bindListener(this, getToolbar().findViewById(android.R.id.text1));
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        mImageAdapter = new ImageAdapter();
        mImageAdapter.setOnItemClickListener(new ImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String url) {

            }

            @Override
            public void onItemAdd() {
                // 点击添加图片
                try {
                    // File.createTempFile falls back to the default temporary directory if the
                    // external cache dir is null. The path is stored before the picker opens so
                    // the result handler can find the file. On IOException the error is only
                    // logged and no picker appears.
                    File tempFile = File.createTempFile("tp_", ".jpg", getExternalCacheDir());
                    filePathCamera = tempFile.getAbsolutePath();
                    PhotoPickerHelper helper = PhotoPickerHelper.newInstance(getActivity(), false);
                    helper.showPicker(getActivity(), tempFile);
                } catch (IOException e) {
                    MLog.e(e);
                }
            }
        });
        recyclerView.setAdapter(mImageAdapter);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate to keep the pending path across recreation.
        outState.putString("filePathCamera", filePathCamera);
    }

    @OnClick(R.id.commit)
    public void clickSubmit(View view) {
        String feedbackText = inputFeedback.getEditableText().toString().trim();
        // With an empty uid, submit does nothing and shows no message.
        if (TextUtils.isEmpty(MucSdk.uid())) {
            return;
        }
        if (TextUtils.isEmpty(feedbackText)) {
            // An empty or whitespace-only message shows the input's hint text as the toast.
            ToastUtils.showShort(getContext(), inputFeedback.getHint());
            return;
        }
        // Sends the trimmed text with the adapter's live path list. The loading dialog is shown on
        // subscribe and hidden when the stream ends either way, and the subscription is tied to
        // the activity lifecycle. Success shows a toast and closes the screen; failure logs the
        // error and shows its message.
        MamSdk.addFeedback(feedbackText, mImageAdapter.getUrls())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> showLoading())
                .doFinally(this::hideTipsDialog)
                .compose(new ResultTransformer())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    ToastUtils.showLong(getContext(), R.string.p_me_feedback_success);
                    finish();
                }, e -> {
                    MLog.e(e);
                    ToastUtils.showShort(getContext(), ((Throwable) e).getLocalizedMessage());
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled here; other result codes go to the base class.
        if (resultCode == Activity.RESULT_OK) {
            // With code 4097 the returned URI is resolved into a path and stored. With 4098 the
            // path stored before the picker opened is used. Any other code returns without calling
            // the base class.
            if (4097 == requestCode) {
                filePathCamera = UriPathUtils.getPath(this.getContext(), data.getData());
            } else if (4098 != requestCode) {
                return;
            }

            Observable.just(new File(filePathCamera))
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .filter(file -> {
                        if (file.exists()) {
                            showLoading();
                            return true;
                        } else {
                            showTips(McTipsDialog.ICON_FAIL, getString(R.string.can_not_find_file));
                            return false;
                        }
                    })
                    .observeOn(Schedulers.io())
                    .map(file -> {
                        // Compression and the media-scan broadcast run on the io scheduler. The
                        // adapter receives the compressed path, not the original one.
                        String compressedImagePath = BitmapUtil.compressImage(getActivity(), file.getPath());
                        File compressedFile = new File(compressedImagePath);
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(compressedFile)));
                        return compressedImagePath;
                    })
                    .compose(this.bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new McObserver<String>(this) {
                        @Override
                        public void onSuccess(String path) throws Exception {
                            mImageAdapter.addImage(path);
                        }

                        @Override
                        public void onFailed(Throwable e) {
                            MLog.e(e);
                        }

                        @Override
                        public void onFinal() {
                            hideTipsDialog();
                        }

                        @Override
                        public void report(Context context, Throwable e) {
                        }
                    });
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
