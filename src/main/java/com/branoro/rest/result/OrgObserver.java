/*
 * Abstract McObserver that adds nothing and passes its non-null context to the superclass.
 */
package com.branoro.rest.result;

import android.content.Context;

import androidx.annotation.NonNull;

import com.drarezo.http.rx.McObserver;

public abstract class OrgObserver<T> extends McObserver<T> {
    public OrgObserver(@NonNull Context context) {
        super(context);
    }
}
