package com.branoro.map.sdk.event;

/**
 * The module downloads were stopped.
 */
public class DownloadInterruption {
}
