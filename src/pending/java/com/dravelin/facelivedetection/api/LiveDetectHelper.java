/*
 * Static helper that runs face-liveness and frame-quality checks on top of native face detectors,
 * and reports every outcome through listener fields instead of return values. All state is static:
 * counters, the livePassed latch, the detector instances and the shared faceRects and
 * landmarkPoints buffers that the wrapper's processFrame writes into. initDetector has to run
 * first, because it fills those buffers, creates FaceDetect and the wrapper, and configures the
 * first action. After that, detectFrame handles each live-detection frame and scoreFaceQuality
 * handles each quality frame, and counters decide when a listener fires. The remaining methods
 * turn bitmaps into gray buffers, detect the first face, crop it with a margin and measure
 * illumination.
 */
package com.dravelin.facelivedetection.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;

import com.dravelin.FaceSDK.FaceLiveDetect;
import com.dravelin.facedetectv1small.FaceDetect;
import com.dravelin.facedetectv1small.FaceDetect.THIDFaceQualityScore;
import com.dravelin.facedetectv1small.FaceDetect.THIDFaceRect;
import com.dravelin.facedetectv1small.IllumineDetect;
import com.dravelin.facedetectv1small.LiveDetect;
import com.dravelin.facelivedetection.api.FaceLiveDetectWrapper.LiveDetectParamStruct;
import com.dravelin.facelivedetection.api.FaceLiveDetectWrapper.RetValueFromAlgo;
import com.dravelin.matching.UvcInputAPI;
import com.livedetect.data.ValueUtils;
import com.livedetect.utils.FileUtils;
import com.livedetect.utils.LogUtil;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * Has no instance state; the instance setters below only write static fields, so every instance
 * shares one set of listeners.
 */
public class LiveDetectHelper {

    public static final String TAG = "LiveDetectHelper";

    /**
     * Action codes compared against method indices: ACTION_10 is the value methodIdx is reset to
     * after a pass, and ACTION_6 is the code handleMethodIndex treats as already passed.
     */
    public static final int ACTION_3 = 3;
    public static final int ACTION_4 = 4;
    public static final int ACTION_5 = 5;
    public static final int ACTION_6 = 6;

    public static final int ACTION_7 = 7;
    public static final int ACTION_9 = 9;

    public static final int ACTION_10 = 10;

    /**
     * Counts frames in detectFrame that reported no face or several faces. A frame with
     * detectResult 1 clears both. Each counter also goes back to 0 once it passes its threshold
     * while its callback is enabled.
     */
    public static int noFaceCount = 0;
    public static int notSingleFaceCount = 0;
    /**
     * Good-quality frames seen since the last failure. It goes back to 0 on any bad frame, on
     * resetQualityCount, and when it reaches ValueUtils.getQualityPassCount().
     */
    public static int qualityOkCount = 0;
    /**
     * Written only by checkFrameQuality, which stores the face count of the frame it last checked.
     */
    public static int lastFaceNum = 0;
    public static int passFrameCount = 0;

    /**
     * Latch that lets onLiveDetectPass fire once per session. initDetector clears it, and
     * handleMethodIndex sets or clears it depending on the action code.
     */
    public static boolean livePassed = false;
    public static boolean qualityPassed = false;

    /**
     * When true and the method index is 0, any frame with a detected face counts as live in
     * detectFrame, whatever liveState says.
     */
    public static boolean skipLiveCheck = false;
    public static boolean debugFlag = false;

    public static final int INDEX_0 = 0;
    public static final int INDEX_1 = 1;
    public static final int INDEX_2 = 2;
    /**
     * Replaced by the array passed to initDetector; only element 0 is read, as the first action.
     */
    public static int[] positions = {INDEX_0, INDEX_1, INDEX_2};

    public static int successCount = 0;
    /**
     * Current action index. detectFrame reads it for the skip-live case, handleMethodIndex sets
     * it, and a live pass resets it to ACTION_10.
     */
    public static int methodIdx = ACTION_10;

    /**
     * Detector instances shared by every method here. faceDetect and the wrapper are created by
     * initDetector if still null; the gray conversion and face detection calls need faceDetect to
     * exist.
     */
    public static FaceDetect faceDetect;
    public static IllumineDetect illumineDetect;
    public static FaceLiveDetectWrapper faceLiveDetectWrapper;

    /**
     * Output buffers that processFrame fills. initDetector puts fresh objects in every slot, and
     * scoreFaceQuality swaps faceRects for a new 20-slot array, so later detectFrame calls and
     * getFaceRects use that newer array.
     */
    public static PointF[] landmarkPoints = new PointF[10];
    public static FaceDetect.THIDFaceRect[] faceRects = new FaceDetect.THIDFaceRect[10];

    /**
     * Listener slots. Each one is null-checked before the call, so an event with no registered
     * listener is dropped silently.
     */
    public static UnderExposureCallback underExposureCallback;
    public static OverExposureCallback overExposureCallback;
    public static QualityCheckFailCallback qualityCheckFailCallback;
    public static QualityCheckSucessCallback qualityCheckSuccessCallback;
    public static QualityCheckValidCallback qualityCheckValidCallback;
    public static NoFaceCallBack noFaceCallback;
    public static NotLiveCallback notLiveCallback;
    public static NotSingleFaceCallback notSingleFaceCallback;
    public static LiveDetectPassCallback livePassCallback;

