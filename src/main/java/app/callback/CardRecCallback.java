package app.callback;

import android.graphics.Bitmap;
import android.os.Parcelable;

import dalravex.cardrec.CardInfo;
import dalravex.cardrec.Status;

/** Outcome of a camera card scan (RecCardManager.startScan). */
public interface CardRecCallback {

    /** The card type's own result (e.g. an ID card's fields), sent before onRecSuccess. */
    void onRecParticularSucess(Status status, Parcelable result);

    void onRecSuccess(Status status, CardInfo cardInfo);

    void onRecFailed(Status status, Bitmap bitmap);

    void onRecCanceled(Status status);

    void onCameraDenied();
}
