/*
 * Shows the running app version, checks in the background whether a newer release exists, and lets
 * the user download and install it. arterViews fills the labels and starts checkForUpgrade, which
 * runs off the UI thread, stores mNewVersionInfo and sends the label text back through
 * setLatestVersion on the UI thread. clickVersionUpdate reads mNewVersionInfo to choose between a
 * toast and an update prompt, whose OK button opens a progress dialog and calls downloadApk. The
 * download listener drives that dialog and, on finish, installs the file only when
 * isSignedAsInstalledPackage accepts it.
 */
package com.branoro.map.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.TextView;

import com.branoro.MapApplication;
import com.branoro.bean.ApplicationBean;
import com.branoro.bean.SettingBean;
import com.branoro.common.config.URL;
import com.branoro.common.download.DownloadTask;
import com.branoro.common.download.DownloadTaskListener;
import com.branoro.common.util.DialogUtil;
import com.branoro.common.util.SystemUtil;
import com.branoro.map.R;
import com.branoro.map.helper.MapIntentBuilder;
import com.branoro.model.VersionInfo;
import com.branoro.rest.MdRestErrorHandler;
import com.branoro.rest.result.VersionResult;
import com.branoro.widget.RadialProgressWidget;

import java.net.MalformedURLException;
import java.util.Arrays;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_setting_about)
public class SettingAboutActivity extends MdBaseActivity{
	
	@App
	MapApplication application;
	
	@Bean
	SettingBean mSettingBean;
	@Bean
	ApplicationBean applicationBean;
	@Bean
	MdRestErrorHandler mdRestErrorHandler;
	
	@ViewById(R.id.setting_about_current_version)
	TextView mCurrentVersionTV;
	@ViewById(R.id.setting_about_version)
	TextView mVersionTV;
	
	/**
	 * Update prompt built in clickVersionUpdate.
	 */
	private AlertDialog mDialog;
	/**
	 * Shared by the OK handler, which creates and shows it, and the download listener, which
	 * updates and dismisses it.
	 */
	private Dialog mProgressDialog;
    /**
     * Kept in a field so the progress dialog's cancel listener can cancel the running download.
     */
    private DownloadTask mDownloadTask;
    private Activity mActivity;
    private VersionInfo mVersionInfo;
    /**
     * Written by checkForUpgrade on a background thread and read by clickVersionUpdate on the UI
     * thread.
     */
    private VersionInfo mNewVersionInfo;
	
	@AfterViews
	void arterViews(){
		
		getCustomActionBar().setTitle(getString(R.string.setting_about));
		// Kept so the anonymous listeners below can reach the activity, since inside them this is
		// the listener.
		this.mActivity = this;
		
		mCurrentVersionTV.setText(String.format(getString(R.string.setting_about_current_version), URL.APP_VERSION));
		mVersionTV.setText(URL.APP_VERSION);
		
		// Blanks the label just set to the running version until checkForUpgrade supplies a value.
		setLatestVersion("");
		
		// Because checkForUpgrade is annotated @Background, this call returns at once.
		checkForUpgrade();
	}
	
	@Click(R.id.setting_about_vs)
	void clickVersionUpdate(){
		
		String message = "";
		// Still null before the check has stored content, and stays null when no user jid is
		// stored or the check fails.
		if(mNewVersionInfo != null) {
			if(mNewVersionInfo.hasNewVerion()) {
				message = String.format(getString(R.string.tips_version_update), mNewVersionInfo.getVersion());
				String note = mNewVersionInfo.getReleaseNote();
				
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.dialog_tips);
				builder.setMessage(message + "\n" + note);
				builder.setNegativeButton(R.string.cancel, null);
				builder.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                	dialog.dismiss();
	                	
	        	       mProgressDialog = DialogUtil.showRadialProgressDialog(mActivity , mNewVersionInfo.getVersion());
	        	       mProgressDialog.setCanceledOnTouchOutside(false);
	        	       mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
	        	       @Override
	        	    		public void onCancel(DialogInterface dialog) {
	        	    		if(mDownloadTask != null){
	        	    				mDownloadTask.cancel(true);
	        	    			}
	        	    		}
	        	       });
	        	       mProgressDialog.show();
	        	       
