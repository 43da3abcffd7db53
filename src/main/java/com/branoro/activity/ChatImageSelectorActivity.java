/*
 * Shows a set of local images in a swipeable pager so the user can check or uncheck each one and
 * choose whether to send originals. The check box, the original-size label, the "n/total" title
 * and the send menu item are all derived from the shared datas list. refreshView recomputes them
 * and invalidates the options menu, so onCreateOptionsMenu recounts the send item. Each selection
 * change is also posted on the EventBus as a GalleryEvent. Leaving by the left action bar button
 * or by send returns the checked file paths and the original flag, with RESULT_CANCELED and
 * RESULT_OK respectively.
 */
package com.branoro.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.branoro.bean.ApplicationBean;
import com.branoro.common.constans.MdEvent;
import com.branoro.common.util.StorageUtils;
import com.branoro.mmp2.R;
import com.branoro.model.GalleryInfo;
import com.branoro.widget.HackyViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lannonix.unicorn.helper.CustomActionBar;
import com.lannonix.unicorn.storage.interfaces.RyDirectory;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

import uk.co.senab.photoview.PhotoView;

@OptionsMenu(R.menu.chat_gallary)
@EActivity(R.layout.activity_chat_image_selector)
public class ChatImageSelectorActivity extends MdBaseActivity {


    private static final String TAG = "ChatImageSelectorActivity";
    @Extra("gallery")
    ArrayList<GalleryInfo> datas;
    @Extra("original")
    boolean isOriginal;

    @ViewById(R.id.viewPager)
    HackyViewPager viewPager;
    @ViewById(R.id.select_check)
    CheckBox select_check;
    @Bean
    ApplicationBean applicationBean;
    @StringRes(R.string.chat_imageselector_original)
    String original;
    @StringRes(R.string.preview)
    String preview;
    @ViewById(R.id.original_check)
    CheckBox original_check;
    private PhotoPageAdapter adapter;
    @Inject
    RyDirectory directory;
    @Inject
    ImageLoader imageLoader;
    @StringRes(R.string.gallery_send)
    String gallery_send;
    @Inject
    EventBus eventBus;

    @AfterViews
    void afterViews() {
        // With no images there is nothing to page through, and the title and menu would count zero
        // items, so the screen closes at once.
        if (datas == null || datas.size() == 0) {
            finish();
            return;
        }
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        // Going back still returns the current selection and original flag, only with
        // RESULT_CANCELED, so the caller can keep the checks made here.
        getCustomActionBar().setActionBarListener(new CustomActionBar.ActionBarClickListener() {
            @Override
            public void leftClick() {
                Intent intent = new Intent();
                intent.putExtra("files", getPathSelect());
                intent.putExtra("original", original_check.isChecked());
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });

        adapter = new PhotoPageAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Mirrors the newly shown image's checked state in the shared check box before
                // refreshing the title and counts.
                select_check.setChecked(datas.get(position).isCheck());
                refreshView();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        select_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The check box applies to whichever page is showing; the change is stored on that
                // GalleryInfo and broadcast as a GalleryEvent carrying it.
                GalleryInfo info = datas.get(viewPager.getCurrentItem());
                info.setCheck(isChecked);
                refreshView();
                MdEvent.GalleryEvent event = new MdEvent.GalleryEvent();
                event.setGallery(info);
                eventBus.post(event);
            }
        });
        original_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the field is updated here; refreshView re-applies it with
                // setChecked(isOriginal), so the box keeps the user's choice across refreshes.
                isOriginal = isChecked;
            }
        });
        refreshView();
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    void refreshView() {
        adapter.notifyDataSetChanged();
        // Sums the sizes of the checked items only; e.g. checked items of 1000 and 2000 give 3000,
        // which StorageUtils.size formats into the original label.
        int totalSize = 0;
        for (GalleryInfo item : datas) {
            if (item.isCheck()) {
                totalSize += item.getSize();
            }
        }
        original_check.setText(String.format(original, StorageUtils.size(totalSize)));
        original_check.setChecked(isOriginal);
        // The pager index is zero-based, so the third of five images shows "3/5".
        getCustomActionBar().setTitle((viewPager.getCurrentItem() + 1) + "/" + datas.size());
        // Forces the menu to be rebuilt so the send item's visibility and count follow the new
        // selection.
        getCustomActionBar().invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        int count = getCountSelect();
        MenuItem sendItem = menu.findItem(R.id.action_send);
        // The send item is hidden until at least one image is checked; with 2 of 5 checked, the
        // title is formatted with 2 and 5.
        sendItem.setVisible(count > 0);
        sendItem.setTitle(String.format(gallery_send, count, datas.size()));
        return super.onCreateOptionsMenu(menu);
    }

    private int getCountSelect() {
        int count = 0;
        for (GalleryInfo item : datas) {
            if (item.isCheck()) {
                count++;
            }
        }
        return count;
    }


    /**
     * Collects getData of each checked item in list order; these are the "files" returned to the
     * caller.
     */
    private ArrayList<String> getPathSelect() {
        ArrayList<String> pathList = new ArrayList<String>();
        for (GalleryInfo item : datas) {
            if (item.isCheck()) {
                pathList.add(item.getData());
            }
        }
        return pathList;
    }

    @OptionsItem(R.id.action_send)
    void clickSend() {
        Intent intent = new Intent();
        intent.putExtra("files", getPathSelect());
        // The result reads the check box rather than isOriginal; refreshView keeps the two in
        // step.
        intent.putExtra("original", original_check.isChecked());
        setResult(RESULT_OK, intent);
        finish();
    }


    void cancel() {
        // Finishes with no result data, unlike the left action, which returns the selection.
        setResult(RESULT_CANCELED, null);
        finish();
    }

    void showImageView(final PhotoView photoView, String url) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(R.drawable.chat_image_downloading);
        builder.showImageForEmptyUri(R.drawable.chat_image_download_failed);
        builder.showImageOnFail(R.drawable.chat_image_download_failed);
        builder.cacheInMemory(false);
        builder.cacheOnDisk(false);
        builder.imageScaleType(ImageScaleType.EXACTLY);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        imageLoader.displayImage("file://" + url, photoView, builder.build(), new ImageLoadingListener() {


            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // While loading, CENTER_INSIDE keeps the placeholder from being scaled up; once
                // the bitmap arrives, FIT_CENTER fits it to the view.
                photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }


    /**
     * Builds a new PhotoView for each page and returns it as the page key, which is why
     * isViewFromObject compares by identity.
     */
    private class PhotoPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            showImageView(photoView, datas.get(position).getData());
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Resets any zoom before the page view is removed from the pager.
            if (object instanceof PhotoView) {
                ((PhotoView) object).setScale(1f);
            }
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }


}
