/*
 * Supplies a BannerViewOne with one center-cropped image page per banner item, loading each
 * picture from its url through Glide. attachTo sets the banner's adapter and setItems replaces the
 * items, and both then refresh the banner's dots. Each page's click goes to the banner's click
 * listener with the page, tagged with its item, as the view.
 */
package com.branoro.widget.banner;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a BannerViewOne: one picture per item, tagged with the item for the banner's
 * click listener.
 */
public class BannerViewOneAdapter extends PagerAdapter {

    public static class BannerItem {
        /** The picture. */
        public String url;
        /** What a tap opens: a web page, or for type 2 a module identifier. */
        public String link;
        public int type;
        public String title;
        /** The extras a module opened by type 2 gets. */
        public JSONObject extra;
    }

    public final List<BannerItem> items = new ArrayList<>();
    /**
     * Set by attachTo; page clicks and dot refreshes go through it, and without it clicks are
     * dropped.
     */
    public BannerViewOne banner;

    public BannerViewOneAdapter(@Nullable List<BannerItem> items) {
        if (items != null) {
            // Copies the list, so later changes to the caller's list do not reach the pages.
            this.items.addAll(items);
        }
    }

    public void attachTo(BannerViewOne banner) {
        this.banner = banner;
        banner.setAdapter(this);
        banner.refreshOval();
    }

    public void setItems(List<BannerItem> items) {
        this.items.clear();
        this.items.addAll(items);
        // The pager learns of the change before the dots are recounted from the new count.
        notifyDataSetChanged();
        if (banner != null) {
            banner.refreshOval();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        BannerItem item = items.get(position);
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setTag(item);
        // The banner's listener is read at click time, so it may be set after the pages exist.
        imageView.setOnClickListener(v -> {
            if (banner != null && banner.onClickListener != null) {
                banner.onClickListener.onClick(v);
            }
        });
        Glide.with(imageView).load(item.url).into(imageView);
        // Adding the page to the container makes it visible; destroyItem removes the same view.
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Every page reports as gone, so after notifyDataSetChanged the pager destroys all pages
        // and rebuilds them from the new items.
        return POSITION_NONE;
    }
}
