/*
 * An unchecked exception that carries only a message and no cause.
 */
package com.drarezo.imfile.error;

public class IMFileLocalError extends RuntimeException {

    public IMFileLocalError(String message) {
        super(message);
    }
}
