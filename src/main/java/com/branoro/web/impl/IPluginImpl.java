package com.branoro.web.impl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.drarezo.base.annotation.McAspect;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.drarezo.log.MLog;
import com.drarezo.matisse.Matisse;
import com.drarezo.matisse.MimeType;
import com.drarezo.matisse.ui.MatisseActivity;
import com.branoro.events.UpdateTabUnreadEvent;
import com.branoro.map.sdk.bean.PluginBean;
import com.branoro.utils.PluginUtil;
import com.branoro.web.IPlugin;
import com.branoro.web.cb.IOpenFileCallBack;
import com.branoro.web.cb.IShakeCallBack;

import app.eventbus.common.AppManager;

import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

/**
 * Binder stub that serves plugin extras, scanning, media picking, file opening and shake detection
 * to other processes.
 */
public class IPluginImpl extends IPlugin.Stub {
    public final Context appContext;

    public IPluginImpl(Context context) {
        this.appContext = context.getApplicationContext();
    }

    @Override
    public void clearExtra(String widgetId) throws RemoteException {
        PluginBean.getInstance(appContext).setExtras(widgetId, null);
    }

    /**
     * Always returns an empty string.
     */
    @Override
    public String getExtra() {
        return "";
    }

    @Override
    public String getExtra1(String extraPropParam, Map params) {
        // extraPropParam must be JSON array text. If parsing or the lookup fails, the error is
        // logged and null is returned.
        try {
            JSONArray extraParam = new JSONArray(extraPropParam);
            return PluginBean.getInstance(appContext).getExtra(appContext, extraParam, params).toString();
        } catch (Exception e) {
            MLog.e(e);
        }
        return null;
    }

    @Override
    public String getExtra2(String param) {
        // param must be JSON array text. If parsing or the lookup fails, the error is logged and
        // null is returned.
        try {
            JSONArray extraParam = new JSONArray(param);
            return PluginBean.getInstance(appContext).getExtra(appContext, extraParam).toString();
        } catch (Exception e) {
            MLog.e(e);
        }
        return null;
    }

    @Override
    public Intent getMatisseIntent(@Nonnull Bundle b) {
        // Defaults are 9 items, originals off and images only. originalEnable turns originals on
        // only when it is exactly 1.
        int maxSelectable = b.getInt("maxSelectable", 9);
        int originalPhoto = b.getInt("originalEnable", 0);
        int mediaTypeIndex = b.getInt("mediaType", 2);

        boolean canSelectOriginalPhoto = originalPhoto == 1 ? true : false;
        Set<MimeType> mimeTypeSet;
        // mediaType 1 means video, 2 means images, and any other value means all types. Only 0
        // allows the two to be mixed in one view.
        if (mediaTypeIndex == 1) {
            mimeTypeSet = MimeType.ofVideo();
        } else if (mediaTypeIndex == 2) {
            mimeTypeSet = MimeType.ofImage();
        } else {
            mimeTypeSet = MimeType.ofAll();
        }

        // The picker is configured against the current top activity. The caller receives only the
        // Intent and must start MatisseActivity itself.
        Matisse.from(AppManager.getTopActivity())
                .choose(mimeTypeSet, false)
                .countable(true)
                .maxSelectable(maxSelectable)
                .originalEnable(canSelectOriginalPhoto)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .showSingleMediaType(mediaTypeIndex != 0)
                .actionText(appContext.getString(android.R.string.ok));
        return new Intent(appContext, MatisseActivity.class);
    }

    @Override
    public String getOpenIdentifier() {
        return PluginBean.getInstance(appContext).getOpenIdentifier();
    }

    @Override
    public String getScanExtras() {
        // When PluginBean holds no scan extras, PluginUtil's extras are used. If those are null,
        // the exception is logged and the empty value is returned.
        String result = PluginBean.getInstance(appContext).getScanExtras();
        try {
            if (TextUtils.isEmpty(result)) {
                result = PluginUtil.getInstance(appContext).getExtras().toString();
            }
        } catch (Exception e) {
            MLog.e(e);
        }
        return result;
    }

    @Override
    public String getUrlExtras(String prop) {
        return PluginBean.getInstance(appContext).getUrlExtras(prop).toString();
    }

    @Override
    public boolean hasExtra(String widgetId) throws RemoteException {
        return PluginBean.getInstance(appContext).hasExtra(widgetId);
    }

    @Override
    public void initScan(String identifier) {
        // Pending extras are moved from PluginUtil to PluginBean under this identifier and then
        // cleared, so each set is handed over once. Scan extras are handed over the same way.
        PluginBean.getInstance(appContext).setOpenIdentifier(identifier);
        if (PluginUtil.getInstance(appContext).getExtras() != null) {
            PluginBean.getInstance(appContext).setExtras(identifier, PluginUtil.getInstance(appContext).getExtras());
            PluginUtil.getInstance(appContext).setExtras(null);
        }

        if (!TextUtils.isEmpty(PluginUtil.getInstance(appContext).getScanExtras())) {
            PluginBean.getInstance(appContext).setScanExtras(PluginUtil.getInstance(appContext).getScanExtras());
            PluginUtil.getInstance(appContext).setScanExtras(null);
        }
    }