    public static BadMovementCallback badMovementCallback;
    public static BadContinuityCallback badContinuityCallback;
    public static BadColorCallback badColorCallback;
    public static Bad3DStructureCallback bad3DStructureCallback;

    /**
     * A wrapper set here before initDetector is kept, because initDetector creates one only when
     * the field is null.
     */
    public static void setFaceLiveDetectWrapper(FaceLiveDetectWrapper wrapper) {
        faceLiveDetectWrapper = wrapper;
    }

    /**
     * No-op completion callback handed to FileUtils.saveFrame in checkFrameQuality.
     */
    public static FileUtils.FileCallback fileCallback = new FileUtils.FileCallback() {
        @Override
        public void onResult() {

        }
    };

    /*********************************** 对象成员和内部类 *****************************************/

    public interface QualityCheckCallback {
        public void onResult(int faceNum);

        public void onResult();
    }

    public interface QualityCheckSucessCallback {
        public void onQualityCheckSuccess();
    }

    public interface QualityCheckFailCallback {
        public void onQualityCheckFail();
    }

    public interface QualityCheckValidCallback {
        public void onQualityCheckValid();
    }

    public interface UnderExposureCallback {
        public void onUnderExposure();
    }

    public interface OverExposureCallback {
        public void onOverExposure();
    }

    public interface NoFaceCallBack {
        public void onNoFace();
    }

    public interface NotLiveCallback {
        public void onNotLive();
    }

    public interface NotSingleFaceCallback {
        public void onNotSingleFace();
    }

    public interface LiveDetectPassCallback {
        public void onLiveDetectPass();
    }

    public interface LiveDetectHelperNewCallback {
        public void onResult(int liveDetectResult);

        public void onEvent(int eventCode, Object eventData);
    }

    public interface BadMovementCallback{
        void onBadMovement();
    }

    public interface BadContinuityCallback{
        void onBadContinuity();
    }

    public interface BadColorCallback{
        void onBadColor();
    }

    public interface Bad3DStructureCallback{
        void onBad3DStructure();
    }

    /**
     * Writes the static field, so the last call from any instance replaces the listener for every
     * caller; the setters below behave the same way.
     */
    public void setBad3DStructureCallback(Bad3DStructureCallback bad3DStructureCallback) {
        LiveDetectHelper.bad3DStructureCallback = bad3DStructureCallback;
    }

    public void setBadColorCallback(BadColorCallback badColorCallback) {
        LiveDetectHelper.badColorCallback = badColorCallback;
    }

    public void setBadContinuityCallback(BadContinuityCallback badContinuityCallback) {
        LiveDetectHelper.badContinuityCallback = badContinuityCallback;
    }

    public void setBadMovementCallback(BadMovementCallback badMovementCallback) {
        LiveDetectHelper.badMovementCallback = badMovementCallback;
    }

    public void setUnderExposureCallback(UnderExposureCallback callback) {
        underExposureCallback = callback;
    }

    public void setOverExposureCallback(OverExposureCallback callback) {
        overExposureCallback = callback;
    }

    public void setQualityCheckFailCallback(QualityCheckFailCallback callback) {
        qualityCheckFailCallback = callback;
    }

    public void setQualityCheckSuccessCallback(QualityCheckSucessCallback callback) {
        qualityCheckSuccessCallback = callback;
    }

    public void setQualityCheckValidCallback(QualityCheckValidCallback callback) {
        qualityCheckValidCallback = callback;
    }

    public void setNoFaceCallback(NoFaceCallBack callback) {
        noFaceCallback = callback;
    }

    public void setNotLiveCallback(NotLiveCallback callback) {
        notLiveCallback = callback;
    }

    public void setNotSingleFaceCallback(NotSingleFaceCallback callback) {
        notSingleFaceCallback = callback;
    }

    public void setLivePassCallback(LiveDetectPassCallback callback) {
        livePassCallback = callback;
    }

    @Deprecated
    public static void placeholder() {
    }

