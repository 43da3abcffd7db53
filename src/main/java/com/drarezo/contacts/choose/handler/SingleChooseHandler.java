package com.drarezo.contacts.choose.handler;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.drarezo.contacts.choose.ChooseEnv;

/**
 * Hands the chosen people back to the caller: one as uid, appkey and name, several as uids.
 */
public class SingleChooseHandler extends SelectHandler {

    public SingleChooseHandler(@NonNull ChooseEnv env) {
        super(env);
    }

    @Override
    public void handleResult(Bundle extras) {
        handleActivityResult();
    }

    @Override
    public boolean onlySelectUser() {
        return true;
    }

    @Override
    public int requestCode() {
        return 0;
    }
}
