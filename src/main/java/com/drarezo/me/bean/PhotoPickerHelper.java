/*
 * Lets a fragment or activity offer photo sources in an action sheet, obtain an image, and pass
 * the cropped result back to the caller. showPicker requests the matching permission and launches
 * the camera or gallery through TakePhotoUtil. The host must forward its onActivityResult to the
 * matching overload. A gallery pick is copied into a new crop path on a background pool and then
 * cropped on the main thread. A camera shot is cropped from the path stored under EXTRA_OUTPUT,
 * and the crop result reaches the CropImageCallback, so the order of events is pick, crop,
 * callback.
 */
package com.drarezo.me.bean;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarezo.base.BaseActivity;
import com.drarezo.base.BaseFragment;
import com.drarezo.log.MLog;
import com.drarezo.util.FileUtils;
import com.drarezo.util.ToastUtils;
import com.drarezo.widget.dialog.McActionSheet;
import com.branoro.mmp2.R;
import com.branoro.utils.AppUtil;
import com.branoro.utils.TakePhotoUtil;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class PhotoPickerHelper {
    /**
     * Labels shown in the action sheet; the click handlers switch on positions 0, 1 and 2, so the
     * entry order in the string arrays decides which action runs.
     */
    public String[] modes;

    /**
     * Picks the array with the extra save entry when hasSave is true; a helper built with the
     * plain constructor has null modes until they are assigned.
     */
    public static PhotoPickerHelper newInstance(Context context, boolean hasSave) {
        PhotoPickerHelper helper = new PhotoPickerHelper();
        helper.modes = context.getResources().getStringArray(hasSave ? R.array.p_session_photo_pick_mode_with_save : R.array.p_session_photo_pick_mode);
        return helper;
    }

    /**
     * Routes the three request codes of the photo flow for a fragment host; any result other than
     * RESULT_OK, such as a cancelled camera or crop, is ignored, and unknown request codes fall
     * through.
     */
    public void onActivityResult(BaseFragment fragment, int requestCode, int resultCode, Intent data,CropImageCallback callback) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // picked from gallery
                case TakePhotoUtil.REQUEST_GALLERY:
                    createIconInLocal(fragment, data);
                    break;
                // taken with camera
                case TakePhotoUtil.REQUEST_CAMERA:
                    // The crop source is read from the fragment's arguments under the EXTRA_OUTPUT
                    // key rather than from data, so it must be stored there before the camera
                    // returns; with no arguments startCropImage receives null.
                    Bundle bundle = fragment.getArguments();
                    String imageFile = bundle == null ? null : bundle.getString(MediaStore.EXTRA_OUTPUT);
                    TakePhotoUtil.startCropImage(fragment, imageFile);
                    break;
                // cropped
                case TakePhotoUtil.REQUEST_CROP:
                    if (callback != null) {
                        // The cropped path comes back as a string extra under this key; the
                        // callback receives null if the extra is absent.
                        String result = data.getStringExtra("image-organizationUser");
                        callback.onResult(result);
                    }
                    break;
            }
        }
    }

    /**
     * Copies the picked gallery content into a fresh crop path off the main thread, then starts
     * the crop from that file on the main thread; a failed open or copy is logged by MLog.e and
     * the crop is not started.
     */
    private void createIconInLocal(BaseFragment fragment, Intent data) {
        String path = TakePhotoUtil.createCropImagePath();
        io.reactivex.Observable.just(data)
                .subscribeOn(AppUtil.chatPool())
                .doOnNext(intent -> {
                    // Try-with-resources closes both streams even when copyStream throws, and that
                    // exception becomes the chain's error.
                    try (InputStream is = fragment.getActivity().getContentResolver().openInputStream(intent.getData()); FileOutputStream os = new FileOutputStream(new File(path))) {
                        TakePhotoUtil.copyStream(is, os);
                    }
                })
                .compose(fragment.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(intent -> {
                    TakePhotoUtil.startCropImage(fragment, path);
                }, MLog::e);
    }

    /**
     * Shows the source choices for a fragment host; nothing is shown if the fragment is not
     * attached to an activity. The camera choice opens only after CAMERA is granted, and
     * cameraFile is passed unchanged to takePicture.
     */
    public void showPicker(@NonNull BaseFragment fragment, @Nullable final File cameraFile, final SaveImageCallback callback) {
        if (fragment.getActivity() == null) {
            return;
        }
        McActionSheet.ListAdapter<String> adapter = new McActionSheet.ListAdapter<>(modes);
        adapter.setOnItemClickListener((sheet, holder, item) -> {
            switch (holder.getAdapterPosition()) {
                case 0:
                    new RxPermissions(fragment.getActivity()).request(Manifest.permission.CAMERA)
                            .subscribe(aBoolean -> {
                                if (aBoolean) {
                                    TakePhotoUtil.takePicture(fragment, cameraFile);
                                } else {
                                    ToastUtils.showShort(fragment.getContext(), R.string.permission_camera_failed);
                                }
                            });
                    break;
                case 1:
                    new RxPermissions(fragment.getActivity()).request(Manifest.permission.READ_EXTERNAL_STORAGE)
                            .subscribe(aBoolean -> TakePhotoUtil.takeGallery(fragment));
                    break;
                case 2:
                    // Saving is left entirely to the caller; a null callback makes this entry do
                    // nothing.
                    if (callback != null) {
                        callback.onClickSave();
                    }
                    break;
            }
        });
        new McActionSheet.Builder()
                .setAdapter(adapter)
                .build()
                .show(fragment.getFragmentManager());
    }

    /**
     * Activity twin of the fragment overload; here the camera file path is read from the
     * activity's launch intent under EXTRA_OUTPUT instead of from fragment arguments.
     */
    public void onActivityResult(BaseActivity activity, int requestCode, int resultCode, Intent data, CropImageCallback callback) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // picked from gallery
                case TakePhotoUtil.REQUEST_GALLERY:
                    createIconInLocal(activity, data);
                    break;
                // taken with camera
                case TakePhotoUtil.REQUEST_CAMERA:
                    Intent bundle = activity.getIntent();
                    String imageFile = bundle.getStringExtra(MediaStore.EXTRA_OUTPUT);
                    TakePhotoUtil.startCropImage(activity, imageFile);
                    break;
                // cropped
                case TakePhotoUtil.REQUEST_CROP:
                    if (callback != null) {
                        String result = data.getStringExtra("image-organizationUser");
                        callback.onResult(result);
                    }
                    break;
            }
        }
    }

    /**
     * Convenience overloads pass null for the camera file and both callbacks, so the save entry
     * does nothing.
     */
    public void showPicker(BaseActivity activity) {
        showPicker(activity, null, null, null);
    }

    public void showPicker(BaseActivity activity, @Nullable File cameraFile) {
        showPicker(activity, cameraFile, null, null);
    }

    /**
     * Unlike the fragment variant, it first makes sure the target file exists and skips the copy
     * when the result carries no data URI.
     */
    private void createIconInLocal(BaseActivity fragment, Intent data) {
        String path = TakePhotoUtil.createCropImagePath();
        io.reactivex.Observable.just(data)
                .subscribeOn(AppUtil.chatPool())
                .doOnNext(intent -> {
                    if (intent.getData() != null) {
                        FileUtils.createOrExistsFile(path);
                        try (InputStream is = fragment.getContentResolver().openInputStream(intent.getData()); FileOutputStream os = new FileOutputStream(new File(path))) {
                            TakePhotoUtil.copyStream(is, os);
                        }
                    }

                })
                .compose(fragment.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(intent -> {
                    TakePhotoUtil.startCropImage(fragment, path);
                }, MLog::e);
    }

    /**
     * Full activity variant: besides running the picker actions, it reports each choice to
     * actionImageCallback with a fixed Chinese label, including cancellation of the sheet. The
     * label is sent right after the permission request is issued, before the user answers it, so
     * it records the tap rather than the outcome.
     */
    public void showPicker(@NonNull BaseActivity fragment, @Nullable final File cameraFile, final SaveImageCallback saveImageCallback, final ActionImageCallback actionImageCallback) {
        McActionSheet.ListAdapter<String> adapter = new McActionSheet.ListAdapter<>(modes);
        adapter.setOnItemClickListener((sheet, holder, item) -> {
                    switch (holder.getAdapterPosition()) {
                        case 0:
                            new RxPermissions(fragment).request(Manifest.permission.CAMERA)
                                    .subscribe(aBoolean -> {
                                        if (aBoolean) {
                                            TakePhotoUtil.takePicture(fragment, cameraFile);
                                        } else {
                                            ToastUtils.showShort(fragment, R.string.permission_camera_failed);
                                        }
                                    });
                            if (actionImageCallback != null) {
                                actionImageCallback.onClick("拍照");
                            }
                            break;
                        case 1:
                            new RxPermissions(fragment).request(Manifest.permission.READ_EXTERNAL_STORAGE)
                                    .subscribe(aBoolean -> {
                                        // Unlike the fragment overload, the gallery opens only
                                        // when the storage permission is granted.
                                        if (aBoolean) {
                                            TakePhotoUtil.takeGallery(fragment);
                                        }
                                    });
                            if (actionImageCallback != null) {
                                actionImageCallback.onClick("从相册选择");
                            }
                            break;
                        case 2:
                            if (saveImageCallback != null) {
                                saveImageCallback.onClickSave();
                            }
                            if (actionImageCallback != null) {
                                actionImageCallback.onClick("保存图片");
                            }
                            break;
                    }
                }
        );

        McActionSheet actionSheet = new McActionSheet.Builder().setAdapter(adapter).build();
        // Dismissing the sheet without a choice reports the cancel label; this listener is why the
        // sheet is kept in a variable before show.
        actionSheet.setOnCancelListener(dialog -> {
            if (null != actionImageCallback) {
                actionImageCallback.onClick("取消");
            }
        });
        actionSheet.show(fragment.getSupportFragmentManager());
    }

    /**
     * Implemented by callers that offer the save entry; called when position 2 is tapped.
     */
    public interface SaveImageCallback {
        void onClickSave();
    }

    /**
     * Receives the cropped image path taken from the crop result extra.
     */
    public interface CropImageCallback {
        void onResult(String path);
    }

    /**
     * Receives the label of each tapped entry, or of a cancel.
     */
    public interface ActionImageCallback {
        void onClick(String action);
    }
}
