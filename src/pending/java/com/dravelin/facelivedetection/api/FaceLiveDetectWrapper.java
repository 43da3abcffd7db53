/*
 * Runs face and liveness detection over camera frames through a native SDK, using worker threads
 * that overlap with the caller's next frame. Each detect call copies the incoming frame into one
 * of two alternating buffers, waits for the previous workers and reports their results. It then
 * starts one worker for face boxes on the new frame and another for liveness on the buffer from
 * the previous call. Workers write their outcome into shared fields of the outer instance, such as
 * liveResult, colorState and detectResult, which the next detect call copies out. init must run
 * first so the buffers and the native channel exist.
 */
package com.dravelin.facelivedetection.api;

import android.content.Context;
import android.graphics.PointF;
import android.os.Build;

import com.dravelin.FaceSDK.FaceLiveDetect;
import com.dravelin.facedetectv1small.FaceDetect.THIDFaceRect;
import com.dravelin.facedetectv1small.LiveDetect;
import com.dravelin.facedetectv1small.LiveDetect.THIDFaceTrackData;
import com.dravelin.facedetectv1small.LiveDetect.THIDMovementLiveState;
import com.dravelin.facedetectv1small.LiveDetect.THIDMovementType;

import java.nio.ByteBuffer;

public class FaceLiveDetectWrapper {
    public final String TAG = "FaceLiveDetectSDK";

    public int width = 0;
    public int height = 0;
    public byte[] frameBufferA = null;
    public byte[] frameBufferB = null;
    public int frameSize = 0;
    public boolean detecting = false;
    public FaceDetectThread[] detectThreads = new FaceDetectThread[2];
    public int frameIndex = 0;
    public int threadCount = 0;
    public LiveDetect liveDetect = new LiveDetect();
    public int trackCount = 0;
    /**
     * Twenty track entries, each filled with a fresh object in init.
     */
    public THIDFaceTrackData[] faceTrackData = new THIDFaceTrackData[20];
    public float[] scores = new float[2];
    public THIDMovementType movementType = THIDMovementType.KeepStill;

    public THIDMovementLiveState[] liveStates = new THIDMovementLiveState[2];
    public int[] detectResult = new int[1];
    public float threshold = -1f;
    public int frameCount = 0;
    public Context context;
    public int lastError = 0;

    public int colorState = 0;
    public int liveResult = 0;
    public int liveResultState = 0;
    public THIDMovementLiveState liveState = THIDMovementLiveState.NoError;
    public int maxFaces = 10;
    public PointF[] points = new PointF[10];
    public THIDFaceRect[] rects = new THIDFaceRect[10];
    public boolean resultReady = false;
    public int timestamp = 0;
    public int failCount = 0;
    /**
     * Prompt texts read by getMessage, so valid indexes run from 0 to 12.
     */
    public static final String[] F = new String[]{"请靠近", "请远离", "检测通过", "检测未通过", "检测异常", "无人脸", "无眼睛", "请点头", "多人脸", "请摇头", "请凝视屏幕", "3D检测通过", "3D检测异常"};

    /**
     * Static accessors used by the inner worker thread to read and write this instance's shared
     * state.
     */
    public static void setLiveState(FaceLiveDetectWrapper wrapper, THIDMovementLiveState state) {
        wrapper.liveState = state;
    }

    public static THIDMovementLiveState getLiveState(FaceLiveDetectWrapper wrapper) {
        return wrapper.liveState;
    }

    public static void setResultReady(FaceLiveDetectWrapper wrapper, boolean ready) {
        wrapper.resultReady = ready;
    }

    public static int getWidth(FaceLiveDetectWrapper wrapper) {
        return wrapper.width;
    }

    public static int getHeight(FaceLiveDetectWrapper wrapper) {
        return wrapper.height;
    }

    public static void setTimestamp(FaceLiveDetectWrapper wrapper, int timestamp) {
        wrapper.timestamp = timestamp;
    }

    public static int getMaxFaces(FaceLiveDetectWrapper wrapper) {
        return wrapper.maxFaces;
    }

    public static int[] getDetectResult(FaceLiveDetectWrapper wrapper) {
        return wrapper.detectResult;
    }

    public static THIDFaceRect[] getRects(FaceLiveDetectWrapper wrapper) {
        return wrapper.rects;
    }

    public static PointF[] getPoints(FaceLiveDetectWrapper wrapper) {
        return wrapper.points;
    }

