/*
 * Contract for an indicator bound to a ViewPager: it hears page changes, can start at a given
 * position, refreshes on data changes and selects pages.
 */
package app.sticker.select;

import androidx.viewpager.widget.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
    void setViewPager(ViewPager pager);

    void setViewPager(ViewPager pager, int initialPosition);

    void notifyDataSetChanged();

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    void selectPage(int position);
}
