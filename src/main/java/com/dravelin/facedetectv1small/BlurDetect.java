/*
 * Java front for a native blur check. A static block loads two native libraries, and each public
 * method calls native code only if loading succeeded, returning -8 otherwise. detectBlur checks
 * the sizes and packs the optional eye coordinates into a float array before its call, and the
 * comment on initBlurSdk asks for uninitBlurSdk after use. Exceptions from native calls are
 * printed and leave the default return code in place.
 */
package com.dravelin.facedetectv1small;

/**
 * @Deprecated 模糊度检测类
 */
@Deprecated
public class BlurDetect {

    /**
     * Set to true if either library loads, so a failed first load still counts as loaded when the
     * second one succeeds.
     */
    public static boolean loaded = false;

    static {
        try {
            System.loadLibrary("FaceDetect");
            loaded = true;
        }catch (Throwable t){
            t.printStackTrace();
        }

        // Each load is tried on its own, so one missing library does not stop the other from
        // loading.
        try {
            // 加载FaceLiveDetect so
            System.loadLibrary("FaceLiveDetect");
            loaded = true;
        } catch (Throwable t){
            t.printStackTrace();
        }


    }

    /**
     * 检测图片模糊度，输入灰度图(彩色或灰度为mode)、人眼坐标信息、检测结果（模糊度信息）
     * @param Image 图片数据
     * @param imageWidth  图片宽度
     * @param imageHeight  图片高度
     * @param eyePoint  人眼坐标，当值为NULL时启动自动检测人眼（仅限宽高不超过256的图片）
     * @param blurResult 模糊度结果数组，长度至少为5
     * @param blurDetail  详细数据
     * @return -99 参数错误，-8 库未加载
     */
    public int detectBlur(
                          byte[/*imageWidth * imageHeight*/] Image,
                          int imageWidth,
                          int imageHeight,
                          EyeLocate.THIDEyePointF eyePoint,
                          float[/*at least 5*/] blurResult,
                          float[] blurDetail) {

        if( imageWidth <=0 ||  imageHeight <= 0){
            return -99;
        }

        // 图片宽或高大于256时，需要使用者传递人眼坐标信息
        float[] newEyePoint = new float[5];
        // Eye data goes to native code as {x1,y1,x2,y2,score}; a null eyePoint is passed on as a
        // null array, which is allowed only when neither side exceeds 256, otherwise the method
        // returns -99.
        if ( null != eyePoint){
            newEyePoint[0] = eyePoint.x1;
            newEyePoint[1] = eyePoint.y1;
            newEyePoint[2] = eyePoint.x2;
            newEyePoint[3] = eyePoint.y2;
            newEyePoint[4] = eyePoint.score;
        }else{
            if( imageWidth > 256 || imageHeight > 256){
                return -99;
            }
            newEyePoint = null;
        }

        // Stays -8 when the libraries did not load or when the native call throws.
        int result = -8;
        if( loaded) {
            try
            {
                result = jniBlurDect(Image, imageWidth, imageHeight, newEyePoint, blurResult, blurDetail);
            }
            catch (Throwable t1)
            {
                t1.printStackTrace();
            }
        }

        return result;
    }



    /*
    Init Blur SDK
    afterCallEvery you should call function uninitBlurSdk()!
    * @return 0表示成功
    * */
    public int initBlurSdk() {

        // Same -8 default as detectBlur when the libraries are absent or the native call throws.
        int result = -8;
        if( loaded) {
            try
            {
                result = jniInitBlurSDK();
            }
            catch (Throwable t1)
            {
                t1.printStackTrace();
            }
        }

        return result;
    }


    /**
     * 模糊度算法销毁
     * @return -8 库未加载
     */
    public int uninitBlurSdk() {

        int result = -8;
        if( loaded) {
            try
            {
                result = jniUnInitBlurSDK();
            }
            catch (Throwable t1)
            {
                t1.printStackTrace();
            }
        }

        return result;
    }




    public final static String TAG = "BlurDetect";
    private native int jniInitBlurSDK();
    private native int jniUnInitBlurSDK();
    /**
     * 检测图片模糊度
     * @param Image
     * @param uiPicWidth
     * @param uiPicHeight
     * @param PtLoc
     * @param BlurDegreeValue
     * @param Luminance
     */
    private native int jniBlurDect(byte[] Image, int uiPicWidth,
                                   int uiPicHeight, float[] PtLoc, float[] BlurDegreeValue,
                                   float[] Luminance);
}
