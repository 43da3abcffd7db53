/*
 * This is an empty marker interface with no methods.
 */
package com.drarezo.im.api.model;

public interface MessageBase {
}