    public static int getFailCount(FaceLiveDetectWrapper wrapper) {
        return wrapper.failCount;
    }

    public static void setFailCount(FaceLiveDetectWrapper wrapper, int count) {
        wrapper.failCount = count;
    }

    public FaceLiveDetectWrapper() {
    }

    /**
     * Waits for each worker started by the last detect call so their writes to the shared result
     * fields are finished before detect reads them. A thread is cleared from the array only after
     * a successful join; one that has already ended is left in place and replaced later.
     */
    private void joinThreads() {
        for (int threadIndex = 0; threadIndex < this.threadCount; ++threadIndex) {
            if (this.detectThreads[threadIndex] != null && this.detectThreads[threadIndex].isAlive()) {
                try {
                    this.detectThreads[threadIndex].join();
                    this.detectThreads[threadIndex] = null;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Returns the first nonzero native status from the three setup calls, or the status of setting
     * the method list. methods must hold at least one entry and methods[0] must be a valid
     * THIDMovementType ordinal, or the enum lookup throws.
     */
    public int init(Context context, LiveDetectParamStruct params, int[] methods) {
        this.context = context;
        this.width = params.a;
        this.height = params.b;
        // NV21 frame size plus room for a frame counter byte
        this.frameSize = this.width * this.height * 3 / 2;
        // For 640x480 the frame takes 640*480*3/2 = 460800 bytes, so each buffer holds 460804.
        this.frameBufferA = new byte[this.frameSize + 4];
        this.frameBufferB = new byte[this.frameSize + 4];

        for (int trackIndex = 0; trackIndex < this.faceTrackData.length; ++trackIndex) {
            this.faceTrackData[trackIndex] = new THIDFaceTrackData();
        }

        // Only the defaults are literal; all four slots are overwritten from params before the
        // native calls.
        int[] initParams = new int[]{640, 480, 80, 100};
        initParams[0] = this.width;
        initParams[1] = this.height;
        initParams[2] = params.c;
        initParams[3] = params.d;
        int ret = FaceLiveDetect.e(1, 80, initParams);
        if (ret != 0) {
            return ret;
        } else {
            ret = FaceLiveDetect.THIDInitLiveDetectChannel(0, initParams);
            if (ret != 0) {
                return ret;
            } else {
                this.movementType = THIDMovementType.values()[methods[0]];
                return FaceLiveDetect.THIDSetMethod(0, methods, methods.length);
            }
        }
    }

    /**
     * Resetting frameIndex makes the next detect call behave like the first one: no results are
     * copied out and only the face-box worker runs.
     */
    public int setMethod(int[] methods) {
        int ret = FaceLiveDetect.THIDSetMethod(0, methods, methods.length);
        this.movementType = THIDMovementType.values()[methods[0]];
        this.frameIndex = 0;
        return ret;
    }

    /**
     * Changes only the local movement type, which workers pass to the native analyzer; the native
     * method list is left as it was.
     */
    public int setMovementType(int[] methods) {
        this.movementType = THIDMovementType.values()[methods[0]];
        return 0;
    }

    public int getSdkVersion() {
        return FaceLiveDetect.g();
    }

    /**
     * rects and points are replaced by the caller's arrays, and workers write face boxes into
     * them. If a worker from the previous call is still running, detecting is true and the frame
     * is dropped with result left untouched.
     */
    public void detect(byte[] frame, RetValueFromAlgo result, THIDFaceRect[] faceRects, PointF[] facePoints) {
        int threadIndex = 0;
        this.rects = faceRects;
        this.points = facePoints;
        if (!this.detecting) {
            byte[][] buffers = new byte[][]{this.frameBufferA, this.frameBufferB};
            this.detecting = true;
            ByteBuffer buffer = ByteBuffer.wrap(frame);
            this.joinThreads();
            // On the first frame no worker has produced anything yet, so result is only filled
            // from the second call on, and it always reflects the previous call's workers.
            if (this.frameIndex > 0) {
                result.a = this.resultReady;
                result.b = this.liveResult;
                result.d = THIDMovementLiveState.values()[this.liveResultState];
                result.c = this.detectResult[0];
                result.e = this.liveState.ordinal();
                result.f = this.colorState;
            }

            // The frame must be at least frameSize bytes. The byte after the image records
            // frameIndex modulo 100, so frame 7 is tagged 7 and frame 123 is tagged 23.
            buffer.get(buffers[this.frameIndex % 2], 0, this.frameSize);
            buffers[this.frameIndex % 2][this.frameSize] = (byte) (this.frameIndex % 100);

            // thread 0 runs face detection, thread 1 runs live detection on the previous frame
            for (this.threadCount = 2; threadIndex < this.threadCount; ++threadIndex) {
                this.detectThreads[threadIndex] = new FaceDetectThread();
                // The native index passed is 1 for the first worker and 2 for the second. With
                // frameIndex 3, the first worker gets buffers[1], just filled, and the second gets
                // buffers[0], which holds the frame from the previous call.
                this.detectThreads[threadIndex].setFrame(buffers[(this.frameIndex + threadIndex) % 2], this.threadCount + threadIndex - 1);
                this.detectThreads[threadIndex].start();
                // On the first call the other buffer holds no frame yet, so only the index 1
                // worker starts.
                if (this.frameIndex == 0) {
                    break;
                }
            }

            ++this.frameIndex;
        }
    }

    /**
     * index must be between 0 and 12; anything else throws.
     */
    public String getMessage(int index) {
        return F[index];
    }

    /**
     * a and b are the frame width and height; c and d pass unchanged into the third and fourth
     * native init parameters.
     */
    public static class LiveDetectParamStruct {
        public int a = 640;
        public int b = 480;
        public int c = 80;
        public int d = 100;

        public LiveDetectParamStruct() {
        }
    }

    public class FaceDetectThread extends Thread {
        public int index = 0;
        public byte[] frame = null;
        /**
         * Used for both input and output of the native call: slots 0 to 2 carry the worker index,
         * a mode number and the movement type in, and are overwritten with results.
         */
        public int[] data = new int[34];

        public FaceDetectThread() {
        }

        /**
         * Index 1 reads only face boxes, index 2 only liveness, and index 0 reads both. For
         * liveness, a result of 2 under ShakeHead or NodHead is counted, and every second such
         * result triggers an extra native check in mode 6.
         */
        public int analyze(byte[] frameData, int width, int height, int maxFaces, int[] faceCount, THIDFaceRect[] faceRects, PointF[] facePoints) {
            this.data[0] = this.index;
            this.data[1] = 3;
            this.data[2] = FaceLiveDetectWrapper.this.movementType.ordinal();
            int ret = FaceLiveDetect.f(frameData, this.data);
            if (ret == 0 && (this.index == 0 || 1 == this.index)) {
                // data[2] becomes the face count; each face then takes six ints starting at offset
                // 3, and faceRects must have room for that many.
                faceCount[0] = this.data[2];

                for (int faceIndex = 0; faceIndex < faceCount[0]; ++faceIndex) {
                    if (faceRects != null) {
                        // rectangles are mirrored horizontally
                        faceRects[faceIndex].a = FaceLiveDetectWrapper.getWidth(FaceLiveDetectWrapper.this) - this.data[6 * faceIndex + 5];
                        faceRects[faceIndex].b = this.data[6 * faceIndex + 4];
                        faceRects[faceIndex].c = FaceLiveDetectWrapper.getWidth(FaceLiveDetectWrapper.this) - this.data[6 * faceIndex + 3];
                        faceRects[faceIndex].d = this.data[6 * faceIndex + 6];
                    }
                }
            }

            if (ret == 0 && (this.index == 0 || 2 == this.index)) {
                FaceLiveDetectWrapper.this.liveResult = this.data[0];
                FaceLiveDetectWrapper.this.colorState = this.data[1];
                FaceLiveDetectWrapper.this.liveResultState = this.data[2];
                // NotLive is the default here, so liveState is only something else after the extra
                // check runs.
                FaceLiveDetectWrapper.setLiveState(FaceLiveDetectWrapper.this, THIDMovementLiveState.NotLive);
                // A BadColor state forces liveResult to 4 on every device except one model matched
                // against Build.MODEL with spaces removed.
                if (FaceLiveDetectWrapper.this.colorState == THIDMovementLiveState.BadColor.ordinal() && !Build.MODEL.replaceAll(" ", "").equalsIgnoreCase("Nexus5")) {
                    FaceLiveDetectWrapper.this.liveResult = 4;
                    FaceLiveDetectWrapper.this.liveResultState = FaceLiveDetectWrapper.this.colorState;
                }

                if (FaceLiveDetectWrapper.this.liveResult == 2 && (FaceLiveDetectWrapper.this.movementType == THIDMovementType.ShakeHead || FaceLiveDetectWrapper.this.movementType == THIDMovementType.NodHead)) {
                    FaceLiveDetectWrapper.setFailCount(FaceLiveDetectWrapper.this, FaceLiveDetectWrapper.getFailCount(FaceLiveDetectWrapper.this) + 1);
                    if (FaceLiveDetectWrapper.getFailCount(FaceLiveDetectWrapper.this) >= 2) {
                        FaceLiveDetectWrapper.setFailCount(FaceLiveDetectWrapper.this, 0);

                        // additional 3D structure check
                        for (int attempt = 0; attempt < 1; ++attempt) {
                            this.data[0] = this.index;
                            this.data[1] = 6;
                            this.data[2] = FaceLiveDetectWrapper.this.movementType.ordinal();
                            ret = FaceLiveDetect.f(frameData, this.data);
                            // data[3] from the mode 6 call must be a valid THIDMovementLiveState
                            // ordinal, or the lookup throws.
                            FaceLiveDetectWrapper.setLiveState(FaceLiveDetectWrapper.this, THIDMovementLiveState.values()[this.data[3]]);
                            if (FaceLiveDetectWrapper.getLiveState(FaceLiveDetectWrapper.this) == THIDMovementLiveState.Bad3DStructure) {
                                FaceLiveDetectWrapper.this.liveResult = 4;
                                FaceLiveDetectWrapper.this.liveResultState = THIDMovementLiveState.Bad3DStructure.ordinal();
                                break;
                            }

                            if (FaceLiveDetectWrapper.getLiveState(FaceLiveDetectWrapper.this) == THIDMovementLiveState.IsLive) {
                                break;
                            }

                            // Marks neither outcome, so the check after the loop turns this case
                            // into the same Bad3DStructure failure.
                            FaceLiveDetectWrapper.setLiveState(FaceLiveDetectWrapper.this, THIDMovementLiveState.NoError);

                            try {
                                Thread.sleep(500L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        if (THIDMovementLiveState.NoError == FaceLiveDetectWrapper.getLiveState(FaceLiveDetectWrapper.this)) {
                            FaceLiveDetectWrapper.this.liveResult = 4;
                            FaceLiveDetectWrapper.this.liveResultState = THIDMovementLiveState.Bad3DStructure.ordinal();
                        }
                    }
                }
            }

            return ret;
        }

        public void setFrame(byte[] frame, int index) {
            this.frame = frame;
            this.index = index;
        }

        /**
         * Publishes results to the outer instance: timestamp becomes colorState times 1000, so a
         * colorState of 3 gives 3000, and resultReady turns true once liveResult is 2 or 11.
         */
        @Override
        public void run() {
            int width = FaceLiveDetectWrapper.getWidth(FaceLiveDetectWrapper.this);
            int height = FaceLiveDetectWrapper.getHeight(FaceLiveDetectWrapper.this);
            if (this.frame != null) {
                this.analyze(this.frame, width, height, FaceLiveDetectWrapper.getMaxFaces(FaceLiveDetectWrapper.this), FaceLiveDetectWrapper.getDetectResult(FaceLiveDetectWrapper.this), FaceLiveDetectWrapper.getRects(FaceLiveDetectWrapper.this), FaceLiveDetectWrapper.getPoints(FaceLiveDetectWrapper.this));
                FaceLiveDetectWrapper.setTimestamp(FaceLiveDetectWrapper.this, FaceLiveDetectWrapper.this.colorState * 1000);
                if (2 == FaceLiveDetectWrapper.this.liveResult || 11 == FaceLiveDetectWrapper.this.liveResult) {
                    FaceLiveDetectWrapper.setResultReady(FaceLiveDetectWrapper.this, true);
                }
            }

            // Each worker clears the flag when it ends, so detect accepts the next frame as soon
            // as either worker finishes.
            FaceLiveDetectWrapper.this.detecting = false;
        }
    }

    /**
     * Filled by detect from the previous call's results: a is resultReady, b liveResult, c the
     * face count, d the state built from liveResultState, e the liveState ordinal and f
     * colorState.
     */
    public static class RetValueFromAlgo {
        public boolean a;
        public int b;
        public int c;
        public THIDMovementLiveState d;
        public int e;
        public int f;

        public RetValueFromAlgo() {
        }
    }
}
