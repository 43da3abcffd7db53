package com.iflytek;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one recognizer session at a time: startSpeak replaces speechRecognizer and the callback
 * each time it is called, so a second call redirects results to the newer listener.
 */
public class IFlyTekUtil {
    public static final String TAG = "IFlyTekUtil:";

    public String mEngineType = "cloud";
    /**
     * A LinkedHashMap keeps results in the order their sn was first seen, so joining the values
     * rebuilds the sentence in order; putting the same sn again replaces the text but keeps its
     * place.
     */
    public HashMap<String, String> mIatResults = new LinkedHashMap<>();
    public SpeechRecognizer speechRecognizer;
    public IFlyTekListener iflyTekListener;

    /**
     * The instance is created when the nested Singleton class is first loaded, which happens on
     * the first call here.
     */
    public static IFlyTekUtil getInstance() {
        return IFlyTekUtil.Singleton.sInstance;
    }
    public static class Singleton {
        public static IFlyTekUtil sInstance = new IFlyTekUtil();
    }
    private IFlyTekUtil() {

    }

    /**
     * 初始化科大讯飞
     * @param mContext
     * @param appid 科大讯飞申请的AppId
     */
    public void initIflyTek(Context mContext, String appid){
        //创建SpeechUtility对象，初始化服务
        SpeechUtility.createUtility( mContext, "appid=" + appid);
    }
    /**
     * 开始语音识别
     * @param context
     * @param vad_bos 默认3000
     * @param vad_eos 默认3000
     * @param listener 语音识别结果回调
     */
    public void startSpeak(Context context, String vad_bos, String vad_eos,IFlyTekListener listener){
        // This is stored before the recognizer is created so that callbacks from this session
        // reach this listener.
        iflyTekListener = listener;
        mIatResults.clear();
        //1.创建SpeechRecognizer对象
        speechRecognizer = SpeechRecognizer.createRecognizer(context, mInitListener);
        // This is null when createUtility has not run through initIflyTek. In that case the
        // listener gets no callback; the failure is only logged.
        if (speechRecognizer == null) {
            Log.e(TAG, "创建对象失败，请确认 libmsc.so 放置正确，且有调用 createUtility 进行初始化");
            return;
        }else {
            //2.设置听写参数
            setParam(vad_bos,vad_eos);

            //3.开始听写
            int code = speechRecognizer.startListening(mRecognizerListener);

            // A non-zero code means listening never started, so no RecognizerListener callbacks
            // will follow. iflyTekListener was just set from listener, so the null check also
            // covers listener.
            if (code != 0) {
                showTip("听写失败,错误码：" + code);
                if(iflyTekListener!=null){
                    listener.errorResult("初始化失败");
                }
            }
        }

    }
    /**
     * 停止语音识别
     */
    public void stopSpeak(){
        // speechRecognizer is null before the first startSpeak or after a failed creation; the tip
        // is logged either way.
        if (speechRecognizer != null) {
            //停止录音
            speechRecognizer.stopListening();
        }
        showTip("停止听写");
    }
    /**
     * 取消语音识别
     */
    public void cancelSpeak(){
        if (speechRecognizer != null) {
            //取消录音
            speechRecognizer.cancel();
        }
        showTip("取消听写");
    }
    /**
     * 初始化监听
     */
    public InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            Log.d(TAG, "SpeechRecognizer init() code = " + code);
            if (code != 0) {
                Log.e(TAG, "SpeechRecognizer init failed code = " + code);
            }
        }
    };

    /**
     * 听写监听
     */
    public RecognizerListener mRecognizerListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {
            // 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
            showTip("开始说话");
        }

        @Override
        public void onError(SpeechError error) {
            // 该回调在识别出错时调用
            showTip(error.getPlainDescription(true));
            if(iflyTekListener!=null){
                iflyTekListener.errorResult(error.getErrorDescription());
            }
        }

        @Override
        public void onEndOfSpeech() {
            // 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
            showTip("结束说话");
            if(iflyTekListener!=null){
                // complete() fires when the end of speech is detected, before recognition
                // finishes, so getIFlyTekResult can still be called after it.
                iflyTekListener.complete();
            }
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            Log.d(TAG, results.getResultString());
            printResult(results);
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            Log.d(TAG, "返回音频数据："+data.length);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };
    /**
     * 参数设置
     *
     * @param vad_bos 语音前端点，为空时使用3000
     * @param vad_eos 语音后端点，为空时使用3000
     */
    private void setParam(String vad_bos,String vad_eos) {
        // The parameters are cleared first so that nothing from an earlier session carries over. A
        // null or empty vad_bos or vad_eos becomes "3000".
        String lag = "mandarin";
        // 清空参数
        speechRecognizer.setParameter("params", null);
        // 设置听写引擎
        speechRecognizer.setParameter("engine_type", mEngineType);
        // 设置返回结果格式
        speechRecognizer.setParameter("result_type", "json");

        // 设置语言
        speechRecognizer.setParameter("language", "zh_cn");

        // 设置语言区域
        speechRecognizer.setParameter("accent", lag);

        // 设置语音前端点
        speechRecognizer.setParameter("vad_bos", TextUtils.isEmpty(vad_bos)? "3000":vad_bos);
        // 设置语音后端点
        speechRecognizer.setParameter("vad_eos", TextUtils.isEmpty(vad_eos)? "3000":vad_eos);

        // 设置返回结果有标点
        speechRecognizer.setParameter("asr_ptt","1");

        // 设置音频保存格式和路径，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
        speechRecognizer.setParameter("audio_format","wav");
        // Every session writes its audio to this same file.
        speechRecognizer.setParameter("asr_audio_path", Environment.getExternalStorageDirectory()+"/msc/iat.wav");

    }
    private void printResult(RecognizerResult results) {
        // If the JSON cannot be parsed, sn stays null and the text is stored under a null key,
        // which LinkedHashMap accepts. A missing sn field gives "".
        String text = JsonParser.parseIatResult(results.getResultString());

        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mIatResults.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        // Each callback receives the whole text gathered so far, not just the newest piece.
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
        if(iflyTekListener!=null){
            iflyTekListener.getIFlyTekResult(resultBuffer.toString());
        }
    }

    private void showTip(final String str) {
       Log.d(TAG, str);
    }
}
