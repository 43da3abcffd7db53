package com.dravelin.facedetectv1small;

/**
 * @Deprecated 照明度检测
 */
@Deprecated
public class IllumineDetect {

    /**
     * True if either library loads; load failures here are not logged.
     */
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
     * Integer coordinates are widened to float before the native call; the score defaults to 50,
     * not 0.
     */
    public static class THIDEyePoint{ // for rgb picture
        public int x1 = 0;
        public int y1 = 0;
        public int x2 = 0;
        public int y2 = 0;
        public float score = 50;
    }

    public static class THIDMouthPoint{ // for rgb picture
        public int mouthX = 0;
        public int mouthY = 0;
    }



    /**
     * RGB 照明度检测,输入彩色图、人眼坐标信息、嘴部坐标信息
     * @param imageData  RGB图数据
     * @param imageWidth  图片宽度
     * @param imageHeight  图片高度
     * @param mode   YUVMode，nv21=0, rgbMode= 1, bgrMode=2
     * @param eyePoint   人眼坐标，left Point,right Point
     * @param mouthPoint  mouth Point
     * @param illumination 照明度结果
     * @param illuminationDetail 照明度详细数据
     * @return -8 库未加载
     */
    public int detectRgbIllumination(
                          byte[] imageData,
                          int imageWidth,
                          int imageHeight,
                          int mode,
                          THIDEyePoint eyePoint,
                          THIDMouthPoint mouthPoint,
                          float[/*at least 5*/] illumination,
                          float[] illuminationDetail) {


        // eyePoint and mouthPoint are read before loaded is checked, so both must be non-null even
        // when the library is missing. Eyes go to native as x1, y1, x2, y2, score.
        float eyinfo[] = new float[5];
        eyinfo[0] = eyePoint.x1;
        eyinfo[1] = eyePoint.y1;
        eyinfo[2] = eyePoint.x2;
        eyinfo[3] = eyePoint.y2;
        eyinfo[4] = eyePoint.score;

        // Mouth goes to native as x, y.
        float mouthInfo[] = new float[2];
        mouthInfo[0] = mouthPoint.mouthX;
        mouthInfo[1] = mouthPoint.mouthY;


        // Also stays -8 when the native call throws.
        int result = -8;
        if( loaded) {
            try
            {
               result = jniRGBPicIllumineDetect(imageData, imageWidth, imageHeight, mode,  eyinfo,mouthInfo, illumination, illuminationDetail);
            }
            catch (Throwable t1)
            {
                t1.printStackTrace();
            }
        }

        return result;
    }


    /**
     * Returns -8 when the library is not loaded or the native call throws; otherwise the native
     * result.
     */
    public int initIllumineDetect() {

        int result = -8;
        if( loaded) {
            try
            {
                result = jniInitIllumineDetect();
            }
            catch (Throwable t1)
            {
                t1.printStackTrace();
            }
        }

        return result;
    }

    
    /**
     * 阴影度检测
     * @param Image 彩色或灰度图数据，灰度等级0~255
     * @param imageWidth  图片宽度
     * @param imageHeight  图片高度
     * @param illumination 亮暗结果
     * @param illuminationDetail  亮暗详细数据
     * @param covered  阴影结果
     * @param coveredDetail  阴影详细数据
     * @return -8 库未加载
     */
    public int detectIllumination(
                                  byte[/*imageWidth * imageHeight*/] Image,
                                  int imageWidth,
                                  int imageHeight,
                                  float[] illumination,
                                  float[] illuminationDetail,
                                  float[] covered,
                                  float[] coveredDetail ){

        // Unlike the RGB variant, this takes no eye or mouth points, and the input is passed on
        // without checks.
        int result = -8;

        if( loaded) {
            try
            {
                result = jniIllumineDetect(Image, imageWidth, imageHeight, illumination, illuminationDetail, covered, coveredDetail);
            }
            catch (Throwable t1)
            {
                t1.printStackTrace();
            }
        }

        return result;
    }



    /**
     * Same -8 convention as initIllumineDetect.
     */
    public int uninitIllumineDetect() {

        
        int result = -8;
        if( loaded) {
            try
            {
               result = jniUnInitIllumineDetect();
            }
            catch (Throwable t1)
            {
                t1.printStackTrace();
            }
        }

        return result;
    }


    public final static String TAG = "IllumineDetect";

    private native int jniInitIllumineDetect();
    private native int jniUnInitIllumineDetect();

    /**
     * 照明度检测
     * @param Image
     * @param uiPicWidth
     * @param uiPicHeight
     * @param Illumination
     * @param IlluminationPt
     * @param S_Shadow
     * @param Shadowdegree
     */
    private native  int jniIllumineDetect(byte[] Image, int uiPicWidth, int uiPicHeight, float[] Illumination,
     			float[] IlluminationPt, float[] S_Shadow, float[] Shadowdegree);
 
    /**
     * RGB 照明度检测
     * @param yuvData yuv data
     * @param iW image width
     * @param iH image height
     * @param eyeInfo
     */
    private native int jniRGBPicIllumineDetect(byte[] yuvData, int iW, int iH, int mode,  float[] eyeInfo, float[] mouthInfo, float[] Illumination,
                                              float[] IlluminationPt);

}
