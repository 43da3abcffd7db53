/*
 * Shows the About settings page: the installed version, a server check for a newer build, and
 * links to the guide and feedback screens. Once the views are bound, the page starts a background
 * upgrade check. Its answer is kept in mNewVersionInfo and shown in the version label through
 * setLatestVersion on the UI thread. Tapping update reads that shared field and asks for
 * confirmation. It then downloads the package with DownloadTask while a radial progress dialog
 * tracks the percentage, and hands the finished file to SystemUtil.installApk.
 */
package com.branoro.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branoro.bean.ApplicationBean;
import com.branoro.bean.HttpBean;
import com.branoro.bean.SettingBean;
import com.branoro.common.config.URL;
import com.branoro.common.download.DownloadTask;
import com.branoro.common.download.DownloadTaskListener;
import com.branoro.common.util.DialogUtil;
import com.branoro.common.util.SystemUtil;
import com.branoro.mmp2.R;
import com.branoro.model.VersionInfo;
import com.branoro.rest.ResultBean.VersionResult;
import com.branoro.widget.RadialProgressWidget;
import com.lannonix.unicorn.RooyeeApplication;
import com.lannonix.unicorn.helper.RooyeeIntentBuilder;
import com.lannonix.unicorn.xmpp.interfaces.RyConnection;

import java.net.MalformedURLException;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_setting_about)
public class SettingAboutActivity extends MdBaseActivity {
	@Bean
	HttpBean httpBean;
	@Bean
	ApplicationBean applicationBean;
	@Bean
	SettingBean mSettingBean;
	@App RooyeeApplication application;

	@ViewById(R.id.setting_about_new_version_introduction_layout) LinearLayout introductionLayout;
	@ViewById(R.id.setting_about_current_version) TextView mCurrentVersionTV;
	@ViewById(R.id.setting_about_version) TextView mVersionTV;
	@Inject RyConnection connection;

	/**
	 * Holds this activity so the anonymous listeners below can pass it where a Context is needed.
	 */
	private Activity mActivity;
	private VersionInfo mVersionInfo;
	/**
	 * Written by checkForUpgrade on a background thread and read by clickVersionUpdate on the UI
	 * thread. It stays null until a successful server answer arrives, and the click handler treats
	 * null as "still checking".
	 */
	private VersionInfo mNewVersionInfo;
	private AlertDialog mDialog;

	// 下载apk的线程
	private DownloadTask mDownloadTask;
	/**
	 * Its radial_view is updated by the download listener, and cancelling the dialog cancels
	 * mDownloadTask.
	 */
	private Dialog mProgressDialog;

