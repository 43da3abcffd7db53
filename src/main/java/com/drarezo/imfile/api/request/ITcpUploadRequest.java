/*
 * A file request that also carries upload listeners and takes a thumbnail flag through
 * setNeedThum.
 */
package com.drarezo.imfile.api.request;

import com.drarezo.imfile.api.listenter.IUploadListener;

import java.util.List;

public interface ITcpUploadRequest extends IMFileRequest {

    List<IUploadListener> getListeners();

    void setNeedThum(boolean needThum);
}
