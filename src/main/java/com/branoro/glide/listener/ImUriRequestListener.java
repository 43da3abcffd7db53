package com.branoro.glide.listener;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.drarezo.imfile.error.ImFileException;
import com.branoro.transfer.TransferException;

/**
 * Sorts the failures of a message file load (IMUriLoader): an expired file, a file in a bucket
 * this client can not address, or another file error with its code. Each returns whether it was
 * handled, as in RequestListener.
 */
public class ImUriRequestListener<T> implements RequestListener<T> {
    /** Codes of the file service for a file that has expired. */
    public static final int ERROR_EXPIRE = 18018;
    public static final int ERROR_EXPIRE_2 = 18008;

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<T> target, boolean isFirstResource) {
        int code = -1;
        if (e != null) {
            for (Throwable cause : e.getRootCauses()) {
                if (cause instanceof TransferException) {
                    code = ((TransferException) cause).getErrorCode();
                } else if (cause instanceof ImFileException) {
                    code = ((ImFileException) cause).getCode();
                } else if (cause instanceof NumberFormatException) {
                    // the file's bucket id is not a number this client can send
                    return onBucketIdError(model, target, isFirstResource);
                }
            }
        }
        if (code == ERROR_EXPIRE || code == ERROR_EXPIRE_2) {
            return onExpire(model, target, isFirstResource);
        }
        return onFileError(code, model, target, isFirstResource);
    }

    @Override
    public boolean onResourceReady(T resource, Object model, Target<T> target, DataSource dataSource, boolean isFirstResource) {
        return false;
    }

    public boolean onExpire(Object model, Target<T> target, boolean isFirstResource) {
        return false;
    }

    public boolean onBucketIdError(Object model, Target<T> target, boolean isFirstResource) {
        return false;
    }

    public boolean onFileError(int errorCode, Object model, Target<T> target, boolean isFirstResource) {
        return false;
    }
}