    //从连续的视频帧中取一帧进行检测
    public static void detectFrame(byte[] areaData, LiveDetectHelperNewCallback callback) {

        // A new result object for each frame. processFrame fills in liveState and detectResult,
        // and writes the face rects and landmarks into the shared static buffers.
        FaceLiveDetectWrapper.RetValueFromAlgo resultAlgo = new FaceLiveDetectWrapper.RetValueFromAlgo();

        faceLiveDetectWrapper.processFrame(areaData, resultAlgo, faceRects, landmarkPoints);

        // Read once before branching; it is only used to allow the skip-live pass when the index
        // is 0.
        int method = getMethodIdx();

        // The no-face and multi-face states are checked before detectResult, so those frames never
        // reach the liveness branch.
        if (LiveDetect.THIDMovementLiveState.NoFace == resultAlgo.liveState) {//无人脸无动作
            noFaceCount++;

            // Fires on the frame after the threshold, not on it: with a threshold of 3 the
            // callback runs on the fourth no-face frame and the count starts over. If the callback
            // is disabled in ValueUtils, the count keeps growing and is only cleared by a frame
            // with a face.
            if (noFaceCount > ValueUtils.getNoFaceThreshold() && ValueUtils.isNoFaceCallbackEnabled()) {
                if (noFaceCallback != null) {
                    noFaceCallback.onNoFace();
                }

                noFaceCount = 0;
            }
        } else if (LiveDetect.THIDMovementLiveState.NotSingleFace == resultAlgo.liveState) {//非单人脸
            notSingleFaceCount++;
            // Same rule as the no-face counter: the count must strictly exceed the threshold, and
            // it is only reset when the callback is enabled.
            if (notSingleFaceCount > ValueUtils.getNotSingleFaceThreshold() && ValueUtils.isNotSingleFaceCallbackEnabled()) {
                if (notSingleFaceCallback != null)
                    notSingleFaceCallback.onNotSingleFace();

                notSingleFaceCount = 0;
            }
        } else if (1 == resultAlgo.detectResult) {
            // A frame with a valid face restarts both streaks, so only runs of no-face or
            // multi-face frames without a valid face in between reach the thresholds.
            noFaceCount = 0;

            notSingleFaceCount = 0;

            if (LiveDetect.THIDMovementLiveState.IsLive == resultAlgo.liveState || (method == 0 && skipLiveCheck)) {

                // Once the latch is set, later live frames do nothing, so the pass callback cannot
                // repeat until initDetector or handleMethodIndex clears livePassed.
                if (livePassed) {

                } else {
                    livePassed = true;
                    // Resets the pass frame count, the method index and the FileUtils live frame
                    // counter before notifying, so the listener already sees the reset state.
                    passFrameCount = 0;
                    setMethodIdx(ACTION_10);
                    FileUtils.setLiveFrameCount(0);
                    if (livePassCallback != null) {
                        livePassCallback.onLiveDetectPass();
                    }
                }
            } else {
                // Maps the failure states to their listeners; a state not named here produces no
                // event.
                if (LiveDetect.THIDMovementLiveState.Bad3DStructure == resultAlgo.liveState) {
                    if (null != bad3DStructureCallback) {
                        bad3DStructureCallback.onBad3DStructure();
                    }
                } else if (LiveDetect.THIDMovementLiveState.BadColor == resultAlgo.liveState) {
                    if (null != badColorCallback) {
                        badColorCallback.onBadColor();
                    }
                } else if (LiveDetect.THIDMovementLiveState.BadContinuity == resultAlgo.liveState) {
                    if (null != badContinuityCallback) {
                        badContinuityCallback.onBadContinuity();
                    }
                } else if (LiveDetect.THIDMovementLiveState.FaceDetectError == resultAlgo.liveState
                        || LiveDetect.THIDMovementLiveState.BadMovementType == resultAlgo.liveState
                        || LiveDetect.THIDMovementLiveState.LiveDetectError == resultAlgo.liveState) {
                    if (null != badMovementCallback) {
                        badMovementCallback.onBadMovement();
                    }
                }
            }
        }
    }

    /**
     * Assumes 4 bytes per pixel. width * height * 4 must cover the bitmap or copyPixelsToBuffer
     * throws. For 480 x 640 that is 1,228,800 bytes in and 307,200 gray bytes out, one byte per
     * pixel.
     */
    public static byte[] bitmapToGray(Bitmap bitmap, int width, int height) {
        ByteBuffer buffer = ByteBuffer.allocate(width * height * 4);
        bitmap.copyPixelsToBuffer(buffer);
        byte[] argb = buffer.array();
        byte[] gray = new byte[width * height];
        faceDetect.rgbToGray(argb, gray, width, height);

        System.gc();

        return gray;
    }

    //识别人脸并保存到文件，如果找不到人脸就不保存
    public static boolean cropFaceAndSave(Bitmap bitmap, String faceFileName) {
        // Converts the whole bitmap to gray, detects faces, and crops and saves only the first
        // rect.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        ByteBuffer buffer = ByteBuffer.allocate(width * height * 4);
        bitmap.copyPixelsToBuffer(buffer);
        byte[] argb = buffer.array();
        byte[] yuv = new byte[width * height];
        faceDetect.rgbToGray(argb, yuv, width, height);

        Rect rect = new Rect();
        rect.left = 0;
        rect.top = 0;
        rect.right = width;
        rect.bottom = height;

        // Room for up to 20 faces. detectFaceNum[0] passes that capacity in, and the other methods
        // read the number of faces found from the same slot afterwards.
        FaceDetect.THIDFaceRect[] faceRect = new FaceDetect.THIDFaceRect[20];
        for (int i = 0; i < 20; i++) {
            faceRect[i] = new FaceDetect.THIDFaceRect();
        }

        int[] detectFaceNum = new int[1];
        detectFaceNum[0] = 20;
        // Same rotate flag and detect mode as the other detection calls here. step equals width
        // because the gray buffer has one byte per pixel and no row padding.
        int rotateFlag = 1;
        int detectMode = 40;
        int step = width;
        faceDetect.detectFace(
                rotateFlag,
                yuv,
                width,
                height,
                rect,
                detectMode,
                step,
                faceRect,
                detectFaceNum);

        int initFaceRectLeft = 0;
        int initFaceRectTop = 0;
        int initFaceRectRight = 0;
        int initFaceRectBottom = 0;

        int faceRectLeft = faceRect[0].left;
        int faceRectTop = faceRect[0].top;
        int faceRectRight = faceRect[0].right;
        int faceRectBottom = faceRect[0].bottom;

        // Decides whether a face was found by checking whether the first rect is still all zeros,
        // rather than reading detectFaceNum. When it is all zeros, nothing is saved and the bitmap
        // is not recycled.
        if (initFaceRectLeft == faceRectLeft && initFaceRectTop == faceRectTop && initFaceRectRight == faceRectRight && initFaceRectBottom == faceRectBottom) {
            return false;
        } else {
            faceRectLeft = faceRect[0].left;

            // Crops with the margins from cropFaceRegion and saves at quality 6 through FileUtils.
            Bitmap faceImageBitmap = cropFaceRegion(bitmap, faceRect[0]);

            int quality = 6;

            FileUtils.saveBitmap(faceImageBitmap, quality, faceFileName);

            // Recycles the caller's bitmap, so the caller must not draw it after a true return.
            bitmap.recycle();

            bitmap.recycle();
            System.gc();

            return true;
        }
    }