    @McAspect
    private void openDownLoadedFile(String extension, String localFilePath, String title, String url) {
        // extension arrives lower-cased with its leading dot. Documents go to the document viewer,
        // images go to the image viewer, and anything else goes to ACTION_VIEW with the original
        // URL instead of the local file.
        if (extension.endsWith(".doc") || extension.endsWith(".docx") || extension.endsWith(".txt") || extension.endsWith(".xls") || extension.endsWith(".xlsx") ||
                extension.endsWith(".ppt") || extension.endsWith(".pptx") || extension.endsWith(".pdf")) {
            // The action name is built from the package name, so it resolves to this app's own
            // viewer.
            Intent intent = new Intent(appContext.getPackageName() + ".DocumentViewerActivity");
            intent.putExtra("type", extension);
            intent.putExtra("path", localFilePath);
            intent.putExtra("title", title);
            // NEW_TASK is required because the start comes from the application context, not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        } else if (extension.endsWith(".png") || extension.endsWith(".jpg") || extension.endsWith(".jpeg") || extension.endsWith(".bmp") || extension.endsWith(".gif")) {
            Intent intent = new Intent(appContext.getPackageName() + ".UrlImageViewer");
            intent.putExtra("urlList", new String[]{localFilePath});
            intent.putExtra("position", 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        }
    }


    @Override
    public void openFile(String url, final IOpenFileCallBack callback) throws RemoteException {
        // Files are saved in internal storage and always downloaded again, so an earlier copy is
        // never reused.
        FileDownloader.getImpl().create(url).addHeader("User-Agent", "Mozilla/5.0 (Linux; U; Android 8.0.0; zh-CN; MI 6 Build/OPR1.170623.027) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/57.0.2987.108 UCBrowser/12.1.4.994 Mobile Safari/537.36")
                .setPath(appContext.getFilesDir().getPath(), true)
                .setForceReDownload(true)
                .setListener(new FileDownloadListener() {
                    @Override
                    public void progress(BaseDownloadTask baseDownloadTask, int i, int i2) {

                    }

                    @Override
                    public void pending(BaseDownloadTask baseDownloadTask, int i, int i2) {

                    }

                    @Override
                    public void paused(BaseDownloadTask baseDownloadTask, int i, int i2) {

                    }

                    @Override
                    public void warn(BaseDownloadTask baseDownloadTask) {

                    }

                    @Override
                    public void completed(BaseDownloadTask baseDownloadTask) {
                        // onFinish fires before the file is opened, and it also fires on error, so
                        // the caller always gets it once the download ends.
                        if (callback != null) {
                            try {
                                callback.onFinish();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                        String absoluteFilePath = baseDownloadTask.getFilename();
                        // Text from the last '.' on, lower-cased: "Report.PDF" gives ".pdf". A
                        // name without a dot makes substring(-1) throw.
                        String extension = absoluteFilePath.substring(absoluteFilePath.lastIndexOf('.')).toLowerCase(Locale.US);
                        String localFilePath = baseDownloadTask.getTargetFilePath();
                        // The file name is passed as the viewer title.
                        openDownLoadedFile(extension, localFilePath, absoluteFilePath, url);//打开文件
                        if (callback != null) {
                            try {
                                callback.callBack(extension, localFilePath, absoluteFilePath, url);
                            } catch (RemoteException e) {
                                MLog.e(e);
                            }
                        }
                    }

                    @Override
                    public void error(BaseDownloadTask baseDownloadTask, Throwable e) {
                        if (callback != null) {
                            try {
                                callback.onFinish();
                            } catch (RemoteException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                }).start();
    }

    @Override
    public void setExtra(String identifier) {
        PluginBean.getInstance(appContext).setExtrasStr(identifier);
    }

    @Override
    public void setExtraByIdentifier(String widgetId, String extra) throws RemoteException {
        PluginBean.getInstance(appContext).setExtrasStr(widgetId, extra);
    }

    @Override
    public void setExtraNull() {
        PluginBean.getInstance(appContext).setExtras(null);
    }

    @Override
    public void setScanExtras(String extras) {
        PluginBean.getInstance(appContext).setScanExtras(extras);
    }

    @Override
    public void shakeStart(final IShakeCallBack callBack) {
        // A RemoteException from a dead caller is logged instead of propagating into the shake
        // listener.
        PluginBean.getInstance(appContext).shakeStart(() -> {
            if (callBack != null) {
                try {
                    callBack.OnFinish();
                } catch (RemoteException e) {
                    MLog.e(e);
                }
            }
        });
    }

    @Override
    public void shakeStop() {
        PluginBean.getInstance(appContext).shakeStop();
    }

    @Override
    public void updateTabUnread(int num, String appId) {
        EventBus.getDefault().post(new UpdateTabUnreadEvent(num, appId));
    }

    @Override
    public void joinMeeting(String meetingId, String password, String imuid, String nickName, String extra) throws RemoteException {

    }
}
