/*
 * Holds the state of an ID-card scan in one shared instance and sends the scan outcome back to the
 * caller. startScan stores the callback and card type, checks the camera and opens
 * CaptureActivity, or reports a denied camera. The setters and getters keep images, corners, tip
 * strings and flags on that instance for other classes to read and write. When a scan ends, the
 * status is set and dispatchResult is called: on success it turns the CardInfo items into an
 * EXIDCardResult, calls the callback, then clears the card info and resets the status.
 * recognizeCard recognizes a single bitmap and answers through a listener rather than the stored
 * callback.
 */
package dalravex.cardrec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;

import dalravex.exocrengine.EXIDCardResult;
import dalravex.exocrengine.DALRAVEXEngine;

import app.card.CardScanner;
import app.callback.CardRecCallback;
import app.callback.RecognizeListener;

import java.util.ArrayList;
import java.util.List;

public class RecCardManager {
    /**
     * Only one card type exists. dispatchResult builds a result for this constant alone; for any
     * other value cardResult would stay null when it reaches the callback.
     */
    public static enum cardType {
        DALRAVEXCardTypeIDCARD;

        private cardType() {
        }
    };
    /**
     * setImageMode turns each constant into a fixed engine code.
     */
    public static enum scanMode {
        IMAGEMODE_LOW, IMAGEMODE_MEDIUM,IMAGEMODE_HIGH;
    };
    private final int flagOne = 0x01;
    private final int flagTwo = 0x02;
    private final int flagFour = 0x04;
    private final int flagEight = 0x08;

    private boolean enabled = true;

    private int threshold = 40;

    private String tipCornerMissing = "缺角，请放置到屏幕中间"; //缺角的提示
    private String tipDistorted = "变形过大，请放正一点"; //变形的提示
    private String tipTooFar = "距离太远，请靠近屏幕一些"; //距离太远的提示

    private CardRecCallback callback;

    /**
     * This field is static, so every use of the singleton shares it. The private constructor fills
     * it once. dispatchResult sets it to null after reporting, so getCardInfo returns null until
     * setCardInfo stores a new one.
     */
    private static CardInfo cardInfo;

    private boolean autoScan = true; //是否自动触发扫描

    private boolean mirrored = false;

    private cardType type = cardType.DALRAVEXCardTypeIDCARD;

    private boolean guideVisible = true;

    private boolean cropEnabled = true;

    /**
     * Activities registered through addActivity, so that finishAll can close them all together.
     */
    private List<Activity> activities = new ArrayList<Activity>();

    private Bitmap image = null;

    private Bitmap croppedImage = null;

    private double[] corners = null;

    private Status status = Status.SCAN_SUCCESS;

    private String statusMessage = null;

    private boolean paused = false;

    /**
     * The holder class is initialized on the first getInstance call, so the one instance is
     * created then and only once.
     */
    private static class InstanceHolder {
        private static RecCardManager instance = new RecCardManager();

        public static RecCardManager getInstance() {
            return instance;
        }
    }

    private RecCardManager() {
        cardInfo = new CardInfo();
    }

