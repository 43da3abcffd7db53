/*
 * Forwards each message string received through the IMikaBiz binder, unchanged, to
 * MikaSceneBizKt.sendMessage.
 */
package com.branoro.web.impl;

import android.os.RemoteException;

import com.drarezo.mika.IMikaBiz;
import com.branoro.mika.biz.MikaSceneBizKt;

public class IMikaBizImpl extends IMikaBiz.Stub {

    @Override
    public void sendMessage(String message) throws RemoteException {
        MikaSceneBizKt.sendMessage(message);
    }
}
