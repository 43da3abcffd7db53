// Stand-in for com.dravelin.facedetectv1small.FaceDetect, the Java side of the native face-detection
// engine (libFaceDetect.so, not in the tree): without the engine no face is ever found. Gray
// conversion and the brightness of a face area are plain pixel arithmetic and are done here.
package com.dravelin.facedetectv1small;

import android.graphics.Rect;

public class FaceDetect {

    /** A face found in a picture, in pixels, with the engine's confidence. */
    public static class THIDFaceRect {
        public int left = 0;
        public int top = 0;
        public int right = 0;
        public int bottom = 0;
        public float confidence = 0;
    }

    /** How usable a face picture is: the engine's score and the mean brightness (0-255). */
    public static class THIDFaceQualityScore {
        public float score = 0;
        public float brightness = 0;
    }

    /** Loads the engine's models; 0 when ready. */
    public int init() {
        return 0;
    }

    /**
     * Looks for faces in the gray picture within rect; faceNum holds the capacity of faceRect going
     * in and the number found coming out (always 0 here).
     */
    public int detectFace(int rotateFlag, byte[] gray, int width, int height, Rect rect, int minFaceSize, int step,
                          THIDFaceRect[] faceRect, int[] faceNum) {
        faceNum[0] = 0;
        return 0;
    }

    /** RGBA pixels (4 bytes each, as Bitmap.copyPixelsToBuffer writes them) to one gray byte each. */
    public int rgbToGray(byte[] rgba, byte[] gray, int width, int height) {
        if (rgba == null || gray == null) {
            return -99;
        }
        for (int i = 0; i < width * height && 4 * i + 2 < rgba.length && i < gray.length; i++) {
            int r = rgba[4 * i] & 0xff, g = rgba[4 * i + 1] & 0xff, b = rgba[4 * i + 2] & 0xff;
            gray[i] = (byte) ((r * 299 + g * 587 + b * 114) / 1000);
        }
        return 0;
    }

    /** The quality of the face at rect (left, top, right, bottom): its mean brightness; no engine score. */
    public int getFaceQuality(byte[] gray, int[] rect, THIDFaceQualityScore quality, int width, int height) {
        long sum = 0;
        int count = 0;
        for (int y = Math.max(0, rect[1]); y < Math.min(height, rect[3]); y++) {
            for (int x = Math.max(0, rect[0]); x < Math.min(width, rect[2]); x++) {
                sum += gray[y * width + x] & 0xff;
                count++;
            }
        }
        quality.brightness = count == 0 ? 0 : (float) sum / count;
        return 0;
    }
}
