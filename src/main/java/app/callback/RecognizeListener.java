package app.callback;

import android.graphics.Bitmap;

import dalravex.cardrec.CardInfo;

/** Outcome of recognizing a card in a still picture (RecCardManager.recognizeCard). */
public interface RecognizeListener {

    void onRecognized(CardInfo cardInfo);

    /** image: the picture that was not recognized. */
    void onRecognizeFailed(Bitmap image);
}
