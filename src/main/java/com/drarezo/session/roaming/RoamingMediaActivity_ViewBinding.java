/*
 * Binds the list, bottom bar and the forward, favourite and download buttons of a
 * RoamingMediaActivity to its fields from the layout, and clears them on unbind. The activity uses
 * these fields after ButterKnife.bind in onCreate.
 */
package com.drarezo.session.roaming;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.mmp2.R;

public class RoamingMediaActivity_ViewBinding implements Unbinder {
  public RoamingMediaActivity target;

  @UiThread
  public RoamingMediaActivity_ViewBinding(RoamingMediaActivity target) {
    // Lookups start from the window's decor view, so this works only after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RoamingMediaActivity_ViewBinding(RoamingMediaActivity target, View source) {
    this.target = target;

    // A missing view or one of the wrong class makes the lookup throw, naming the field in the
    // error.
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
    target.bottomBar = Utils.findRequiredView(source, R.id.bottom_bar, "field 'bottomBar'");
    target.forwardBtn = Utils.findRequiredViewAsType(source, R.id.forward_btn, "field 'forwardBtn'", ImageButton.class);
    target.favBtn = Utils.findRequiredViewAsType(source, R.id.fav_btn, "field 'favBtn'", ImageButton.class);
    target.downloadBtn = Utils.findRequiredViewAsType(source, R.id.download_btn, "field 'downloadBtn'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoamingMediaActivity target = this.target;
    // A second unbind throws, because the first cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
    target.bottomBar = null;
    target.forwardBtn = null;
    target.favBtn = null;
    target.downloadBtn = null;
  }
}