	        	       // For version 2.1 the file is named MAP2.1.apk.
	        	       String fileName = "MAP" + mNewVersionInfo.getVersion() + ".apk";
                	   String url = URL.getDownloadUrl(mNewVersionInfo.getBundle());
                	   downloadApk(url, fileName);
	                }
	            });
	        	
	        	mDialog = builder.create();
				mDialog.show();
				
			} else{
				applicationBean.showToast(R.string.setting_about_is_latest_version);
			}
		} else {
			applicationBean.showToast(R.string.setting_about_getting_new_version_tips);
		}
		
	}
	
	@Click(R.id.setting_about_feedback)
	void clickFeedback(){
		startActivity(MapIntentBuilder.buildFeedback());
	}
	
	@Background
    void checkForUpgrade() {
        String uid = configuration.getUserJid();
        
        // Without a stored user jid no request is made, so the label stays blank.
        if(!TextUtils.isEmpty(uid)) {
	        String sessionKey = configuration.getString("user_sessionkey");
	        VersionResult versionResult= application.getRestClient().getVersionUpdate(application.getUid(), "android", sessionKey, URL.APPKEY);
	        
	        // On a failed result nothing is stored and the label keeps its blank value.
	        if(mdRestErrorHandler.checkResult(versionResult)) {
	        	mNewVersionInfo = versionResult.getContent();
	        	
	        	// A newer release shows its own number; otherwise the running version is shown,
	        	// meaning the app is current.
	        	if(mNewVersionInfo != null && mNewVersionInfo.hasNewVerion()) {
	        		setLatestVersion(mNewVersionInfo.getVersion());
	        	} else {
	    			setLatestVersion(URL.APP_VERSION);
	        	}
	        }
        }
    }
	
	/**
	 * Runs on the UI thread because checkForUpgrade calls it from a background thread and views
	 * may only change there.
	 */
	@UiThread
	void setLatestVersion(String version){
		mVersionTV.setText(version);
	}
	
	 private void downloadApk(String url,String fileName){
		 
    	   DownloadTaskListener downloadTaskListener = new DownloadTaskListener() {
    	        public void updateProcess(DownloadTask task){
    	        	if(mProgressDialog != null && mProgressDialog.isShowing()){
    	        		 RadialProgressWidget radialProgress = (RadialProgressWidget) mProgressDialog.findViewById(R.id.radial_view);
    	                 // The download percent is cut to an int for the radial widget;
    	                 // postInvalidate asks for a redraw.
    	                 radialProgress.setCurrentValue((int) task.getDownloadPercent());
    	                 radialProgress.postInvalidate();
    	        	}
    	            
    	        }
    	         
    	        public void preDownload(DownloadTask task){
    	        	if(mProgressDialog != null){
    	        		mProgressDialog.show();
    	        	}
    	        }
    	         
    	        public void finishDownload(DownloadTask task){
    	        	if(mProgressDialog != null){
    	        		mProgressDialog.dismiss();
    	        	}
    	        	
    	        	// The file is handed to the installer only after the signature check passes;
    	        	// otherwise the dialog just closes.
    	        	if(isSignedAsInstalledPackage(task.getDownloadFilePath())){
    	        		SystemUtil.installApk(mActivity, task.getDownloadFilePath());
    	        	}
    	           
    	        }
    	        public void errorDownload(DownloadTask task, Throwable error){
    	        	if(mProgressDialog != null){
    	        		mProgressDialog.dismiss();
    	        	}
    	        	
    	        }
    	    };
    	    try {
				mDownloadTask = new DownloadTask(this, url, URL.PACKAGEPATH,fileName,downloadTaskListener);
				mDownloadTask.execute();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
    }
	 
	 /**
	  * Returns true only when the archive can be parsed, carries signatures, has this app's
	  * package name, and its signature array equals the installed one element by element in the
	  * same order. A null path, an unreadable archive or a missing installed package gives false.
	  */
	 private boolean isSignedAsInstalledPackage(String apkPath){
		 if(apkPath == null){
			 return false;
		 }
		 PackageManager pm = getPackageManager();
		 PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
		 if(archiveInfo == null || archiveInfo.signatures == null || !getPackageName().equals(archiveInfo.packageName)){
			 return false;
		 }
		 try {
			 PackageInfo installedInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			 return installedInfo.signatures != null && Arrays.equals(installedInfo.signatures, archiveInfo.signatures);
		 } catch (PackageManager.NameNotFoundException e) {
			 return false;
		 }
	 }
	 
}
