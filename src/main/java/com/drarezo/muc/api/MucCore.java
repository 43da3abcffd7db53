package com.drarezo.muc.api;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarezo.http.result.Result;
import com.drarezo.muc.api.callback.MucAuthListener;
import com.drarezo.muc.api.callback.MucLoginCallback;
import com.drarezo.muc.api.callback.MucUserInfoCallback;
import com.drarezo.muc.api.model.LoginInfo;
import com.drarezo.muc.api.model.UploadPhotoInfo;
import com.drarezo.muc.api.model.UserDetail;

import java.util.Collection;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

/**
 * MUC account client: password and token login, user info, logout.
 */
public interface MucCore {
    Observable<Result<LoginInfo>> autoLogin();

    Observable<Result<LoginInfo>> pwdLogin(String account, String password);

    Observable<Result<LoginInfo>> renewAccessToken();

    Disposable getUserInfo(MucUserInfoCallback mucUserInfoCallback);

    Observable<Boolean> updateSignature(String signature);

    Observable<Result<UploadPhotoInfo>> uploadPhoto(String type, String filePath);

    void updateIdmToken();

    MucOption getOption();

    @NonNull
    Context getContext();

    void autoLogin(MucLoginCallback mucLoginCallback);

    void pwdLogin(String account, String password, MucLoginCallback mucLoginCallback);

    void logout();

    @NonNull
    Collection<MucAuthListener> getAuthListener();

    @NonNull
    LoginInfo getLoginInfo();

    @Nullable
    UserDetail getUserInfo();

    String idmToken();

    String lastAccount();

    String lastPassword();
}
