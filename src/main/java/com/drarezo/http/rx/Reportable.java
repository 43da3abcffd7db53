package com.drarezo.http.rx;

import android.content.Context;

import androidx.annotation.NonNull;

/** Something that decides whether an error is reported, and reports it. */
public interface Reportable {

    boolean needToReport(@NonNull Throwable e);

    void report(@NonNull Context context, @NonNull Throwable e);
}
