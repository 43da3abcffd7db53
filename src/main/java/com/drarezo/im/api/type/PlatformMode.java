/*
 * The platform a client runs on; MOBILE is the only value.
 */
package com.drarezo.im.api.type;

public enum PlatformMode {
    MOBILE
}
