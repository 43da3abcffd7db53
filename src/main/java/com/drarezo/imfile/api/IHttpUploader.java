/*
 * Declares no methods, so implementing it requires no members at all.
 */
package com.drarezo.imfile.api;

public interface IHttpUploader {
}
