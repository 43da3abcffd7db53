/*
 * Hosts a sliding-menu screen whose menu and content fragments depend on the application's pack
 * type, and routes the back and menu keys through whichever inner fragment is showing before
 * falling back to menu or home-screen handling. EventBus handlers react to theme, language,
 * sliding and login events; a successful login triggers a background version check whose result
 * opens an update dialog on the UI thread. Accepting the update shows a radial progress dialog and
 * starts a DownloadTask, and the two share the fields mDownloadTask and mProgressDialog so that
 * cancelling the dialog can cancel the task and task callbacks can drive the dialog. A contact
 * chooser result creates a discussion room in the background and then opens its chat on the UI
 * thread.
 */
package com.branoro.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.branoro.AppStatus;
import com.branoro.bean.AppBean;
import com.branoro.bean.ApplicationBean;
import com.branoro.bean.DiscussionBean;
import com.branoro.bean.EssBean;
import com.branoro.bean.HttpBean;
import com.branoro.bean.MdLogin;
import com.branoro.bean.ModuleBean;
import com.branoro.bean.NotificationCenter;
import com.branoro.bean.SettingBean;
import com.branoro.bean.UmengBean;
import com.branoro.common.config.URL;
import com.branoro.common.constans.MdEvent;
import com.branoro.common.download.DownloadTask;
import com.branoro.common.download.DownloadTaskListener;
import com.branoro.common.util.DialogUtil;
import com.branoro.utils.FragmentUtil;
import com.branoro.common.util.PatternUtil;
import com.branoro.common.util.ScreenUtil;
import com.branoro.common.util.SystemUtil;
import com.branoro.database.ModuleDao;
import com.branoro.fragment.AppFavoriteFragment_;
import com.branoro.fragment.AppFragment_;
import com.branoro.fragment.AppMapFragment_;
import com.branoro.fragment.AppMmpFragment_;
import com.branoro.fragment.ContactFragment_;
import com.branoro.fragment.HomeFragment_;
import com.branoro.fragment.HomeMapFragment_;
import com.branoro.fragment.HomeMmpFragment_;
import com.branoro.fragment.MessageFragment_;
import com.branoro.fragment.NavigationFragment_;
import com.branoro.mmp2.R;
import com.branoro.model.VersionInfo;
import com.branoro.rest.MdRestErrorHandler;
import com.branoro.rest.ResultBean.VersionResult;
import com.branoro.widget.RadialProgressWidget;
import com.lannonix.unicorn.RooyeeApplication;
import com.lannonix.unicorn.helper.RooyeeIntentBuilder;
import com.lannonix.unicorn.storage.interfaces.RyConfiguration;
import com.lannonix.unicorn.tools.AppUtils;
import com.lannonix.unicorn.xmpp.interfaces.RyConnection;
import com.lannonix.unicorn.xmpp.interfaces.RyDiscussionManager;
import com.lannonix.unicorn.xmpp.interfaces.RyFeatureManager;
import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;

import de.greenrobot.event.EventBus;

