/*
 * Supplies the float score array that SortedPicturePool's comparator ranks pictures by.
 */
package com.dravelin.FaceSDK;

/**
 * 图片池排序用的key接口，提供用于比较的得分
 */
public interface CompareScoreInterface {
    public float[] getScores();

}
