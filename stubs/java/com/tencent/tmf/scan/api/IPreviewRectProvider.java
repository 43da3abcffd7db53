// Stand-in for com.tencent.tmf.scan.api.IPreviewRectProvider (Tencent TMF scan SDK, not served): the part of the
// preview to scan.
package com.tencent.tmf.scan.api;

import android.graphics.Rect;

public interface IPreviewRectProvider {
    Rect getPreviewRect();
}
