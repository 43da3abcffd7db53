/*
 * Feeds a ViewPager with the emoji pages first and then each sticker package's pages. It keeps the
 * pager, a TabLayout with one tab per package (plus one for emoji) and a page indicator in step.
 * pageStarts maps each tab to the page just after its last page: with 45 emoticons (3 pages) and
 * packages of 2 and 1 pages it holds {0:3, 1:5, 2:6}. A package with no stickers shows a
 * StickerDownloadFragment; when that finishes, the pages are rebuilt through setPackages and
 * notifyDataSetChanged.
 */
package com.drarezo.sticker.ui;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.tabs.TabLayout;
import com.drarezo.sticker.R;
import com.drarezo.sticker.emojicon.Emoticon;
import com.drarezo.sticker.model.Sticker;
import com.drarezo.sticker.model.StickerPackage;
import com.drarezo.widget.indicator.PageIndicatorView;

import app.core.sticker.emoji.EmojiData;

import java.util.List;

public class EmojiPagerAdapter extends FragmentPagerAdapter {
    public List<StickerPackage> packages;
    public ArrayMap<Long, List<Sticker>> stickerMap;
    /**
     * Key 0 is filled in the constructor with the emoji page count; setPackages fills keys 1 to n,
     * each adding its package's page count to the entry before it.
     */
    public SparseIntArray pageStarts;
    public int totalStickerPages;
    public StickerAdapter.OnItemClickListener itemClickListener;
    public Context context;
    public TabLayout tabLayout;
    public int forcedRefreshCount;

    public EmojiPagerAdapter(StickerFragment stickerFragment) {
        super(stickerFragment.getChildFragmentManager());
        context = stickerFragment.getContext();
        stickerMap = new ArrayMap<>();
        pageStarts = new SparseIntArray();
        pageStarts.put(0, countEmojiPages());
    }

    /**
     * These static accessors let the anonymous listeners reach the private members through the
     * adapter instance.
     */
    public static List getPackages(EmojiPagerAdapter target) {
        return target.packages;
    }

    public static int packageIndexAt(EmojiPagerAdapter target, int position) {
        return target.findPackageIndex(position);
    }

    public static int pageStartOf(EmojiPagerAdapter target, int position) {
        return target.getPageStart(position);
    }

    public static int getEmojiPageCount(EmojiPagerAdapter target) {
        return target.countEmojiPages();
    }

    public static SparseIntArray getPageStarts(EmojiPagerAdapter target) {
        return target.pageStarts;
    }

    private int countEmojiPages() {
        // Twenty emoticons per page plus one: 45 emoticons give 45/20+1 = 3 pages, the last
        // holding 5.
        return EmojiData.emoticons.size() / 20 + 1;
    }

    private int getPageStart(int i) {
        if (i > 0) {
            // The first page of a tab is the end of the tab before it: with {0:3, 1:5}, tab 1
            // starts at page 3.
            return pageStarts.get(i - 1);
        }
        return 0;
    }

    private int getTabCount() {
        if (packages == null) {
            return 1;
        }
        return packages.size() + 1;
    }

    /**
     * Returns the first tab whose end is past the position, so page 4 with {0:3, 1:5, 2:6} gives
     * tab 1. Positions past the last entry fall back to 0.
     */
    private int findPackageIndex(int position) {
        int size = pageStarts.size();
        for (int i = 0; i < size; i++) {
            if (position < pageStarts.get(i)) {
                return pageStarts.keyAt(i);
            }
        }
        return 0;
    }

