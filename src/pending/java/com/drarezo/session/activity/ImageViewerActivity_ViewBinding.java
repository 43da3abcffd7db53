package com.drarezo.session.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import b.c.e_2;

import butterknife.Unbinder;

import com.drarezo.session.widget.ImageOptionButton;
import com.drarezo.widget.McButton;
import com.branoro.mmp2.R;

/**
 * Binds ImageViewerActivity views to its fields and clears them again on unbind.
 */
public class ImageViewerActivity_ViewBinding implements Unbinder
{
    public ImageViewerActivity target;

    @UiThread
    public ImageViewerActivity_ViewBinding(ImageViewerActivity target)
    {
        // Uses the window decor view as the root, so the lookups search the whole activity layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ImageViewerActivity_ViewBinding(ImageViewerActivity target, View source)
    {
        this.target = target;

        target.container = e_2.e(source, R.id_2.container, "field 'container'");
        target.viewPager = e_2.f(source, R.id_2.viewpager, "field 'viewPager'", ViewPager2.class);
        target.pagerNumber = e_2.f(source, R.id_2.pager_number, "field 'pagerNumber'", TextView.class);
        target.moreBtn = e_2.f(source, R.id_2.more_btn, "field 'moreBtn'", ImageOptionButton.class);
        target.nonTrackTips = e_2.f(source, R.id_2.non_track_tips, "field 'nonTrackTips'", TextView.class);
        target.downloadBtn = e_2.f(source, R.id_2.download_btn, "field 'downloadBtn'", McButton.class);
        target.maskView = e_2.e(source, R.id_2.mask, "field 'maskView'");
    }

    @Override
    @CallSuper
    public void unbind()
    {
        // A second unbind throws because target is cleared here on the first call.
        ImageViewerActivity target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling the fields drops the activity's references to the views after unbind.
        target.container = null;
        target.viewPager = null;
        target.pagerNumber = null;
        target.moreBtn = null;
        target.nonTrackTips = null;
        target.downloadBtn = null;
        target.maskView = null;
    }
}
