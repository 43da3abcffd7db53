package com.iflytek;

/** What IFlyTekUtil reports of a dictation session. */
public interface IFlyTekListener {
    /** The text recognised so far in the session. */
    void getIFlyTekResult(String result);

    /** The end of speech was detected; recognition of it may still follow. */
    void complete();

    void errorResult(String error);
}
