/*
 * Assigns the views of an ImageViewerActivity's window to its public fields, and clears them again
 * on unbind. The one-argument constructor binds against the window's decor view, so the activity's
 * content view has to be in place first or the required lookups throw.
 */
package com.drarezo.session.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.drarezo.session.widget.ImageOptionButton;
import com.drarezo.widget.McButton;
import com.branoro.mmp2.R;

public class ImageViewerActivity_ViewBinding implements Unbinder
{
    public ImageViewerActivity target;

    @UiThread
    public ImageViewerActivity_ViewBinding(ImageViewerActivity target)
    {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ImageViewerActivity_ViewBinding(ImageViewerActivity target, View source)
    {
        this.target = target;

        // container and maskView are looked up without a cast, since they are plain View fields.
        target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
        // The AsType lookups throw if the view found is not of the given class, for example if the
        // viewpager id is not a ViewPager2.
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager2.class);
        target.pagerNumber = Utils.findRequiredViewAsType(source, R.id.pager_number, "field 'pagerNumber'", TextView.class);
        target.moreBtn = Utils.findRequiredViewAsType(source, R.id.more_btn, "field 'moreBtn'", ImageOptionButton.class);
        target.nonTrackTips = Utils.findRequiredViewAsType(source, R.id.non_track_tips, "field 'nonTrackTips'", TextView.class);
        target.downloadBtn = Utils.findRequiredViewAsType(source, R.id.download_btn, "field 'downloadBtn'", McButton.class);
        target.maskView = Utils.findRequiredView(source, R.id.mask, "field 'maskView'");
    }

    @Override
    @CallSuper
    public void unbind()
    {
        ImageViewerActivity target = this.target;
        // Calling unbind twice throws, because the first call sets target to null before clearing
        // the fields.
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.container = null;
        target.viewPager = null;
        target.pagerNumber = null;
        target.moreBtn = null;
        target.nonTrackTips = null;
        target.downloadBtn = null;
        target.maskView = null;
    }
}
