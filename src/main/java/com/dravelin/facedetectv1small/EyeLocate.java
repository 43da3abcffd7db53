/*
 * Finds both eye centers inside a face rectangle through a native call, after the static block has
 * tried to load two native libraries. locateEyes flattens the rectangle into a five-float array
 * and lets native code fill a five-float result. It then copies that result into the first element
 * of the caller's array.
 */
package com.dravelin.facedetectv1small;

/**
 * @Deprecated 人眼检测类
 */
@Deprecated
public class EyeLocate {
    public static boolean loaded = false;
    static {
        try {
            System.loadLibrary("FaceDetect");
            loaded = true;
        }catch (Throwable t){
            t.printStackTrace();
        }

        try {
            // 加载FaceLiveDetect so
            System.loadLibrary("FaceLiveDetect");
            loaded = true;
        } catch (Throwable t){
            t.printStackTrace();
        }

    }

    /**
     * 人眼定位，输入灰度图和人脸区域，输出人眼坐标信息
     * @param BmpData  必须是灰度图
     * @param iWidth  图片宽度
     * @param iHeight  图片高度
     * @param faceInfo  FaceRect 人脸区域
     * @param eyeinfo 字段解释: {x1,y1,x2,y2,Score}, 其中x1,y1为左眼中心位置;x2,y2为右眼中心位置;Score为置信度
     * @return <0 检测失败，-99 参数错误
     */
    public int locateEyes(
            byte[/*iWidth* iHeight*/] BmpData,
            int iWidth ,
            int iHeight,
            FaceDetect.THIDFaceRect  faceInfo, // 人脸区域
            THIDEyePointF[]  eyeinfo /*OUT*/
            ) {

        // Null inputs or non-positive sizes return -99 before any native work.
        if( null == BmpData || iWidth <=0 ||  iHeight <= 0 || null == faceInfo || null == eyeinfo){
            return -99;
        }

        int result = -8;
        if( loaded) {
            float[] faceInfoF = new float[5];
            float[] eyeInfoF = new float[5];
            faceInfoF[0] = faceInfo.left;
            faceInfoF[1] = faceInfo.top;
            faceInfoF[2] = faceInfo.right;
            faceInfoF[3] = faceInfo.bottom;
            faceInfoF[4] = faceInfo.confidence;
            try
            {
                result = jniTHIDEyeLocateEx(BmpData, iWidth, iHeight, faceInfoF, eyeInfoF);
            }
            catch (Throwable t1)
            {
                t1.printStackTrace();
                // Returning here leaves the caller's eyeinfo untouched when the native call
                // throws.
                return result;
            }

            // 坐标结果转换
            eyeinfo[0].x1 = eyeInfoF[0];
            eyeinfo[0].y1 = eyeInfoF[1];
            eyeinfo[0].x2 = eyeInfoF[2];
            eyeinfo[0].y2 = eyeInfoF[3];
            eyeinfo[0].score = eyeInfoF[4];
        }

        return result;
    }

    // 人眼坐标信息
    public static class THIDEyePointF {
        public float x1 = 0;
        public float y1 = 0;
        public float x2 = 0;
        public float y2 = 0;
        public float score = 0; // 置信度
    }

    private native int jniTHIDEyeLocateEx(byte[] iBmp, int iW, int iH, float[] faceInfo, float[] eyeinfo);

}