    public static RecCardManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Probes the camera by opening it and releasing it again. The result is true only if opening
     * and the parameter round-trip both succeed.
     */
    public static boolean isCameraAvailable() {
        Camera camera = null;
        boolean available = true;
        try {
            camera = Camera.open();
            // Writing back the camera's own parameters exercises the opened camera. Any exception
            // here sends control to the catch, which releases the camera and reports false.
            camera.setParameters(camera.getParameters());
        } catch (Exception e) {
            available = false;
            if (camera != null) {
                camera.release();
            }
        }
        // Camera.open returns null on a device with no back-facing camera. Nothing was opened
        // then, so false is returned without a release.
        if (camera == null) {
            return false;
        }
        // Releasing after a successful probe frees the camera so that it can be opened again.
        if (available) {
            camera.release();
        }
        return available;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public void setCropEnabled(boolean cropEnabled) {
        this.cropEnabled = cropEnabled;
    }

    public void setStatusMessage(String message) {
        this.statusMessage = message;
    }

    public void setTipCornerMissing(String tipCornerMissing) {
        this.tipCornerMissing = tipCornerMissing;
    }

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    public void setCardInfo(CardInfo info) {
        this.cardInfo = info;
    }

    public void setGuideVisible(boolean guideVisible) {
        this.guideVisible = guideVisible;
    }

    /**
     * Switching on a null mode throws NullPointerException. Each of the three constants sends its
     * own code to the native engine.
     */
    public void setImageMode(scanMode mode) {
        switch (mode) {
            case IMAGEMODE_LOW:
                DALRAVEXEngine.nativeSetExtractImageMode(1);
                break;
            case IMAGEMODE_MEDIUM:
                DALRAVEXEngine.nativeSetExtractImageMode(2);
                break;
            case IMAGEMODE_HIGH:
                DALRAVEXEngine.nativeSetExtractImageMode(14);
                break;
        }
    }

    public void setAutoScan(boolean autoScan) {
        this.autoScan = autoScan;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setCorners(double[] corners) {
        this.corners = corners;
    }

    public void addActivity(Activity captureActivity) {
        activities.add(captureActivity);

    }

    /**
     * Calls finish on every registered activity in the order they were added. The list keeps its
     * entries after the loop.
     */
    public void finishAll() {
        for (Activity activity : activities) {
            activity.finish();
        }

    }

    public String getTipDistorted() {
        return tipDistorted;
    }

    public String getTipTooFar() {
        return tipTooFar;
    }

    public Bitmap getCroppedImage() {
        return croppedImage;
    }

    public int getThreshold() {
        return threshold;
    }

    public Bitmap getImage() {
        return image;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public String getTipCornerMissing() {
        return tipCornerMissing;
    }

    public CardInfo getCardInfo() {
        return cardInfo;
    }

    public double[] getCorners() {
        return corners;
    }

    public cardType getType() {
        return type;
    }

    public boolean isCropEnabled() {
        return cropEnabled;
    }

    public boolean isMirrored() {
        return mirrored;
    }

    public boolean isGuideVisible() {
        return guideVisible;
    }

    public boolean isAutoScan() {
        return autoScan;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Reports the stored status to the callback stored by startScan. That callback must already be
     * set, or every case except default throws. Afterwards cardInfo is null and the status is
     * SCAN_FAILED, so a second call made without a new status reports failure.
     */
    public void dispatchResult() {
        // The status is copied before the switch; setStatus at the end changes only the field.
        Status status = this.status;
        switch (status) {
            case SCAN_SUCCESS:
                EXIDCardResult cardResult = null;
                switch (this.type) {
                    case DALRAVEXCardTypeIDCARD:
                        cardResult = new EXIDCardResult();
                        cardResult.stdCardIm = cardInfo.cardImg;
                        cardResult.isComplete = cardInfo.hasShadow;
                        // Each item is tested against every keyword. If a keyword appears twice,
                        // the later item in itemArray overwrites the earlier values.
                        for (RecoItem recoItem : cardInfo.itemArray) {
                            if (recoItem.KeyWord.equals("姓名")){
                                // type becomes 1 on the name item and 2 on the issuing-office
                                // item. If both appear, whichever comes later in itemArray
                                // decides.
                                cardResult.type = 1;
                                cardResult.name =recoItem.OCRText;
                                // rect holds four comma-separated integers in the order left, top,
                                // right, bottom. For example, "10,20,110,60" becomes
                                // Rect(10,20,110,60). Fewer than four parts throws
                                // ArrayIndexOutOfBoundsException, and a part that is not a number
                                // throws NumberFormatException.
                                String[] strings = recoItem.rect.split(",");
                                cardResult.rtName = new Rect(Integer.parseInt(strings[0]),Integer.parseInt(strings[1]),
                                        Integer.parseInt(strings[2]),Integer.parseInt(strings[3]));
                            }
                            if (recoItem.KeyWord.equals("性别")){
                                cardResult.sex =recoItem.OCRText;
                                String[] strings = recoItem.rect.split(",");
                                cardResult.rtSex = new Rect(Integer.parseInt(strings[0]),Integer.parseInt(strings[1]),
                                        Integer.parseInt(strings[2]),Integer.parseInt(strings[3]));
                            }
                            if (recoItem.KeyWord.equals("民族")){
                                cardResult.nation =recoItem.OCRText;
                                String[] strings = recoItem.rect.split(",");
                                cardResult.rtNation = new Rect(Integer.parseInt(strings[0]),Integer.parseInt(strings[1]),
                                        Integer.parseInt(strings[2]),Integer.parseInt(strings[3]));
                            }
                            if (recoItem.KeyWord.equals("住址")){
                                cardResult.address =recoItem.OCRText;
                                String[] strings = recoItem.rect.split(",");
                                cardResult.rtAddress = new Rect(Integer.parseInt(strings[0]),Integer.parseInt(strings[1]),
                                        Integer.parseInt(strings[2]),Integer.parseInt(strings[3]));
                            }
                            if (recoItem.KeyWord.equals("公民身份号码")){
                                cardResult.cardnum=recoItem.OCRText;
                                String[] strings = recoItem.rect.split(",");
                                cardResult.rtIDNum = new Rect(Integer.parseInt(strings[0]),Integer.parseInt(strings[1]),
                                        Integer.parseInt(strings[2]),Integer.parseInt(strings[3]));

                            }
                            // The birth-date item copies only its text; no rectangle is parsed for
                            // it.
                            if (recoItem.KeyWord.equals("出生日期")){
                                cardResult.birth=recoItem.OCRText;
                            }
                             // The face-region item sets only rtFace; its OCR text is not used.
                             if (recoItem.KeyWord.equals("人脸区域")){
                                 String[] strings = recoItem.rect.split(",");
                                 cardResult.rtFace = new Rect(Integer.parseInt(strings[0]),Integer.parseInt(strings[1]),
                                         Integer.parseInt(strings[2]),Integer.parseInt(strings[3]));
                            }
                            if (recoItem.KeyWord.equals("签发机关")){
                                cardResult.type = 2;
                                cardResult.office =recoItem.OCRText;
                                String[] strings = recoItem.rect.split(",");
                                cardResult.rtOffice = new Rect(Integer.parseInt(strings[0]),Integer.parseInt(strings[1]),
                                        Integer.parseInt(strings[2]),Integer.parseInt(strings[3]));
                            }
                            if (recoItem.KeyWord.equals("有效日期")){
                                cardResult.validdate=recoItem.OCRText;
                                String[] strings = recoItem.rect.split(",");
                                cardResult.rtValid = new Rect(Integer.parseInt(strings[0]),Integer.parseInt(strings[1]),
                                        Integer.parseInt(strings[2]),Integer.parseInt(strings[3]));
                            }
                        }
                        break;

                }
                // The detailed result goes out first, then the raw CardInfo. Both calls happen
                // before cardInfo is cleared, so they receive the live object.
                callback.onRecParticularSucess(status,cardResult);
                callback.onRecSuccess(status, cardInfo);
                break;
            case SCAN_FAILED:
                callback.onRecFailed(status, null);
                break;
            case SCAN_CANCEL:
                callback.onRecCanceled(status);
                break;

            default:
                break;
        }
        // Clearing here means the next scan needs setCardInfo before dispatchResult. Otherwise the
        // success path reads fields of null.
        cardInfo = null;
        setStatus(Status.SCAN_FAILED);
    }

    /**
     * Recognizes a single bitmap through CardScanner. A non-null CardInfo goes to onRecognized; a
     * null one hands the original bitmap to onRecognizeFailed.
     */
    public void recognizeCard(RecognizeListener listener, Bitmap image, cardType type) {
        CardInfo cardInfo = CardScanner.recognizeCard(image, type);
        if (cardInfo != null) {
            listener.onRecognized(cardInfo);
        } else {
            listener.onRecognizeFailed(image);
        }
    }
    /**
     * Starts a camera scan. The type and callback are stored first, so the camera-denied branch
     * and a later dispatchResult both reach the new callback.
     */
    public void startScan(CardRecCallback cardCallback, Context context, cardType type) {
        this.type = type;
        // Cropping is switched back on at every start, so a setCropEnabled(false) made before
        // startScan is overridden.
        setCropEnabled(true);
        callback = cardCallback;
        if (isCameraAvailable()) {
            Intent intent = new Intent(context, CaptureActivity.class);
            context.startActivity(intent);
        } else {
            callback.onCameraDenied();
        }
    }

    public void setTipDistorted(String tipDistorted) {
        this.tipDistorted = tipDistorted;
    }

    public void setTipTooFar(String tipTooFar) {
        this.tipTooFar = tipTooFar;
    }

    public void setCroppedImage(Bitmap croppedImage) {
        this.croppedImage = croppedImage;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }
}