    private TabLayout.Tab createTabView(TabLayout parent, TabLayout.Tab tab, int position) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_sticker_tab, parent, false);
        tab.setCustomView(v);

        ImageView icon = v.findViewById(R.id.icon);
        // Tab 0 (emoji) keeps the layout's own icon; package tabs load the package's small
        // picture.
        if (position > 0) {
            Glide.with(parent.getContext()).asBitmap().load(packages.get(position - 1).getSmallPicUrl())
                    .apply(new RequestOptions().placeholder(R.drawable.ic_emoji_people_light)).into(icon);
        }
        return tab;
    }

    @Override
    public int getCount() {
        return countEmojiPages() + totalStickerPages;
    }

    @Override
    public Fragment getItem(int position) {
        //emoji first
        if (position < countEmojiPages()) {
            List<Emoticon> emoticons = EmojiData.emoticons;
            return StickerPageFragment.newInstance(
                    7, emoticons.subList(position * 20, Math.min(emoticons.size(), (position + 1) * 20)), itemClickListener);
        }

        // Tab numbers count the emoji tab, so 1 is subtracted to index packages.
        int pkgIndex = findPackageIndex(position) - 1;
        StickerPackage sp = packages.get(pkgIndex);
        if (sp.getStickerCount() == 0) {
            return StickerDownloadFragment.newInstance(sp, new StickerDownloadFragment.OnDownloadFinishListener() {
                @Override
                public void onFinished() {
                    setPackages(getPackages(EmojiPagerAdapter.this));
                    notifyDataSetChanged();
                }
            });
        } else {
            // pageStarts.get(pkgIndex) is the first page of this package's tab: page 4 with {0:3,
            // 1:5} gives offset 1, so stickers 8 to 15, with the end clamped to the sticker count.
            int offset = position - pageStarts.get(pkgIndex);
            return StickerPageFragment.newInstance(
                    4, sp.getStickerList().subList(offset * 8, Math.min(sp.getStickerCount(), (offset + 1) * 8))
                    , itemClickListener);
        }

    }

    @Override
    public long getItemId(int position) {
        if (position < countEmojiPages()) {
            return position;
        }

        int pkgIndex = findPackageIndex(position) - 1;
        // The id encodes the sticker count, so a package page changes id once its download fills
        // the list, and FragmentPagerAdapter creates a new fragment instead of reusing the cached
        // download fragment.
        return position * 100000 + packages.get(pkgIndex).getStickerCount();
    }

    @Override
    public int getItemPosition(Object object) {
        // Each call after notifyDataSetChanged spends one unit of the counter, so pages report
        // POSITION_NONE and are rebuilt until it reaches zero.
        if (forcedRefreshCount > 0) {
            forcedRefreshCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    public void setItemClickListener(StickerAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Must get a non-null list. Only keys 1 to size are rewritten, each from the entry before it,
     * so key 0 must already hold the emoji page count.
     */
    public void setPackages(List<StickerPackage> packages) {
        totalStickerPages = 0;
        stickerMap.clear();
        this.packages = packages;
        for (int i = 0; i < this.packages.size(); i++) {
            StickerPackage sp = this.packages.get(i);
            if (sp.getStickerList() != null) {
                stickerMap.put(sp.getId(), sp.getStickerList());
            }
            totalStickerPages += sp.getStickerPageCount();
            pageStarts.put(i + 1, pageStarts.get(i) + sp.getStickerPageCount());
        }
    }

    public void setupWithPager(final ViewPager viewPager, TabLayout tabLayout, final PageIndicatorView indicator) {
        this.tabLayout = tabLayout;
        final TabLayout tabs = tabLayout;
        tabs.removeAllTabs();
        // Old listeners are removed first, so calling this again does not stack duplicate tab and
        // page callbacks.
        viewPager.clearOnPageChangeListeners();
        tabs.clearOnTabSelectedListeners();
        int count = getTabCount();
        for (int i = 0; i < count; i++) {
            TabLayout.Tab tab = createTabView(tabLayout, tabs.newTab(), i);
            tabs.addTab(tab);
        }
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab chosen by the user jumps, without animation, to the first page of that
                // tab; a tab selected by onPageSelected already matches the current page and does
                // not move it.
                int i = packageIndexAt(EmojiPagerAdapter.this, viewPager.getCurrentItem());
                if (i != tab.getPosition()) {
                    i = tab.getPosition();
                    viewPager.setCurrentItem(pageStartOf(EmojiPagerAdapter.this, i), false);
                }
                // The indicator counts pages within the selected tab only, not across the whole
                // pager.
                indicator.setCount(i == 0 ? getEmojiPageCount(EmojiPagerAdapter.this)
                        : ((StickerPackage) EmojiPagerAdapter.getPackages(EmojiPagerAdapter.this).get(i - 1)).getStickerPageCount());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Re-selecting the current tab reruns the sync, which notifyDataSetChanged relies
                // on to refresh the indicator count.
                onTabSelected(tab);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                int i = packageIndexAt(EmojiPagerAdapter.this, position);
                // The tab-count check guards against pages whose tab has not been created yet.
                if (tabs.getSelectedTabPosition() != i && i < tabs.getTabCount()) {
                    TabLayout.Tab tab = tabs.getTabAt(i);
                    if (tab != null) tab.select();
                }
                // Selection is relative to the tab's first page: page 4 in tab 1 with {0:3} gives
                // indicator position 1.
                indicator.setSelection(i == 0 ? position : (position - EmojiPagerAdapter.getPageStarts(EmojiPagerAdapter.this).get(i - 1)));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        indicator.setCount(countEmojiPages());
        indicator.setSelection(0);

    }

    @Override
    public void notifyDataSetChanged() {
        // every page reports POSITION_NONE once, so all pages are recreated
        forcedRefreshCount = getCount();
        super.notifyDataSetChanged();
        if (tabLayout == null) {
            return;
        }
        // Selecting the already selected tab fires onTabReselected, which recomputes the indicator
        // count for the rebuilt pages.
        TabLayout.Tab tab = tabLayout.getTabAt(tabLayout.getSelectedTabPosition());
        if (tab != null) {
            tab.select();
        }
    }
}