    public static int getMethodIdx() {

        return methodIdx;
    }

    /**
     * Returns null when loading fails or no face is found. Otherwise it re-crops the first face
     * from the file through FileUtils.cropFaceFromFile instead of cropping the decoded bitmap.
     */
    public static Bitmap detectFaceFromFile(String picPath) {
        Bitmap photoBitmap = FileUtils.loadBitmap(picPath);

        if (photoBitmap == null) {
            return null;
        }

        int width = photoBitmap.getWidth();
        int height = photoBitmap.getHeight();

        byte[] yuv = bitmapToGray(photoBitmap, width, height);

        // Debug builds dump the gray buffer and the crop to fixed paths on external storage.
        if (ValueUtils.isDebugSave()) {
            FileUtils.saveBytes(yuv, "/sdcard/raw_pic");
        }

        Rect rect = new Rect();
        rect.left = 0;
        rect.top = 0;
        rect.right = width;
        rect.bottom = height;

        int step = width;

        int FACE_NUM = 20;
        int detectFaceNum[] = new int[1];
        detectFaceNum[0] = FACE_NUM;
        int rotateFlag = 1;
        int detectMode = 40;

        THIDFaceRect faceRect[] = new THIDFaceRect[FACE_NUM];
        for (int k = 0; k < FACE_NUM; k++) {
            faceRect[k] = new THIDFaceRect();
        }

        faceDetect.detectFace(rotateFlag, yuv, width, height, rect, detectMode, step, faceRect, detectFaceNum);

        Bitmap faceBitmap = null;

        // Here the face count written by detectFace decides the result, unlike cropFaceAndSave,
        // which checks the rect.
        if (detectFaceNum[0] > 0) {
            LogUtil.debug(TAG, " +++ 341 ++++ faceNum[0] = " + detectFaceNum[0]);

            faceBitmap = FileUtils.cropFaceFromFile(picPath, faceRect[0]);

            if (ValueUtils.isDebugSave())
                FileUtils.saveBitmapToFile(faceBitmap, "/sdcard/Pictures/1.jpg");

        }

        // The loaded bitmap is recycled on both outcomes; the returned crop is a separate bitmap.
        photoBitmap.recycle();

        return faceBitmap;
    }

    //按图像尺寸扩大人脸框后裁剪
    public static Bitmap cropFaceRegion(Bitmap bitmap, THIDFaceRect faceRect) {
        // Enlarges the face rect to give room around the face, then shifts the box to stay inside
        // the bitmap before cropping.
        if (bitmap == null || faceRect == null) {
            return null;
        }

        int left = faceRect.left;
        int top = faceRect.top;
        int right = faceRect.right;
        int bottom = faceRect.bottom;
        LogUtil.debug("info", "人脸特征框" + "t=" + top + "b=" + bottom + "l=" + left + "r=" + right);

        int faceRectW = right - left;
        int faceRectH = bottom - top;

        // Worked example: face l=100 t=200 r=200 b=320 gives W=100 and H=120, so the crop is 120
        // by 180. The vertical offset is (180-120)/2=30 and the horizontal offset is
        // (120-100)/2=10.
        int cropRectW = (int) (faceRectW * 1.2);
        int cropRectH = (int) (faceRectH * 1.5);

        int cropRectTopOffset = (int) (cropRectH - faceRectH) / 2;
        // Both edges move up 10 pixels, so the height stays at cropRectH. In the example,
        // top=200-30-10=160 and bottom=320+30-10=340, and left and right become 90 and 210.
        int cropRectTop = top - cropRectTopOffset - 10;
        int cropRectBottom = bottom + cropRectTopOffset - 10;

        int cropRectLeftOffset = (int) (cropRectW - faceRectW) / 2;
        int cropRectLeft = left - cropRectLeftOffset;
        int cropRectRight = right + cropRectLeftOffset;

        // The limits are the bitmap height and width. A box that runs past one edge
        // is slid back inside at full size; only a box larger than the frame gets its near side
        // cut to zero.
        if (cropRectTop < 0) {
            cropRectTop = 0;
            cropRectBottom = cropRectH;
        }

        // In the example with a 300-pixel-high bitmap, bottom 340 becomes 300 and top becomes 120,
        // so the 180 height is kept.
        if (cropRectBottom > bitmap.getHeight()) {
            cropRectBottom = bitmap.getHeight();
            cropRectTop = cropRectBottom - cropRectH;

            if (cropRectTop < 0) {
                cropRectTop = 0;
            }
        }

        if (cropRectLeft < 0) {
            cropRectLeft = 0;
            cropRectRight = cropRectW;
        }

        if (cropRectRight > bitmap.getWidth()) {
            cropRectRight = bitmap.getWidth();
            cropRectLeft = cropRectRight - cropRectW;

            if (cropRectLeft < 0) {
                cropRectLeft = 0;
            }
        }

        // Bitmap.createBitmap throws IllegalArgumentException if the region falls outside the
        // source, so the final edges must stay within the bitmap bounds.
        Bitmap cropImg = Bitmap.createBitmap(bitmap, cropRectLeft, cropRectTop, cropRectRight - cropRectLeft, cropRectBottom - cropRectTop);

        return cropImg;
    }

