package com.branoro.rest.result;

/**
 * Answer to the upload of the face photo used for face login; the app only checks that it
 * succeeded.
 */
public class FacePhotoResult {
}