	@AfterViews
	void arterViews() {
		getCustomActionBar().setTitle(getString(R.string.setting_about));

		mActivity = this;
		mCurrentVersionTV.setText(String.format(getString(R.string.setting_about_current_version), URL.APP_VERSION));
		mVersionTV.setText(URL.APP_VERSION);

		// Blanks the version label set just above until checkForUpgrade reports a version.
		setLatestVersion("");
		checkForUpgrade();

		// MMP builds hide the new-version introduction row, while CONNECT and MAP show it. Any
		// other pack type keeps the visibility from the layout.
		switch (application.getPackType()) {
			case MMP:
				introductionLayout.setVisibility(View.GONE);
				break;
			case CONNECT:
			case MAP:
				introductionLayout.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
	}

	@Click(R.id.setting_about_version_update)
	void clickVersionUpdate() {
		// There are three outcomes: no answer yet shows a toast asking to wait, an answer without
		// a new version shows a toast saying this is the latest, and a new version opens a
		// confirmation dialog with the release note.
		if (mNewVersionInfo != null) {
			if (mNewVersionInfo.hasNewVerion()) {
				String tips = String.format(getString(R.string.tips_version_update), mNewVersionInfo.getVersion());
				String releaseNote = mNewVersionInfo.getReleaseNote();
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.dialog_tips);
				builder.setMessage(tips + "\n" + releaseNote);
				builder.setNegativeButton(R.string.cancel, null);
				builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The progress dialog is created before the download starts so the
                        // listener can find it. Tapping outside does not close it, but cancelling
                        // it, for example with Back, calls cancel(true) on the task.
                        mProgressDialog = DialogUtil.showRadialProgressDialog(mActivity, mNewVersionInfo.getVersion());
                        mProgressDialog.setCanceledOnTouchOutside(false);
                        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                if (mDownloadTask != null) {
                                    mDownloadTask.cancel(true);
                                }
                            }
                        });
                        mProgressDialog.show();
                        // Example: version "3.2.0" gives "MAP3.2.0.apk", saved under
                        // URL.PACKAGEPATH.
                        String fileName = "MAP" + mNewVersionInfo.getVersion() + ".apk";
                        downloadApk(URL.getDownloadUrl(mNewVersionInfo.getBundle()), fileName);
                    }
                });
				mDialog = builder.create();
				mDialog.show();
			} else {
				applicationBean.showToast(R.string.setting_about_is_latest_version);
			}
		} else {
			applicationBean.showToast(R.string.setting_about_getting_new_version_tips);
		}

	}

	@Click(R.id.setting_about_new_version_introduction_ll)
	void clickNewVersion() {
		startActivity(RooyeeIntentBuilder.buildGuidePage());
	}

	@Click(R.id.setting_about_feedback_ll)
	void clickFeedback() {
		startActivity(RooyeeIntentBuilder.buildFeedback());
	}

	@Background
	void checkForUpgrade() {
		// The check runs only when a user JID is stored; otherwise mNewVersionInfo stays null and
		// the label stays blank. A null or failed result also leaves both unchanged. A successful
		// answer with no new version shows the installed version instead.
		if (!TextUtils.isEmpty(configuration.getUserJid())) {
			String sessionKey = configuration.getString("user_sessionkey");
			VersionResult result = httpBean.getMdRestClient().getVersionUpdate(application.getUid(), "android", sessionKey, URL.APPKEY);
			if (result != null && result.isResult()) {
				mNewVersionInfo = result.getContent();
				if (mNewVersionInfo != null && mNewVersionInfo.hasNewVerion()) {
					setLatestVersion(mNewVersionInfo.getVersion());
				} else {
					setLatestVersion(URL.APP_VERSION);
				}
			}
		}
	}

	@UiThread
	void setLatestVersion(String version) {
		mVersionTV.setText(version);
	}

	private void downloadApk(String url, String fileName) {
		DownloadTaskListener listener = new DownloadTaskListener() {

			@Override
			public void updateProcess(DownloadTask downloadTask) {
				// Progress is applied only while the dialog is showing. The percent is truncated
				// to int, so 42.9 shows as 42, and postInvalidate requests a redraw without
				// needing the UI thread.
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					RadialProgressWidget progressWidget = (RadialProgressWidget) mProgressDialog.findViewById(R.id.radial_view);
					progressWidget.setCurrentValue((int) downloadTask.getDownloadPercent());
					progressWidget.postInvalidate();
				}
			}

			@Override
			public void preDownload(DownloadTask downloadTask) {
				if (mProgressDialog != null) {
					mProgressDialog.show();
				}
			}

			@Override
			public void finishDownload(DownloadTask downloadTask) {
				// The dialog is closed first, then the saved file path is passed to the installer.
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				SystemUtil.installApk(mActivity, downloadTask.getDownloadFilePath());
			}

			@Override
			public void errorDownload(DownloadTask downloadTask, Throwable error) {
				// A failed download only closes the dialog; no message is shown and nothing is
				// installed.
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
			}
		};
		try {
			// The constructor takes the URL, the package directory and the file name. A malformed
			// URL is thrown here and printed, and the download does not start.
			mDownloadTask = new DownloadTask(this, url, URL.PACKAGEPATH, fileName, listener);
			mDownloadTask.execute();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
}