    public static int getLastFaceNum() {
        return lastFaceNum;
    }

    public static int getPassFrameCount() {
        return passFrameCount;
    }

    public static THIDFaceRect[] getFaceRects() {
        return faceRects;
    }

    public static FaceLiveDetectWrapper getFaceLiveDetectWrapper() {
        return faceLiveDetectWrapper;
    }

    /**
     * Must run before detectFrame or scoreFaceQuality. It returns the wrapper's init code.
     */
    public static int initDetector(Context context, int[] methodIndex) {
        // Keeps a reference to the caller's array, not a copy.
        positions = methodIndex;

        for (int i = 0; i < positions.length; i++) {
            LogUtil.debug(TAG, "48 positions[" + i + "] = " + positions[i]);
        }

        // Fills every slot because processFrame writes into these objects instead of creating
        // them.
        for (int i = 0; i < landmarkPoints.length; i++) {
            landmarkPoints[i] = new PointF();
        }

        // Ten slots, matching the faceRects array created at class load.
        for (int i = 0; i < 10; i++) {
            faceRects[i] = new THIDFaceRect();
        }

        // Created lazily, so repeated calls reuse the same detector and wrapper.
        if (faceDetect == null) {
            faceDetect = new FaceDetect();
            faceDetect.init();
        }

        if (faceLiveDetectWrapper == null) {
            faceLiveDetectWrapper = new FaceLiveDetectWrapper();
        }

        LiveDetectParamStruct param = new LiveDetectParamStruct();

        // The algorithm is set up for a 480 by 640 frame, the same fixed size used by
        // scoreFaceQuality.
        param.width = 480;
        param.height = 640;

        // Timeout and threshold come from ValueUtils each time init runs.
        param.timeout = ValueUtils.getLiveTimeout();
        param.threshold = ValueUtils.getLiveThreshold();

        // Only the first configured action is passed to init.
        int[] actions = new int[1];
        actions[0] = positions[0];

        LogUtil.debug(TAG, "LiveDetectHelperNew---第一个动作--" + actions[0]);

        // Cleared before init so that the new session can fire the pass callback again.
        livePassed = false;

        int ret = faceLiveDetectWrapper.init(context, param, actions);

        // Local variable that shadows the static field: the static methodIdx is not changed here,
        // and only params[5] receives ACTION_10.
        int methodIdx = ACTION_10;

        // Slots 0 to 5 are filled in this order for setActionParams, and slots 6 to 9 stay 0.
        int[] params = new int[10];
        params[0] = actions[0];
        params[1] = ValueUtils.getActionCount();
        params[2] = ValueUtils.getActionTimeout();
        params[3] = ValueUtils.getActionDifficulty();
        params[4] = ValueUtils.getMaxFailCount();
        params[5] = methodIdx;

        faceLiveDetectWrapper.setActionParams(params);

        return ret;
    }

    public static boolean isSkipLiveCheck() {
        return skipLiveCheck;
    }

    public static boolean isDebugFlag() {
        return debugFlag;
    }

    /**
     * Returns 0 for a null bitmap. Otherwise it returns slot 2 of the array after the native call.
     */
    public static int liveDetectBitmap(Bitmap sourceImageBitmap) {

        if (sourceImageBitmap == null) {
            return 0;
        }

        int width = sourceImageBitmap.getWidth();
        int height = sourceImageBitmap.getHeight();

        byte[] yuv = bitmapToGray(sourceImageBitmap, width, height);

        Rect rect = new Rect();
        rect.left = 0;
        rect.top = 0;
        rect.right = width;
        rect.bottom = height;

        int FACE_NUM = 20;

        THIDFaceRect faceRect[] = new THIDFaceRect[FACE_NUM];
        for (int k = 0; k < FACE_NUM; k++) {
            faceRect[k] = new THIDFaceRect();
        }

        // Thirty-four ints, with the first three preset to 1, 0 and 0 before the native process
        // call fills it in.
        int returnArray[] = new int[34];

        returnArray[0] = 1;
        returnArray[1] = 0;
        returnArray[2] = 0;

        FaceLiveDetect.jniLiveDetectProcess(yuv, returnArray);

        return returnArray[2];
    }

    /**
     * ACTION_6 sets the latch so detectFrame will not fire the pass callback; any other code
     * clears it so a pass can fire again.
     */
    public static void handleMethodIndex(int[] method) {
        LogUtil.debug(TAG, "328  methodIdx[0] = " + method[0]);

        if (ACTION_6 == method[0]) {
            livePassed = true;
        } else {
            livePassed = false;
        }
        // The static index is updated even when the wrapper is null; in that case the wrapper step
        // is only logged.
        setMethodIdx(method[0]);

        if (null != faceLiveDetectWrapper) {
            faceLiveDetectWrapper.setMethod(method);
        } else {
            LogUtil.debug(TAG, "mFaceLiveDetectWrapper is null");
        }
    }

