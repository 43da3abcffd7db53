/*
 * Keeps the best-scored pictures in a TreeMap ordered by a comparator over each key's score array.
 * When an add pushes the map past capacity, the lowest-ranked entry is dropped.
 */
package com.dravelin.FaceSDK;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

/**
 * 按排序处理的支持给人脸图像按某个准则排序的图片池的
 */
public class SortedPicturePool {

    public SortedPicturePool(int capacity) {
        this.capacity = capacity;
        Comparator<CompareScoreInterface> comparator = new Comparator<CompareScoreInterface>() {
            @Override
            public int compare(CompareScoreInterface o1, CompareScoreInterface o2) {
                float[] left = o1.getScores();
                float[] right = o2.getScores();
                if(left.length != right.length) throw new RuntimeException("图片池比较器的两个key的比较项的数目应该相等");
                for(int i=0; i < left.length; ++i){
                    // A higher score sorts first, so lastKey is always the lowest; scores {0.9}
                    // and {0.5} compare as -1, which puts 0.9 ahead.
                    if(left[i] > right[i]) return -1;  //数目多的优先级高
                    else if(left[i] < right[i]) return 1; //TreeMap只要大小相等就会认为是同一个元素
                }
                // Equal arrays compare as 0, so put replaces the stored picture for that score
                // instead of adding a second entry.
                return 0;
            }
        };
        pictures = new TreeMap<CompareScoreInterface, byte[]>(comparator);
    }

    /**
     * 清空图片池
     */
    public void clear() {
        if (pictures != null) {
            pictures.clear();
        }
    }

    /**
     * 获取当前图片池
     */
    public TreeMap<CompareScoreInterface, byte[]> getPictures() {
        return pictures;
    }

    /**
     * 加入图片
     *
     * @param key       表示这张人脸图片的质量
     * @param picture         人脸图像
     */
    public synchronized void addPicture(CompareScoreInterface key, byte[] picture) {
        pictures.put(key, picture);
        // With capacity 3, adding a fourth distinct score removes whichever of the four ranks
        // lowest, which may be the one just added.
        if (pictures.size() > capacity)
            pictures.remove(pictures.lastKey());
        for(Map.Entry<CompareScoreInterface, byte[]> entry : pictures.entrySet()){
            
        }
    }

    public int capacity;
    public TreeMap<CompareScoreInterface, byte[]> pictures;
}
