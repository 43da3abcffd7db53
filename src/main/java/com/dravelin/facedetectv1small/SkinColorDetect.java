/*
 * Wraps native skin-type detection. A static block tries to load two native libraries, and
 * initSkinColorDetect, detectSkinColor and uninitSkinColorDetect each call their native
 * counterpart only when loading succeeded. Load failures here are swallowed without printing. The
 * Java-side argument checks and a missing library all report -8, so the code alone does not tell
 * the two causes apart.
 */
package com.dravelin.facedetectv1small;

/**
 * @Deprecated 皮肤检测
 */
@Deprecated
public class SkinColorDetect {
    public static boolean loaded = false;
    static {
        try {
            System.loadLibrary("FaceDetect");
            loaded = true;
        }catch (Throwable t){

        }

        try {
            // 加载FaceLiveDetect so
            System.loadLibrary("FaceLiveDetect");
            loaded = true;
        } catch (Throwable t){

        }

    }

    /**
     * 初始化皮肤检测 SDK
     * @param strModel SDK路径
     * @return -8 路径为空或库未加载
     */
    public int initSkinColorDetect(String strModel /*IN*/) 
    {
        // strModel must be non-null; an empty path returns -8 without reaching native code.
        if(strModel.isEmpty())
            return -8;

        int result = -8;
        if( loaded) {
            try
            {
                result = jniInitSkinColorDetect(strModel);
            }
            catch (Throwable t1)
            {
                t1.printStackTrace();
            }
        }

        return result;
    }


    /**
     *  皮肤检测
     * @param iBmp 彩色图
     * @param faceInfo 人脸位置
     * @param iW 图片宽
     * @param iH 图片高
     * @param mode 彩色图模式: 0-nv21, 1-rgb, 2-bgr
     * @param skinType  皮肤类型，长度至少100
     * @return -8 参数错误或库未加载
     */
    public int detectSkinColor( byte[]  iBmp /*IN,灰度图像或彩色图像*/, FaceDetect.THIDFaceRect faceInfo /*IN,人脸坐标*/, int iW, int iH /*IN,图像宽高*/, int mode/*IN, nv21=0, rgbMode= 1, bgrMode=2*/, float[]  skinType /*OUT,返回皮肤类型，长度至少100 */)
    {

        // skinType needs room for at least 100 values, so an array of length 99 is rejected with
        // -8.
        if(iBmp == null || faceInfo == null || iW <=0 || iH <= 0 || skinType == null || skinType.length < 100){
            return -8;
        }

        // The face rectangle is passed as {left,top,right,bottom,confidence}.
        float[] faceInfoF = new float[5];
        faceInfoF[0] = faceInfo.left;
        faceInfoF[1] = faceInfo.top;
        faceInfoF[2] = faceInfo.right;
        faceInfoF[3] = faceInfo.bottom;
        faceInfoF[4] = faceInfo.confidence;

        // Stays -8 if the libraries are absent or the native call throws; the error is only
        // printed.
        int result = -8;
        if( loaded) {
            try
            {
                result = jniSkinColorDetect( iBmp, faceInfoF, iW, iH, mode, skinType);
            }
            catch (Throwable t1)
            {
                t1.printStackTrace();
            }
        }

        return result;
    }



    /**
     * 卸载皮肤检测SDK
     * @return -8 库未加载
     */
    public int uninitSkinColorDetect()
    {

        int result = -8;
        if( loaded) {
            try
            {
                result = jniUninitSkinColorDetect();
            }
            catch (Throwable t1)
            {
                t1.printStackTrace();
            }
        }

        return result;
    }


    public final static String TAG = "SkinColorDetect";
    private native int jniInitSkinColorDetect(String strModel);
    private native int jniSkinColorDetect( byte[]  iBmp, float[] faceInfo, int iW, int iH, int mode, float[]  skinType);
    private native int jniUninitSkinColorDetect();

    // RGB模式
    public static final int MODE_0=0 ;  // NV21
    /**
     * Mode codes for detectSkinColor, which hands mode to native code without a range check.
     */
    public static final int MODE_1=1 ; // r,g,b
    public static final int MODE_2=2 ; // b,g,r
    public static final int MODE_3=3 ; // YUV 444
    public static final int MODE_4=4  ; // YUV 422
}
