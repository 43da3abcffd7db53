package com.branoro.oss.util;

/**
 * Thrown by InterruptibleInputStream when the reading thread has been interrupted.
 */
public class AbortedException extends RuntimeException {
}
