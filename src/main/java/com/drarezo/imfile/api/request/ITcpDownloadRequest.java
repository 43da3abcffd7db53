/*
 * A file request that also carries download listeners and reports whether it fetches a thumbnail.
 */
package com.drarezo.imfile.api.request;

import com.drarezo.imfile.api.listenter.IDownloadListener;

import java.util.List;

public interface ITcpDownloadRequest extends IMFileRequest {

    List<IDownloadListener> getListeners();

    boolean isThumRequest();
}
