/*
 * A main-thread handler that runs the scan loop between the camera and a background DecodeThread
 * through a small state machine. Its message codes are resource ids looked up by name at
 * construction, so messages must use these fields rather than constants. Frames go to the decode
 * thread; a decode failure asks for the next frame, and a success, in crop mode only, hands the
 * CardInfo to CaptureActivity. stopDecoding must run before the camera closes: it marks the state
 * DONE, stops the thread and drops its pending results.
 */
package dalravex.cardrec;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import app.card.CameraManager;
import app.card.DecodeThread;
import app.card.Logger2;
import app.card.ResourceUtil;

public final class CaptureActivityHandler extends Handler {

	public static final String TAG = CaptureActivityHandler.class
			.getSimpleName();

	public final CaptureActivity activity;
	public final DecodeThread decodeThread;
	/**
	 * PREVIEW means frames and auto-focus are being requested; SUCCESS allows restartPreviewIfDone
	 * to start a new round; DONE blocks that restart.
	 */
	public State state;

	public enum State {
		PREVIEW, SUCCESS, DONE
	}

	public int autoFocusMsg;
	public int restartPreviewMsg;
	public int decodeMsg;
	public int decodeSucceededMsg;
	public int decodeFailedMsg;
	public int returnScanResultMsg;
	public int launchProductQueryMsg;
	public int quitMsg;

	public CaptureActivityHandler(CaptureActivity activity) {
		this.activity = activity;
		decodeThread = new DecodeThread(activity);
		decodeThread.start();
		// Starting in SUCCESS lets the restartPreviewIfDone call at the end of the constructor
		// begin the first preview round.
		state = State.SUCCESS;
		autoFocusMsg = ResourceUtil.getResourceId(RecCardManager.getInstance()
				.getStatusMessage(), "id", "auto_focus");
		restartPreviewMsg = ResourceUtil.getResourceId(RecCardManager.getInstance().getStatusMessage(),
				"id", "restart_preview");
		decodeMsg = ResourceUtil.getResourceId(RecCardManager.getInstance().getStatusMessage(),
				"id", "decode");
		decodeSucceededMsg = ResourceUtil.getResourceId(RecCardManager.getInstance().getStatusMessage(),
				"id", "decode_succeeded");
		decodeFailedMsg = ResourceUtil.getResourceId(RecCardManager.getInstance()
				.getStatusMessage(), "id", "decode_failed");
		returnScanResultMsg = ResourceUtil.getResourceId(RecCardManager.getInstance().getStatusMessage(),
				"id", "return_scan_result");
		launchProductQueryMsg = ResourceUtil.getResourceId(RecCardManager.getInstance().getStatusMessage(),
				"id", "launch_product_query");
		quitMsg = ResourceUtil.getResourceId(RecCardManager.getInstance().getStatusMessage(),
				"id", "quit");

		// The preview has to be running before restartPreviewIfDone asks for the first frame and
		// auto-focus.
		CameraManager.get().startPreview();
		restartPreviewIfDone();
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == autoFocusMsg) {

			// Auto-focus is requested again, with this handler and the same code, only while in
			// PREVIEW, so it stops after a success or a stop.
			if (state == State.PREVIEW) {
				CameraManager.get().requestAutoFocus(this, autoFocusMsg);
			}
		} else if (message.what == restartPreviewMsg) {
			Logger2.debug("Got restart preview message");
			restartPreviewIfDone();
		} else if (message.what == decodeSucceededMsg) {
			Logger2.debug("Got decode succeeded message");
			state = State.SUCCESS;
			if (RecCardManager.getInstance().isCropEnabled()) {
				CardInfo result = (CardInfo) message.obj;
				activity.nativehandleDecode(result);
			}
		} else if (message.what == decodeFailedMsg) {

			// A failed decode requests the next frame for the decode thread, keeping the loop
			// going until success or stop.
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), decodeMsg);

		} else if (message.what == returnScanResultMsg) {

			Logger2.debug("Got return scan result message");
			activity.setResult(Activity.RESULT_OK, (Intent) message.obj);
			activity.finish();
		} else if (message.what == launchProductQueryMsg) {

			Logger2.debug("Got product query message");
			String url = (String) message.obj;
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			activity.startActivity(intent);
		}

	}

	public void stopDecoding() {
		// DONE is set first so that a later restart-preview message does nothing.
		state = State.DONE;
		CameraManager.get().stopPreview();
		Message quit = Message.obtain(decodeThread.getHandler(), quitMsg);
		quit.sendToTarget();
		try {
			decodeThread.join();
		} catch (InterruptedException e) {

		}

		// Results the decode thread posted before quitting are dropped so they are not handled
		// after the stop.
		removeMessages(decodeSucceededMsg);
		removeMessages(decodeFailedMsg);
	}

	private void restartPreviewIfDone() {
		// Acts only after a success, so a repeated restart message while already in PREVIEW does
		// not request extra frames.
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), decodeMsg);

			CameraManager.get().requestAutoFocus(this, autoFocusMsg);
			activity.drawViewfinder();
		}

	}

	/**
	 * Unlike restartPreviewIfDone, this restarts the loop from any state, which the activity uses
	 * after a screen tap.
	 */
	public void resumePreview() {
		state = State.PREVIEW;
		CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), decodeMsg);

		CameraManager.get().requestAutoFocus(this, autoFocusMsg);
		activity.drawViewfinder();
	}

	public void capturePicture() {

		CameraManager.get().takePicture(activity);
	}

}