import java.net.MalformedURLException;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.slidingmenu_main)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class MainActivity extends MdBaseActivity {
	
	@ViewById(R.id.slidingMenu)
	SlidingMenu slidingMenu;
	
	@Bean
	AppBean app;
	
	@Bean
	AppBean appBean;
	
	@Bean
	MdLogin mdLogin;
	
	@Bean
	UmengBean mUmengBean;
	
	/**
	 * Intent extra read in onResume; only the value "splash" triggers the unlock-pattern check.
	 */
	@Extra("from")
	String from;
	
	@Inject
	RyJidProperty property;

    @Inject
    RyConnection connection;

    @Inject
    RyDiscussionManager discussionManager;

    @Inject
    RyFeatureManager featureManager;
	
	@App
	RooyeeApplication application;
	
	@Bean
	DiscussionBean discussionBean;
	
	@Bean
	ApplicationBean applicationBean;
	
	@Bean
	SettingBean mSettingBean;
	
	@Bean
	ModuleBean moduleBean;
	
	@Bean
	ModuleDao moduleDao;
	
	@Inject
	RyConfiguration configuration;
	
	@Inject
	EventBus eventBus;
	
	@Bean
	EssBean mEssBean;
	
	@Bean
	MdRestErrorHandler mdRestErrorHandler;
	
	@Bean
	HttpBean httpBean;
	
	/**
	 * Assigned in downloadApk and read by the progress dialog's cancel listener, which calls
	 * cancel(true) on it.
	 */
	private DownloadTask mDownloadTask;
	/**
	 * Created when the update dialog's OK button is pressed; the download listener updates, shows
	 * and dismisses it, checking for null first.
	 */
	private Dialog mProgressDialog;
	
	@AfterViews
	void AfterViews(){
	    app.loadApp();
		// A quarter of the display width, e.g. 1080 px gives 270f, truncated by intValue() to 270
		// for the behind offset.
		Float offsetDistance = SystemUtil.getDisplayWidth(activity) / 4f;
		slidingMenu.setMenu(R.layout.slidingmenu_menu);
		slidingMenu.setContent(R.layout.slidingmenu_content);
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setBehindOffset(offsetDistance.intValue());
		slidingMenu.setFadeEnabled(false);
		slidingMenu.setShadowWidth(ScreenUtil.dip2px(context, 5));
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		slidingMenu.setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer() {
			
			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				// Posted on every behind-canvas transform, so subscribers get the open fraction
				// continuously while the menu is dragged.
				eventBus.post(new MdEvent.SlidingMenuPercentEvent(percentOpen));
			}
		});

		// Only CONNECT installs a navigation menu fragment and enables sliding; MAP and MMP show
		// only a content fragment, and any other pack type installs no fragment at all.
		switch (application.getPackType()) {
		case CONNECT:
			slidingMenu.setSlidingEnabled(true);
			FragmentUtil.replaceFragment(getSupportFragmentManager(), NavigationFragment_.builder().build(), R.id.menu_fragment);
			FragmentUtil.replaceFragment(getSupportFragmentManager(), HomeFragment_.builder().build(), R.id.content_fragment);
			break;
		case MAP:
			slidingMenu.setSlidingEnabled(false);
			FragmentUtil.replaceFragment(getSupportFragmentManager(), HomeMapFragment_.builder().build(), R.id.content_fragment);
			break;
		case MMP:
			slidingMenu.setSlidingEnabled(false);
			FragmentUtil.replaceFragment(getSupportFragmentManager(), HomeMmpFragment_.builder().build(), R.id.content_fragment);
			break;
		default:
			break;
		}
	}
	
	
	@Override
	protected void onResume() {
		// Cleared on every resume, before the base class's onResume runs.
		NotificationCenter.unreadNotification = 0;
		super.onResume();
		// The unlock check runs at most until it returns true, because its result is stored in
		// CHECK_LOCK and later resumes skip the block.
		if (!AppStatus.CHECK_LOCK){
			if (!TextUtils.isEmpty(from) && from.equals("splash")){
				AppStatus.CHECK_LOCK = PatternUtil.checkAndStartUnlockActivity(this);
			}
		}
		
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    noActionBar = true;
		super.onCreate(savedInstanceState);
		registerStickyEvent();
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back is always consumed here, so super.onKeyUp never sees it: an inner fragment may
		// cancel its edit mode or hide its function layout, otherwise an open menu closes,
		// otherwise the user is sent to the home screen.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			
			switch (application.getPackType()) {
			case CONNECT:
				// The cast relies on AfterViews having put a HomeFragment_ into content_fragment
				// for CONNECT; the same holds for HomeMapFragment_ under MAP and HomeMmpFragment_
				// under MMP below.
				HomeFragment_ hfragment = (HomeFragment_)getSupportFragmentManager().findFragmentById(R.id.content_fragment);
				if (hfragment.getCurFragment() instanceof AppFragment_) {
					AppFragment_ fragment = (AppFragment_)hfragment.getCurFragment();
					if (fragment.getCurFragment() instanceof AppFavoriteFragment_) {
						AppFavoriteFragment_ favoriteFragment = (AppFavoriteFragment_) fragment.getCurFragment();
						if (favoriteFragment.cancelEdit())
							return true;
					}
				} else if (hfragment.getCurFragment() instanceof ContactFragment_) {
					ContactFragment_ contact = (ContactFragment_)hfragment.getCurFragment();
					if (contact.isShownFunctionlayout()) {
						contact.showFunctionLayout(false);
						return true;
					}
				} else if (hfragment.getCurFragment() instanceof MessageFragment_) {
					MessageFragment_ message = (MessageFragment_)hfragment.getCurFragment();
					if (message.isShownFunctionlayout()) {
						message.showFunctionLayout(false);
						return true;
					}
				}
				break;
			case MAP:
				HomeMapFragment_ mfragment = (HomeMapFragment_)getSupportFragmentManager().findFragmentById(R.id.content_fragment);
				if (mfragment.getCurFragment() instanceof AppMapFragment_) {
					AppMapFragment_ fragment = (AppMapFragment_)mfragment.getCurFragment();
					if (fragment.cancelEdit())
						return true;
				}
				break;
			case MMP:
				HomeMmpFragment_ mmpFragment = (HomeMmpFragment_)getSupportFragmentManager().findFragmentById(R.id.content_fragment);
				if (mmpFragment.getCurFragment() instanceof AppMmpFragment_) {
					AppMmpFragment_ fragment = (AppMmpFragment_)mmpFragment.getCurFragment();
					if (fragment.cancelEdit())
						return true;
				}
				break;
			default:
				break;
			}
			
			if (slidingMenu.isMenuShowing()){
				slidingMenu.showContent();
			} else {
				// Launching the home category moves the user to the launcher without finishing
				// this activity, and IS_LOCK is then set to true.
				Intent i = new Intent(Intent.ACTION_MAIN);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.addCategory(Intent.CATEGORY_HOME);
				startActivity(i);
				AppStatus.IS_LOCK = true;
			}
			
			return true;
		}
		
		// The menu key opens the menu only under CONNECT and only while it is closed; every other
		// case falls through to the base class.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			switch (application.getPackType()) {
			case CONNECT:
				if (!slidingMenu.isMenuShowing()){
					slidingMenu.showMenu();
					return true;
				}
				break;
			default:
				break;
			}
		}
		return super.onKeyUp(keyCode, event);
	}
	
	/**
	 * 设置是否启用侧滑菜单
	 */
	public void setSlidingMenuEnable(boolean enable){
		// Switches between full-screen touch and no touch; the margin mode set in AfterViews is
		// not restored by either branch.
		slidingMenu.setTouchModeAbove(enable ? SlidingMenu.TOUCHMODE_FULLSCREEN : SlidingMenu.TOUCHMODE_NONE);
	}
	
	
	@SuppressWarnings("unused")
	private void checkLock() {
		if (!mSettingBean.isLockPatternSet() && !mSettingBean.isSkipLockPattern()) {
			startActivity(RooyeeIntentBuilder.buildSetLock().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		}
	}
	
	//切换语言/皮肤重新刷新页面
	private void goToMainActivity() {
		// NEW_TASK with CLEAR_TASK discards the current task and starts a fresh main screen, so
		// the whole UI is rebuilt with the new theme or language; finish() then closes this
		// instance.
		startActivity(RooyeeIntentBuilder.buildMain("main").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
		finish();
	}
	
	
	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}
	
	public void onEventMainThread(MdEvent.SlidingMenuEvent event) {
		setSlidingMenuEnable(event.isSlidingEnable());
	}
	
	public void onEventMainThread(MdEvent.RefreshThemeEvent event) {
		goToMainActivity();
	}
	
	public void onEventMainThread(MdEvent.RefreshLanguageEvent event) {
		goToMainActivity();
	}
	
	public void onEventMainThread(MdEvent.LoginEvent event){
		// Acts only on a successful login with a non-empty user JID; the session key and roles tag
		// come from configuration under fixed keys.
		if (event.getState() == MdEvent.Status.Success) {
			if (!TextUtils.isEmpty(configuration.getUserJid())) {
			    String sessionKey = configuration.getString("user_sessionkey");
                String rolesTag = configuration.getString("user_rolestag");
                mdLogin.checkinsTags(application.getUid(), rolesTag);
                // Runs in the background, so the network call does not block the event delivery on
                // the main thread.
                checkForUpgrade(sessionKey);
                switch(application.getPackType()) {
                // Only the MMP pack type also sends the Umeng login event and runs the EssBean
                // check.
                case MMP:
                	mUmengBean.essLoginEvent(this);
					mEssBean.checkLegalAndPwd(this);
					break;
				default:
					break;
                }
			}
		}
	}
	
	/**
	 * Handles request code 2 and proceeds only when the chooser returns its own RESULT_CODE with a
	 * "jids" extra.
	 */
	@OnActivityResult(2)
    void onResultContactChooser(int resultCode, Intent data) {
        if (resultCode == ContactChooserActivity.RESULT_CODE) {
            if (data != null && data.hasExtra("jids")) {
                String[] jids = (String[]) data.getSerializableExtra("jids");
                createDiscussionRoom(jids);
            }
        }
    }
	
	@Background
    void createDiscussionRoom(String[] jids){
        String discussionName = AppUtils.getDiscussName(jids, property, connection);
        String jid=discussionBean.createDiscussionChat(jids,discussionName);
        if(!TextUtils.isEmpty(jid)){
            // The success text is a format string filled with the discussion name built from the
            // selected JIDs.
            applicationBean.showToast(String.format(getString(R.string.discuss_create_success), discussionName));
            startChat(jid);
        }
    }
	
	@UiThread
    void startChat(String roomJid){
	    startActivity(RooyeeIntentBuilder.buildChat(roomJid));
	}
	
	@Background
    public void checkForUpgrade(String sessionKey) {
        VersionResult result = httpBean.getMdRestClient().getVersionUpdate(
                application.getUid(), "android",sessionKey, URL.APPKEY);
        if (result != null && result.isResult()) {
            VersionInfo info = result.getContent();
            showDownloadDialog(info);
        }
    }
	
	@UiThread
    void showDownloadDialog(final VersionInfo mNewVersionInfo) {
        // Nothing is shown unless the info reports a new version. For a forced update the dialog
        // has no cancel button and cannot be cancelled, so OK is the only way out.
        if (mNewVersionInfo != null && mNewVersionInfo.hasNewVerion()) {
            String title = String.format(getString(R.string.tips_version_update), 
                    mNewVersionInfo.getVersion());
            String releaseNote = mNewVersionInfo.getReleaseNote();
            AlertDialog.Builder builder=new AlertDialog.Builder(this);
            builder.setTitle(R.string.dialog_tips);
            builder.setMessage(title + "\n" + releaseNote);
            if(!mNewVersionInfo.isForceUpdate()){
                builder.setNegativeButton(R.string.cancel, null);
            }else{
                builder.setCancelable(false);
            }
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
                    // The progress dialog cannot be closed by an outside touch; cancelling it in
                    // another way cancels the running download task.
                    mProgressDialog = DialogUtil.showRadialProgressDialog(activity, mNewVersionInfo.getVersion());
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
					// The file name is "MAP" plus the version plus ".apk", e.g. version "2.1"
					// gives "MAP2.1.apk".
					String apkName = "MAP" + mNewVersionInfo.getVersion() + ".apk";
                    downloadApk(URL.getDownloadUrl(mNewVersionInfo.getBundle()), apkName);
				}
			});
            builder.create().show();
        }
    }
	
	private void downloadApk(String url, String fileName) {
        DownloadTaskListener listener = new DownloadTaskListener() {
            @Override
            public void updateProcess(DownloadTask task) {
                // Progress is written only while the dialog is showing; the percent is truncated,
                // e.g. 42.7 becomes 42, and postInvalidate asks the widget to redraw.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    RadialProgressWidget rpw = (RadialProgressWidget) mProgressDialog
                            .findViewById(R.id.radial_view);
                    rpw.setCurrentValue((int) task.getDownloadPercent());
                    rpw.postInvalidate();
                }
            }

            @Override
            public void preDownload(DownloadTask task) {
                if (mProgressDialog != null) {
                    mProgressDialog.show();
                }
            }

            @Override
            public void finishDownload(DownloadTask task) {
                // On success the dialog is dismissed and the installer is started with the
                // downloaded file's path; on error the dialog is only dismissed.
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                SystemUtil.installApk(activity, task.getDownloadFilePath());
            }

            @Override
            public void errorDownload(DownloadTask task, Throwable error) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
            }
        };
        try {
            // The file is saved under URL.PACKAGEPATH; a MalformedURLException from the
            // constructor is printed, and no task is executed.
            mDownloadTask = new DownloadTask(this, url, URL.PACKAGEPATH,
                    fileName, listener);
            mDownloadTask.execute();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }
}