    /**
     * Decodes the camera picture, detects faces, and for a frame with a face measures the
     * illumination of the face crop or of the whole picture. The values are only logged, and the
     * method returns the face count.
     */
    @Deprecated
    public static int checkQualityFromCamera(QualityCheckCallback callback) {
        String cam_picName = FileUtils.getCameraPicPath();
        Bitmap bitmap = FileUtils.decodeBitmap(cam_picName, 1);

        if (bitmap == null) {
            return 0;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        byte[] yuv = bitmapToGray(bitmap, width, height);

        System.gc();

        Rect rect = new Rect();
        rect.left = 0;
        rect.top = 0;
        rect.right = width;
        rect.bottom = height;
        int step = width;

        int FACE_NUM = 20;
        int detectFaceNum[] = new int[1];
        detectFaceNum[0] = FACE_NUM;
        int rotateFlag = 1;
        int detectMode = 40;

        THIDFaceRect faceRect[] = new THIDFaceRect[FACE_NUM];
        for (int k = 0; k < FACE_NUM; k++) {
            faceRect[k] = new THIDFaceRect();
        }

        int nRet = faceDetect.detectFace(rotateFlag, yuv, width, height, rect, detectMode, step, faceRect, detectFaceNum);

        LogUtil.debug(TAG, "197 faceDetectSDK nRet=" + nRet + "FaceNum=" + detectFaceNum[0] + " rect[0].left = " + faceRect[0].left + " rect[0].top = " + faceRect[0].top + " rect[0].right = " + faceRect[0].right + " rect[0].bottom = " + faceRect[0].bottom);

        if (detectFaceNum[0] > 0) {
            float[] senseVal = new float[1];
            senseVal[0] = 0;
            float[] contrast = new float[1];
            contrast[0] = 0;
            float[] overRatio = new float[1];
            overRatio[0] = 0;
            float[] darkRatio = new float[1];
            darkRatio[0] = 0;

            Bitmap dstBitmap = null;

            // isCropFace chooses between the first face crop and the full picture as the input for
            // the illumination measure.
            if (ValueUtils.isCropFace()) {
                String fileName = FileUtils.getCameraPicPath();
                dstBitmap = FileUtils.cropFaceFromFile(fileName, faceRect[0]);
            } else {
                String fileName = FileUtils.getCameraPicPath();
                dstBitmap = FileUtils.decodeBitmap(fileName, 1);
            }

            int dstWidth = dstBitmap.getWidth();
            int dstHeight = dstBitmap.getHeight();

            byte[] dstData = bitmapToGray(dstBitmap, dstWidth, dstHeight);

            // Uses the static illumineDetect, which must be set before this method runs.
            illumineDetect.detectIllumination(dstData, dstWidth, dstHeight, senseVal, contrast, overRatio, darkRatio);

            LogUtil.debug(TAG, "平均=" + senseVal[0] + "方差=" + contrast[0] + "\n过曝=" + overRatio[0] + " 欠曝=" + darkRatio[0]);

            // Drops the fourth byte of each pixel: pixel i copies bytes 4i to 4i+2 into 3i to
            // 3i+2.
            byte[] rgb = new byte[width * height * 3];

            int pixelCount = width * height;
            ByteBuffer buffer = ByteBuffer.allocate(pixelCount * 4);
            bitmap.copyPixelsToBuffer(buffer);
            byte[] rgba = buffer.array();

            for (int i = 0; i < pixelCount; i++) {
                System.arraycopy(rgba, i * 4, rgb, i * 3, 3);
            }

            dstBitmap.recycle();
        }

        bitmap.recycle();
        System.gc();

        return detectFaceNum[0];
    }

    public static void resetQualityCount() {
        qualityOkCount = 0;
    }

    /**
     * Works on a fixed 480 x 640 frame. It returns the quality score, or null when the face check
     * fails. With isNow false it returns the score without touching counters or listeners.
     */
    public static THIDFaceQualityScore scoreFaceQuality(THIDFaceRect guideTHIDFaceRect, byte[] frame, boolean isNow) {

        byte[] rgb = null;
        // A UVC camera frame is first converted into the RGB buffer that FileUtils shares, and
        // then turned into gray.
        if(UvcInputAPI.isUvcCamera){
            rgb = FileUtils.getRgbBuffer();

            UvcInputAPI.UVCYuvtoRgb(480,640,frame,rgb);
        }

        // 480 * 640 = 307,200, one gray byte per pixel.
        byte[] gray = new byte[307200];//像素个数
        if (rgb != null) {
            faceDetect.rgbToGray(rgb, gray, 480, 640);
        } else {
            // Other cameras give NV21 frames, whose first 480 x 640 bytes are the gray (Y) plane.
            System.arraycopy(frame, 0, gray, 0, gray.length);
        }


        RetValueFromAlgo resultAlgo = new RetValueFromAlgo();
        // Runs on the raw frame; here only liveState is used, to reject BadContinuity frames
        // below.
        faceLiveDetectWrapper.processFrame(frame, resultAlgo, faceRects, landmarkPoints);

        int rectLeft = 0;
        int rectTop = 0;
        int rectRight = 0;
        int rectBottom = 0;

        rectLeft = 0;
        rectTop = 0;
        rectRight = 480;
        rectBottom = 640;

        Rect rect = new Rect();
        rect.left = rectLeft;
        rect.top = rectTop;
        rect.right = rectRight;
        rect.bottom = rectBottom;

        int FACE_NUM = 20;
        int detectFaceNum[] = new int[1];
        detectFaceNum[0] = FACE_NUM;

        // Replaces the shared static array, so the rects processFrame just wrote are dropped and
        // later readers see these 20 slots.
        faceRects = new THIDFaceRect[FACE_NUM];

        for (int k = 0; k < FACE_NUM; k++) {
            faceRects[k] = new THIDFaceRect();
        }

        faceDetect.detectFace(1, gray, 480, 640, rect, 40, 480, faceRects, detectFaceNum);

        THIDFaceQualityScore qualityScore = new THIDFaceQualityScore();

        int[] rect1 = new int[4];

        // Slot 0 is scored before the face count is checked, so with no face found the score is
        // taken on whatever slot 0 holds.
        rect1[0] = faceRects[0].left;
        rect1[1] = faceRects[0].top;
        rect1[2] = faceRects[0].right;
        rect1[3] = faceRects[0].bottom;

        faceDetect.getFaceQuality(gray, rect1, qualityScore, 480, 640);

        if (!isNow) {
            return qualityScore;
        }

        // Passing needs at least one face and a liveState other than BadContinuity; otherwise the
        // streak resets, the fail listener runs and the method returns null.
        if(detectFaceNum[0] > 0 && LiveDetect.THIDMovementLiveState.BadContinuity != resultAlgo.liveState){
            // Mirrors the x range across the 480 width before comparing with the guide box. For
            // example, a rect at left 100 and right 300 becomes 180 to 380. Top and bottom are
            // compared as they are.
            int detectFaceLeft = 480 - faceRects[0].right;
            int detectFaceRight = 480 - faceRects[0].left;
            if (guideTHIDFaceRect.left <= detectFaceLeft && guideTHIDFaceRect.top <= faceRects[0].top && guideTHIDFaceRect.right >= detectFaceRight && guideTHIDFaceRect.bottom >= faceRects[0].bottom) {
                // Strictly above 80.0 counts as lit well enough. Anything else resets the streak
                // and reports under-exposure.
                if (qualityScore.brightness > 80.0f) {
                    if (null != qualityCheckValidCallback) {
                        qualityCheckValidCallback.onQualityCheckValid();
                    }
                    qualityOkCount++;
                } else {
                    qualityOkCount = 0;
                    if (null != underExposureCallback) {
                        underExposureCallback.onUnderExposure();
                    }
                }

                // When the streak reaches the pass count it restarts at 0. successCount and
                // qualityPassed are cleared only if a success listener is registered.
                if (qualityOkCount >= ValueUtils.getQualityPassCount()) {
                    qualityOkCount = 0;
                    if (null != qualityCheckSuccessCallback) {
                        successCount = 0;
                        qualityPassed = false;
                        qualityCheckSuccessCallback.onQualityCheckSuccess();
                    }
                }


            } else {//人脸特征框有一个在引导方框之外都认定为质量不好
                qualityOkCount = 0;
                if (null != qualityCheckFailCallback) {
                    qualityCheckFailCallback.onQualityCheckFail();
                }
                // A null return tells callers the face fell outside the guide box.
                return null;
            }
        }else{
            qualityOkCount = 0;
            if (null != qualityCheckFailCallback) {
                qualityCheckFailCallback.onQualityCheckFail();
            }

            return null;
        }

        return qualityScore;
    }

    /**
     * Saves the frame as 0.jpg through FileUtils, decodes it, checks that the mirrored first face
     * lies inside the guide box, then grades the illumination of a re-cropped face and updates the
     * quality streak. The file is deleted on the paths that reach the end or a missing crop.
     */
    @Deprecated
    public static void checkFrameQuality(byte[] frame, THIDFaceRect guideTHIDFaceRect, QualityCheckCallback callback) {

        FileUtils.setFrameIndex(0);

        FileUtils.saveFrame(frame, fileCallback);
        Bitmap bitmap = BitmapFactory.decodeFile(FileUtils.getFrameDir() + File.separator + "0.jpg");

        if (bitmap == null) {
            return;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        byte[] yuv = bitmapToGray(bitmap, width, height);

        System.gc();

        Rect rect = new Rect();
        rect.left = 0;
        rect.top = 0;
        rect.right = width;
        rect.bottom = height;
        int step = width;

        int FACE_NUM = 20;
        int detectFaceNum[] = new int[1];
        detectFaceNum[0] = FACE_NUM;
        int rotateFlag = 1;
        int detectMode = 40;

        THIDFaceRect faceRect[] = new THIDFaceRect[FACE_NUM];
        for (int k = 0; k < FACE_NUM; k++) {
            faceRect[k] = new THIDFaceRect();
        }

        int nRet = faceDetect.detectFace(rotateFlag, yuv, width, height, rect, detectMode, step, faceRect, detectFaceNum);

        // Stores the face count for getLastFaceNum, whatever the result.
        lastFaceNum = detectFaceNum[0];

        LogUtil.debug(TAG, "233 faceNum[0] = " + detectFaceNum[0]);
        if (detectFaceNum[0] > 0) {
            // Mirrors across the decoded image width, not the fixed 480 used in scoreFaceQuality.
            int detectFaceLeft = width - faceRect[0].right;
            int detectFaceRight = width - faceRect[0].left;
            LogUtil.debug(TAG, "198 left= " + detectFaceLeft + " right =  " + detectFaceRight);

            if (guideTHIDFaceRect.left <= detectFaceLeft && guideTHIDFaceRect.top <= faceRect[0].top && guideTHIDFaceRect.right >= detectFaceRight && guideTHIDFaceRect.bottom >= faceRect[0].bottom) {
                // Detects and crops the face again from the saved file; if that finds nothing, the
                // bitmap is recycled, the file is deleted and the method returns.
                Bitmap dstBitmap = detectFaceFromFile(FileUtils.getFrameDir() + File.separator + "0.jpg");

                if (dstBitmap == null) {
                    bitmap.recycle();
                    FileUtils.deleteFile(FileUtils.getFrameDir(), "0.jpg");
                    return;
                }
                int dstWidth = dstBitmap.getWidth();
                int dstHeight = dstBitmap.getHeight();

                byte[] dstData = bitmapToGray(dstBitmap, dstWidth, dstHeight);

                System.gc();

                float senseVal[] = new float[1];
                senseVal[0] = 0;
                float contrast[] = new float[1];
                contrast[0] = 0;
                float overRatio[] = new float[1];
                overRatio[0] = 0;
                float darkRatio[] = new float[1];
                darkRatio[0] = 0;

                illumineDetect.detectIllumination(dstData, dstWidth, dstHeight, senseVal, contrast, overRatio, darkRatio);

                LogUtil.debug(TAG, "平均=" + senseVal[0] + " 方差=" + contrast[0] + " 过曝=" + overRatio[0] + " 欠曝=" + darkRatio[0]);

                // On model MX4 the under-exposure limits are looser: brightness may be 10 lower
                // and the dark ratio 0.1 higher. For example, a minimum of 60 lets 50 through. The
                // over-exposure limits are the same on every model.
                if (Build.MODEL.equals("MX4") == false) {
                    // Under-exposure is tested first, so a frame that fails both the dark and
                    // bright limits is reported as under-exposed.
                    if (senseVal[0] < ValueUtils.getMinBrightness() || darkRatio[0] > ValueUtils.getMaxDarkRatio()) {
                        qualityOkCount = 0;

                        if (null != underExposureCallback) {
                            underExposureCallback.onUnderExposure();
                        }
                    } else if (senseVal[0] > ValueUtils.getMaxBrightness() || overRatio[0] > ValueUtils.getMaxOverRatio()) {
                        qualityOkCount = 0;

                        if (null != overExposureCallback) {
                            overExposureCallback.onOverExposure();
                        }
                    } else {
                        if (null != qualityCheckValidCallback) {
                            qualityCheckValidCallback.onQualityCheckValid();
                        }

                        qualityOkCount++;
                    }
                } else {
                    if (senseVal[0] < ValueUtils.getMinBrightness() - 10.0F || darkRatio[0] > ValueUtils.getMaxDarkRatio() + 0.1) {
                        qualityOkCount = 0;

                        if (null != underExposureCallback) {
                            underExposureCallback.onUnderExposure();
                        }
                    } else if (senseVal[0] > ValueUtils.getMaxBrightness() || overRatio[0] > ValueUtils.getMaxOverRatio()) {
                        qualityOkCount = 0;

                        if (null != overExposureCallback) {
                            overExposureCallback.onOverExposure();
                        }
                    } else {
                        if (null != qualityCheckValidCallback) {
                            qualityCheckValidCallback.onQualityCheckValid();
                        }

                        qualityOkCount++;
                    }
                }


                // Same streak rule as scoreFaceQuality, except that successCount and qualityPassed
                // are not touched here.
                if (qualityOkCount >= ValueUtils.getQualityPassCount()) {
                    qualityOkCount = 0;
                    if (null != qualityCheckSuccessCallback) {
                        qualityCheckSuccessCallback.onQualityCheckSuccess();
                    }
                }
            } else {//人脸特征框有一个在引导方框之外都认定为质量不好
                qualityOkCount = 0;

                if (null != qualityCheckFailCallback) {
                    qualityCheckFailCallback.onQualityCheckFail();
                }
            }

        } else {
            qualityOkCount = 0;
            if (null != qualityCheckFailCallback) {
                qualityCheckFailCallback.onQualityCheckFail();
            }
        }

        LogUtil.debug(TAG, "198 rect[0].left = " + faceRect[0].left + " rect[0].top = " + faceRect[0].top + " rect[0].right = " + faceRect[0].right + " rect[0].bottom = " + faceRect[0].bottom + "faceDetectSDK nRet=" + nRet + " FaceNum=" + detectFaceNum[0]);

        bitmap.recycle();
        System.gc();

        // Resets the frame index and removes the temporary JPEG so the next call writes a fresh
        // 0.jpg.
        FileUtils.setFrameIndex(0);
        FileUtils.deleteFile(FileUtils.getFrameDir(), "0.jpg");


        LogUtil.debug(TAG, "198 guideTHIDFaceRect" + ".left = " + guideTHIDFaceRect.left + " guideTHIDFaceRect.top = " + guideTHIDFaceRect.top + " guideTHIDFaceRect.right = " + guideTHIDFaceRect.right + " guideTHIDFaceRect.bottom = " + guideTHIDFaceRect.bottom);

        return;
    }

    public static void setMethodIdx(int idx) {
        methodIdx = idx;
    }

    public static void setPassFrameCount(int count) {
        passFrameCount = count;
    }

    /**
     * Also clears qualityPassed each time the flag is set.
     */
    public static void setSkipLiveCheck(boolean value) {
        skipLiveCheck = value;
        qualityPassed = false;
    }

    public static void setDebugFlag(boolean value) {
        debugFlag = value;
    }
}
