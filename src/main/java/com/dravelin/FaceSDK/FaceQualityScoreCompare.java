/*
 * Wraps a face quality result as a pool key, and its single score decides where a picture sits in
 * SortedPicturePool.
 */
package com.dravelin.FaceSDK;

import com.dravelin.facedetectv1small.FaceDetect;

/**
 * 用于SortedPicturePool的Key的实现类，用于对人脸质量进行排序
 */
public class FaceQualityScoreCompare implements CompareScoreInterface {
    public FaceDetect.THIDFaceQualityScore qualityScore;

    public FaceQualityScoreCompare(FaceDetect.THIDFaceQualityScore qualityScore) {
        this.qualityScore = qualityScore;
    }

    @Override
    public float[] getScores() {
        // A one-element array, so two keys tie whenever their quality scores are equal.
        return new float[]{qualityScore.score};
    }
}
