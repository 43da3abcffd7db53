/*
 * Two transfer directions: sending a file or fetching one.
 */
package com.drarezo.imfile.type;

public enum TranMethod {
    UPLOAD,
    DOWNLOAD
}
