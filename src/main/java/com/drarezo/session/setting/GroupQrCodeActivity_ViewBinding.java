/*
 * Binds GroupQrCodeActivity's view fields by id from a root view and clears them again. Each
 * lookup goes through findRequired, which throws if the layout lacks that id. unbind nulls every
 * field and may be called only once.
 */
package com.drarezo.session.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.branoro.mmp2.R;

import butterknife.internal.Utils;

public class GroupQrCodeActivity_ViewBinding implements Unbinder {
  public GroupQrCodeActivity target;

  @UiThread
  public GroupQrCodeActivity_ViewBinding(GroupQrCodeActivity target) {
    // Without an explicit source, lookups run against the window's decor view, so the content view
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupQrCodeActivity_ViewBinding(GroupQrCodeActivity target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field \'name\'", TextView.class);
    target.qrcode = Utils.findRequiredViewAsType(source, R.id.qrcode, "field \'qrcode\'", ImageView.class);
    target.icon = Utils.findRequiredViewAsType(source, butterknife.R.id.icon, "field \'icon\'", ImageView.class);
    target.viewQrCode = Utils.findRequiredView(source, R.id.view_qr_code, "field \'viewQrCode\'");
    target.saveBtn = Utils.findRequiredView(source, R.id.save_btn, "field \'saveBtn\'");
    target.shareBtn = Utils.findRequiredView(source, R.id.share_btn, "field \'shareBtn\'");
    target.qrcodeArea = Utils.findRequiredView(source, R.id.qrcode_area, "field \'qrcodeArea\'");
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupQrCodeActivity target = this.target;
    // The target reference is cleared first, so a second unbind fails here instead of silently
    // passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.qrcode = null;
    target.icon = null;
    target.viewQrCode = null;
    target.saveBtn = null;
    target.shareBtn = null;
    target.qrcodeArea = null;
  }
}
