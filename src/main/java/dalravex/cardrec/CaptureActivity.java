/*
 * Hosts a landscape camera screen that scans a card and reports the outcome through the shared
 * RecCardManager singleton as a status plus a CardInfo. Layouts, view ids and raw resources are
 * looked up by name through ResourceUtil, using the package name kept as the manager's status
 * message. When the camera opens, a CaptureActivityHandler drives preview and decoding and calls
 * back here with frame hints, quads or a result. The flags hasSurface and bPhotoReco decide
 * whether onResume, surfaceCreated and didFinishPhotoRec may open the camera; bPhotoReco blocks
 * this while the photo picker is in use. Without a working camera, only an error popup is shown.
 */
package dalravex.cardrec;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import app.auth.SdkAuthorizer;
import app.card.CameraManager;
import app.card.CardScanner;
import app.card.Logger2;
import app.card.ResourceUtil;
import app.license.LicenseInfo;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

public class CaptureActivity extends Activity implements
		SurfaceHolder.Callback {
	public static final String TAG = CaptureActivity.class.getSimpleName();
	/**
	 * Counter for request codes: initialising REQUEST_DATA_ENTRY takes the value 10 and leaves the
	 * counter at 11.
	 */
	public static int uniqueOMatic = 10;
	public CaptureActivityHandler handler;
	public ViewfinderView viewfinderView;
	public boolean hasSurface;
	public boolean bCamera;
	public boolean bLight;
	public boolean bPhotoReco;
	public Timer mTimer;
	public TimerTask mTask;
	public PopupWindow popupWindow;
	public RecCardManager manager;
	public final static int MSG_POPUP = 1001;
	public OrientationEventListener orientationEventListener;
	public ProgressBar pb;
	public MediaPlayer mediaPlayer;
	public boolean playBeep;
	public boolean vibrate;
	public CardScanner quadPhoto;
	public static final int REQUEST_DATA_ENTRY = uniqueOMatic++;
	public static final int PHOTO_ID = 4133;
	public static final long VIBRATE_DURATION = 200L;
	public static final int ORIENTATION_LANDSCAPE_LEFT = 1;
	public static final int ORIENTATION_LANDSCAPE_RIGHT = 2;
	public static final int ORIENTATION_PORTRAIT = 3;
	public static final int ORIENTATION_PORTRAIT_UPSIDE_DOWN = 4;
	/**
	 * Holds the last ORIENTATION_* value chosen by the orientation listener; it stays unchanged
	 * while the angle lies between two windows.
	 */
	public int mFrameOrientation;
	public static final float BEEP_VOLUME = 0.10f;
	/**
	 * Half-width in degrees of the window around each multiple of 90 that counts as a match.
	 */
	public static final int DEGREE_DELTA = 15;
	public int MY_SCAN_REQUEST_CODE_ID = 102;// 身份证返回标志
	public boolean bLastWrong;

	/**
	 * Runs on the main thread; MSG_POPUP builds a modal popup whose OK button marks the scan
	 * failed and closes the screen.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_POPUP) {
				int id_popupwindow = ResourceUtil.getResourceId(
						RecCardManager.getInstance().getStatusMessage(),
						"layout", "popupview");
				View other = CaptureActivity.this.getLayoutInflater().inflate(
						id_popupwindow, null);
				int id_okButton = ResourceUtil.getResourceId(RecCardManager.getInstance()
						.getStatusMessage(), "id", "okButton");
				Button btn_back = (Button) other.findViewById(id_okButton);
				btn_back.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
						manager.setStatus(Status.SCAN_FAILED);
						CaptureActivity.this.finish();
					}
				});
				popupWindow = new PopupWindow(other,
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, true);
				popupWindow.setTouchable(true);
				int id;
				// The popup is anchored to whichever preview SurfaceView the current layout uses,
				// chosen by the crop setting.
				if (manager.isCropEnabled()) {
					id = ResourceUtil.getResourceId(RecCardManager.getInstance()
							.getStatusMessage(), "id",
							"native_IDpreview_view");
					popupWindow.showAtLocation((View) findViewById(id), Gravity.CENTER,
							0, 0);
				} else {
					id = ResourceUtil.getResourceId(RecCardManager.getInstance()
							.getStatusMessage(), "id", "IDpreview_view");
					popupWindow.showAtLocation((View) findViewById(id), Gravity.CENTER,
							0, 0);
				}

			}
		}
	};

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		RecCardManager.getInstance().addActivity(this);
		// The status message must name the package before any ResourceUtil lookup below, so it
		// falls back to this app's package name.
		if (RecCardManager.getInstance().getStatusMessage() == null) {
			RecCardManager.getInstance().setStatusMessage(
					getApplicationContext().getPackageName());
		}
		manager = RecCardManager.getInstance();
		bCamera = hardwareSupportCheck();
		CameraManager.init(getApplication());
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		if (manager.isCropEnabled()) {
			int id_layout_native = ResourceUtil.getResourceId(RecCardManager.getInstance()
					.getStatusMessage(), "layout", "nativepreview");
			setContentView(id_layout_native);
			checkVersion();
		}
		// bCamera comes from hardwareSupportCheck, which actually opens the camera once, so it
		// reflects whether opening succeeds and not only whether camera hardware is present.
		if (bCamera) {
			if (RecCardManager.getInstance().isCropEnabled()) {
				int id_native_viewfinder_viewID = ResourceUtil.getResourceId(
						RecCardManager.getInstance().getStatusMessage(), "id",
						"native_viewfinder_viewID");
				viewfinderView = (ViewfinderView) findViewById(id_native_viewfinder_viewID);

			} else {
				int id_viewfinder_viewID = ResourceUtil.getResourceId(RecCardManager
						.getInstance().getStatusMessage(), "id",
						"viewfinder_viewID");
				viewfinderView = (ViewfinderView) findViewById(id_viewfinder_viewID);
			}
			viewfinderView.setActivity(this);
			hasSurface = false;
			bPhotoReco = false;
			if (!RecCardManager.getInstance().isCropEnabled()) {
				int id_pb_id = ResourceUtil.getResourceId(RecCardManager.getInstance()
						.getStatusMessage(), "id", "pb_id");
				pb = (ProgressBar) findViewById(id_pb_id);
			}
			bLight = false;
			orientationEventListener = new OrientationEventListener(this, 2) { // 监听系统方向变化

						@Override
						public void onOrientationChanged(int orientation) {
							if (orientation < 0) {
								return;
							}
							if (viewfinderView == null) {
								return;
							}
							// Convert the raw degrees to nearest 90 (portrait
							// or landscape)
							// 加上系统相机的方向偏移值，保证与系统结果一致
							orientation += getRotationalOffset();
							// Each step can add at most 270 degrees to a reading of at most 359,
							// so one subtraction is usually enough. For example, a reading of 350
							// on a display rotated 90 gives 440, then 80, which lands in the
							// window from 75 to 105 and picks ORIENTATION_PORTRAIT_UPSIDE_DOWN. An
							// exact 360 is kept and, being above 345, counts as
							// ORIENTATION_LANDSCAPE_LEFT.
							while (orientation > 360) {
								orientation -= 360;
							}

							if (orientation < DEGREE_DELTA
									|| orientation > 360 - DEGREE_DELTA) {
								mFrameOrientation = ORIENTATION_LANDSCAPE_LEFT;
							} else if (orientation > 90 - DEGREE_DELTA
									&& orientation < 90 + DEGREE_DELTA) {
								mFrameOrientation = ORIENTATION_PORTRAIT_UPSIDE_DOWN;
							} else if (orientation > 180 - DEGREE_DELTA
									&& orientation < 180 + DEGREE_DELTA) {
								mFrameOrientation = ORIENTATION_LANDSCAPE_RIGHT;
							} else if (orientation > 270 - DEGREE_DELTA
									&& orientation < 270 + DEGREE_DELTA) {
								mFrameOrientation = ORIENTATION_PORTRAIT;
							}
							viewfinderView.setOrientation(mFrameOrientation);
						}
					};
			// The camera path still runs when the SDK is not initialised; the non-cancelable
			// dialog is the only way forward, and it marks the scan failed and finishes.
			boolean bAuthor = SdkAuthorizer.isInitialized();
			if (!bAuthor) {
				new AlertDialog.Builder(CaptureActivity.this)
						.setTitle("提示")
						.setMessage("识别核心初始化失败，请检查授权并重试")
						.setCancelable(false)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										manager.setStatus(Status.SCAN_FAILED);
										finish();
									}
								}).create().show();
			}
		} else {
			Runnable runnable = new Runnable() {

				@Override
				public void run() {
					mHandler.obtainMessage(MSG_POPUP).sendToTarget();
				}
			};
			// The popup message is posted 100 ms later, not shown here, so it runs only after
			// onCreate has returned.
			mHandler.postDelayed(runnable, 100);
		}
	}

	private void checkVersion() {
		LicenseInfo licInfo = LicenseInfo.getInstance();
		String version = licInfo.getVersion();
		// The date is characters 5 to 14 of the second ';'-separated field of the license version,
		// read as yyyy-MM-dd.
		Logger2.error("version:" + version.split(";")[1].substring(5, 15));
		String permise = version.split(";")[1].substring(5, 15);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd"); // 格式化日期
		Date date = null, date2 = null;

		try {
			date2 = format.parse(permise);
			date = new Date();
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		// The threshold is 1000*60*60*24*365*3/2 = 47,304,000,000 ms, about 547 days. A license
		// date at least that far ahead sets mirroring and skips the expiry notice.
		long cha = date2.getTime() - date.getTime(); // 许可证中的时间-系统时间
		// 相隔18个月
		if (cha >= 1000l * 60 * 60 * 24 * 365 * 3 / 2) {
			RecCardManager.getInstance().setMirrored(true);
			return;
		} else {
			try {
				Date dateLimit = format.parse("");

				long a = Math.min(date2.getTime(), dateLimit.getTime());
				Date date_ = new Date(a);
				String date_str = format.format(date_);
				// A cancelable notice showing the date appears once the date is seven days
				// (604,800,000 ms) or less away, including dates already past.
				if (a - date.getTime() <= 1000l * 60 * 60 * 24 * 7) {
					// 小于七天的限制
					AlertDialog.Builder dialog = new AlertDialog.Builder(this);
					dialog.setTitle("提示：\n");
					dialog.setMessage("ExQuadSDK将于" + date_str + "过期");
					dialog.setCancelable(true);
					dialog.create().show();
				}
			} catch (ParseException es) {
				// 小于七天的限制
				long a = date2.getTime();
				Date date_ = new Date(a);
				String date_str = format.format(date_);
				if (a - date.getTime() <= 1000l * 60 * 60 * 24 * 7) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(this);
					dialog.setTitle("提示：\n");
					dialog.setMessage("ExQuadSDK将于" + date_str + "过期");
					dialog.setCancelable(true);
					dialog.create().show();
				}
			}
		}

	}

	public void back(View v) {
		RecCardManager.getInstance().setStatus(Status.SCAN_CANCEL);
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Skipped with no camera, or while the photo picker owns the flow, so the camera is not
		// reopened under it.
		if (!bCamera || bPhotoReco) {
			return;
		}
		if (orientationEventListener != null) {
			orientationEventListener.enable();
		}
		int id = -1;
		if (RecCardManager.getInstance().isCropEnabled()) {
			id = ResourceUtil.getResourceId(RecCardManager.getInstance().getStatusMessage(),
					"id", "native_IDpreview_view");

		} else {
			id = ResourceUtil.getResourceId(RecCardManager.getInstance().getStatusMessage(),
					"id", "IDpreview_view");
		}
		SurfaceView id_preview_view = (SurfaceView) findViewById(id);
		SurfaceHolder surfaceHolder = id_preview_view.getHolder();
		// If the surface already exists the camera opens at once; otherwise surfaceCreated opens
		// it once the holder reports the surface.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// The beep is muted in silent or vibrate ringer modes. Vibration stays on in every case.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (orientationEventListener != null) {
			orientationEventListener.disable();
		}
		// Decoding stops, which also stops the preview and joins the decode thread, before the
		// camera driver is closed.
		if (handler != null) {
			handler.stopDecoding();
			handler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}

		if (mTask != null) {
			mTask.cancel();
			mTask = null;
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		// Only in crop mode does leaving this screen hand the stored status and card info to the
		// manager's dispatchResult.
		if (RecCardManager.getInstance().isCropEnabled()) {
			manager.dispatchResult();
		}
	}

	public void flash(View v) {
		if (bLight) {
			CameraManager.get().turnOffFlash();
			bLight = false;
		} else {
			CameraManager.get().turnOnFlash();
			bLight = true;
		}
	}

	public void takeClose() {
		viewfinderView.takeClose();
		viewfinderView.postInvalidate();
	}

	/**
	 * An IOException offers a dialog that fails the scan. A RuntimeException returns quietly with
	 * no handler, so no decoding runs until the next attempt.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("摄像头获取失败");
			dialog.setMessage("请重试");
			dialog.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							manager.setStatus(Status.SCAN_FAILED);
							finish();
						}
					});
			dialog.setCancelable(true);
			dialog.create().show();
			return;
		} catch (RuntimeException e) {
			return;
		}
		// The handler is created once per open camera; onPause and onPhotoBtnClickID clear it so a
		// new one starts its own decode thread.
		if (handler == null) {
			handler = new CaptureActivityHandler(this);
		}
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return handler;
	}

	public Camera.ShutterCallback getShutterCallback() {
		return shutterCallback;
	}

	public void handleDecode(Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		bLastWrong = false;
	}

	/**
	 * Reached from the handler in crop mode; a non-null card marks the scan successful, stores the
	 * card and closes the screen.
	 */
	public void nativehandleDecode(CardInfo result) {
		if (result == null) {
			return;
		}
		bLastWrong = false;

		if (result != null) {
			manager.setStatus(Status.SCAN_SUCCESS);
			manager.setCardInfo(result);
		}
		finish();
	}

	public void angleError() {
		viewfinderView.angleError();
		viewfinderView.postInvalidate();
	}

	public void isClose() {
		viewfinderView.isClose();
		viewfinderView.postInvalidate();
	}

	public void isOut() {
		viewfinderView.isOut();
		viewfinderView.postInvalidate();
	}

	public void notOut() {
		viewfinderView.notOut();
		viewfinderView.postInvalidate();
	}

	public void angleOk() {
		viewfinderView.angleOk();
		viewfinderView.postInvalidate();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface && !bPhotoReco) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void onBackPressed() {
		// Back stores an empty CardInfo with the cancel status before the default back handling
		// finishes the activity.
		CardInfo rawResult = new CardInfo();
		manager.setStatus(Status.SCAN_CANCEL);
		manager.setCardInfo(rawResult);
		super.onBackPressed();
	}

	/**
	 * 设置拍摄边框
	 */
	public void setQuad(double[] quad, boolean quadState) {
		// When quadState is false the quad is drawn with the not-out and close hints, and the
		// redraw waits 2000 ms so the hint stays visible.
		if (!quadState) {
			Logger2.error("扫描结果为空");
			viewfinderView.setQuad(quad);
			viewfinderView.notOut();
			viewfinderView.isClose();
			viewfinderView.postInvalidateDelayed(2000);
		} else {
			viewfinderView.setQuad(quad);
			viewfinderView.postInvalidate();
		}
	}

	public void onPhotoBtnClickID() {
		// Set first so that onResume and surfaceCreated do not reopen the camera while the picker
		// activity is in front.
		bPhotoReco = true;
		if (handler != null) {

			handler.stopDecoding();
			handler = null;
		}
		CameraManager.get().closeDriver();
		Logger2.debug("ID photo");
		quadPhoto = new CardScanner(this);
		quadPhoto.pickImage();

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				return false;
			}
			if (bCamera) {
				float x = event.getX();
				float y = event.getY();
				Point point = CameraManager.get().getScreenResolution();
				// Integer arithmetic on the screen size decides the region: on 1920x1080, a
				// release with x above 1536 and y below 270 is ignored. Any other release resumes
				// preview and decoding; the NullPointerException catch turns a missing camera
				// resolution into a plain false.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// touches in the top-right corner do not restart the preview
					if (x > (point.x * 8 / 10) && y < (point.y / 4)) {
						return false;
					}
					handleDecode(null);
					if (handler != null)
						handler.resumePreview();
					return true;
				}
			}
		} catch (NullPointerException e) {
		}
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only PHOTO_ID results with RESULT_OK are passed to the scanner; a cancel of any request
		// also restarts the camera. Other result codes leave bPhotoReco set.
		if (resultCode == RESULT_OK) {
			if (requestCode == PHOTO_ID) { // 最终结果
				Logger2.debug("ID received data");
				quadPhoto.handleImageResult(data);
				didFinishPhotoRec();
			}
		} else if (resultCode == RESULT_CANCELED) {
			didFinishPhotoRec();
		}
	}

	/**
	 * Repeats onResume's camera and beep setup after the picker returns, always through the native
	 * preview view id.
	 */
	public void didFinishPhotoRec() {
		bPhotoReco = false;
		SurfaceView id_preview_view = (SurfaceView) findViewById(ResourceUtil
				.getResourceId(RecCardManager.getInstance().getStatusMessage(), "id",
						"native_IDpreview_view"));
		SurfaceHolder surfaceHolder = id_preview_view.getHolder();
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
	}

	public void onTakePicture(double[] quad) {
		handleDecode(null);

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The progress bar is shown on the UI thread because this may be called from
				// another thread; stopPb hides it again.
				pb.setVisibility(View.VISIBLE);
			}
		});
		handler.capturePicture();
	}

	public void stopPb() {
		pb.setVisibility(View.GONE);
	}

	/**
	 * Plays a sound effect when the shutter fires.
	 */
	public final Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
		@Override
		public void onShutter() {
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			audioManager.playSoundEffect(AudioManager.FLAG_PLAY_SOUND);
		}
	};

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	public final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Rewinding on completion lets the same prepared player start the beep again without
			// another prepare.
			mediaPlayer.seekTo(0);
		}
	};

	/**
	 * Initialize beep sound effect player
	 */
	private void initBeepSound() {
		// Builds the player only once. An IOException releases it and leaves it null, so later
		// beeps are skipped while vibration still works.
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);
			int id_beep = ResourceUtil.getResourceId(RecCardManager.getInstance()
					.getStatusMessage(), "raw", "beep");
			AssetFileDescriptor file = getResources().openRawResourceFd(
					id_beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				// The descriptor is closed right after setDataSource, before prepare runs.
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
	}

	/**
	 * Plays the beep and vibrates.
	 */
	private void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		// VIBRATE_DURATION gives a 200 ms pulse whenever vibrate is set, which onResume and
		// didFinishPhotoRec always do.
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * Returns the display rotation in degrees.
	 */
	private int getRotationalOffset() {
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		int angle = 0;
		// Maps the display rotation constant to degrees. Any unlisted value stays 0.
		switch (wm.getDefaultDisplay().getRotation()) {
		case Surface.ROTATION_0:
			break;
		case Surface.ROTATION_90:
			angle = 90;
			break;
		case Surface.ROTATION_180:
			angle = 180;
			break;
		case Surface.ROTATION_270:
			angle = 270;
			break;
		}
		return angle;
	}

	/**
	 * Writing back the camera's own parameters tests that the device accepts them. Any exception
	 * gives false, and an opened camera is always released before returning.
	 */
	public static boolean hardwareSupportCheck() {
		Camera camera = null;
		boolean result = false;
		try {
			camera = Camera.open();
			if (camera != null) {
				Camera.Parameters mParameters;
				mParameters = camera.getParameters();
				camera.setParameters(mParameters);
				result = true;
			}
		} catch (Exception ex) {
			result = false;
		}

		if (camera == null) {
			return false;
		} else {
			camera.release();
			return result;
		}
	}

	/** 获取系统cpu核心数
	 */
	private int getNumCores() {
		try {
			class CpuDirFilter implements FileFilter {
				@Override
				public boolean accept(File pathname) {
					// Counts only entries named cpu followed by one digit, so at most ten are
					// counted. Any failure, such as listFiles returning null, is caught and
					// reported as 1.
					if (Pattern.matches("cpu[0-9]", pathname.getName())) {
						return true;
					}
					return false;
				}
			}
			File dir = new File("/sys/devices/system/cpu/");
			File[] files = dir.listFiles(new CpuDirFilter());
			Logger2.debug("CPU Count: " + files.length);
			return files.length;
		} catch (Exception e) {
			Logger2.debug("CPU Count: Failed.");
			e.printStackTrace();
			return 1;
		}
	}
}
