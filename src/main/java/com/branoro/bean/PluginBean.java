/*
 * Holds state shared with plugin code: a JSON object of extras, a user map, and a shake detector
 * with its sound. Extras can be set from a URL query string, a map, a JSON string or a JSON
 * object; each replaces the single mExtras field, and getExtra wraps whatever was set last into a
 * result object. shakeStart releases any earlier detector and player, then plays a sound and calls
 * back on shakes at least 1500 ms apart; shakeStop releases both. Being a singleton, all callers
 * share these fields.
 */
package com.branoro.bean;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;

import com.branoro.common.log.FxLog;
import com.branoro.core.R;
import com.branoro.widget.ShakeDetector;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EBean(scope = EBean.Scope.Singleton)
public class PluginBean extends BaseBean
{

    private static final String TAG = "PluginBean";

    public interface ShakeCallBack
    {

        void OnShake();
    }

    public PluginBean()
    {
    }

    @Override
    @AfterInject
    protected void afterInject() {
        super.afterInject();
    }

    private JSONObject mExtras;

    /**
     * Replaces the stored extras with the URL's query parameters; a URL without a query gives an
     * empty object.
     */
    public JSONObject getUrlExtras(String url) {
        mExtras = new JSONObject(getQueryParam(url));
        return mExtras;
    }

    public JSONObject createExtra(Map<String, String> map) {
        mExtras = new JSONObject(map);
        return mExtras;
    }

    /**
     * Example: 'p?x=1&y&z=&k=a=b' gives x→1, y→'', z→'' and k→a. Text after a second '=' is
     * dropped, a repeated key keeps its last value, empty pieces between '&' are skipped, and
     * nothing is percent-decoded.
     */
    private static Map<String, String> getQueryParam(String URL) {
        Map<String, String> mapRequest = new HashMap<String, String>();

        String strUrlParam = truncateUrlPage(URL);
        if (TextUtils.isEmpty(strUrlParam)) {
            return mapRequest;
        }
        // 每个键值为一组
        String[] arrSplit = strUrlParam.split("[&]");
        for (String strSplit : arrSplit) {
            String[] arrSplitEqual = strSplit.split("[=]");

            // 解析出键值
            if (arrSplitEqual.length > 1) {
                // 正确解析
                mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);

            } else {
                if (!arrSplitEqual[0].isEmpty()) {
                    // 只有参数没有值，以空值加入
                    mapRequest.put(arrSplitEqual[0], "");
                }
            }
        }
        return mapRequest;
    }

    /**
     * Returns the text between the first and second '?': 'p?a=1?b=2' gives 'a=1'. 'p?' gives null
     * because split drops the trailing empty piece.
     */
    private static String truncateUrlPage(String strURL) {
        String strAllParam = null;
        strURL = strURL.trim();
        String[] arrSplit = strURL.split("[?]");
        if (strURL.length() > 1 && arrSplit.length > 1 && arrSplit[1] != null) {
            strAllParam = arrSplit[1];
        }
        return strAllParam;
    }

    /**
     * The params replace mExtras before the result is built, so they stay as the stored extras for
     * later calls too.
     */
    public JSONObject getExtra(Context context, JSONArray args, Map<String, String> params) throws JSONException {
        mExtras = new JSONObject(params);
        return getExtra(context, args);

    }

    public JSONObject getExtra(Context context, JSONArray args) throws JSONException {
        JSONObject result = new JSONObject();

        String Id = null;
        // Fails when args is null, its first element is missing or empty, or no extras are stored;
        // the first argument is only checked, never used.
        if (args == null || TextUtils.isEmpty(args.optString(0)) || mExtras == null) {
            result.put("result", false);
            result.put("msg", context.getString(R.string.tips_plugin_get_extra_failed));
            // org.json removes a key whose value is null, so results from both branches carry no
            // widgetId entry.
            result.put("widgetId", Id);

        } else {
            result.put("result", true);
            result.put("msg", context.getString(R.string.tips_plugin_get_extra_success));
            result.put("widgetId", Id);
            result.put("extra", mExtras);

        }
        return result;
    }

    public void setExtras(JSONObject extras) {
        mExtras = extras;
    }

    public void setExtrasStr(String extras) {
        // Empty or null input keeps the current extras; malformed JSON is printed and also keeps
        // them unchanged.
        if (TextUtils.isEmpty(extras)) return;

        try {
            mExtras = new JSONObject(extras);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private ShakeDetector mShakeDetector;

    /**
     * Time in ms of the last accepted shake; it is null until the first one, so the first shake
     * always passes the 1500 ms gate.
     */
    private Long mShakeStart;

    private MediaPlayer mShakePlayer;

    /**
     * REUSE runs the method directly when already on the UI thread and posts it to the UI thread
     * otherwise.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void shakeStart(final Activity activity, final ShakeCallBack callBack) {
        // Releases any detector and player from an earlier call first, so at most one pair is
        // live.
        shakeStop();
        float volume = getVolume();
        final MediaPlayer mediaPlayer = MediaPlayer.create(activity, R.raw.shake_sound_male);
        mShakePlayer = mediaPlayer;
        mediaPlayer.setVolume(volume, volume);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {

            }

        });
        mShakeDetector = new ShakeDetector(activity);
        mShakeDetector.setOnShakeListener(new ShakeDetector.OnShakeListener() {

            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
            public void OnShake() {
                try {
                    // A shake while the sound is still playing is ignored.
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) return;
                    // A null or finishing activity tears the detector down instead of triggering
                    // the callback.
                    if (activity == null || activity.isFinishing()) {
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                        }
                        releaseShake();
                        return;
                    }
                    // Debounce: shakes at 0 ms and 1000 ms trigger once, and one at 1600 ms
                    // triggers again. The mShakeDetector check drops an event that arrives after
                    // release.
                    if (mShakeDetector != null && (mShakeStart == null || System.currentTimeMillis() - mShakeStart >= 1500)) {
                        mShakeStart = System.currentTimeMillis();
                        FxLog.d("shake success, play sound, callback");
                        if (mediaPlayer != null) {
                            mediaPlayer.start();
                        }
                        if (callBack != null) {
                            callBack.OnShake();
                        }
                    }
                } catch (Exception e) {
                    FxLog.e(e.getMessage());
                }
            }
        });
        mShakeDetector.start();
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void shakeStop() {
        releaseShake();
    }

    private float getVolume() {
        AudioManager mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        float currentVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
        return mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Does nothing when no detector exists, so the player is released only together with a
     * detector, and a second call does nothing.
     */
    private void releaseShake() {
        if (mShakeDetector == null) return;
        mShakeDetector.stop();
        mShakeDetector.destroy();
        mShakeDetector = null;
        if (mShakePlayer != null) {
            mShakePlayer.release();
            mShakePlayer = null;
        }
    }

    /**
     * Kept as given; getUserMap returns the same map, or null until setUserMap is called.
     */
    private Map<String, String> mUserMap;

    public Map<String, String> getUserMap() {
        return mUserMap;
    }

    public void setUserMap(Map<String, String> userMap) {
        mUserMap = userMap;
    }
}
