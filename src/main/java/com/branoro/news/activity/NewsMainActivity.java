/*
 * Hosts a three-page swipeable news screen (recommended, internal and external fragments) kept in
 * step with a row of radio-button tabs. Selecting a tab moves the pager and enlarges that tab's
 * label. Swiping the pager checks the tab at the same child index, so tab order in the layout must
 * match the order of the fragment list. The notice tab is always hidden, and the internal tab is
 * also hidden in the external app variant. The search menu item opens NewsSearchActivity with the
 * current page index, which that screen turns into its search filters.
 */
package com.branoro.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.drarezo.base.BaseActivity;
import com.drarezo.base.BaseApplication;
import com.branoro.news.R;
import com.branoro.news.fragment.InNewsFragment;
import com.branoro.news.fragment.OutNewsFragment;
import com.branoro.news.fragment.RecommendFragment;

import androidx.fragment.app.FragmentPagerAdapter;

import app.news.binding.MainActivityBinding;

import java.util.ArrayList;
import java.util.List;

public class NewsMainActivity extends BaseActivity<BaseApplication> {
    public MainActivityBinding binding;
    public List<Fragment> mFragments;
    public FragmentPagerAdapter mAdapter;
    public RecommendFragment recommendFragment;
    public InNewsFragment inNewsFragment;
    public OutNewsFragment outNewsFragment;

    @Override
    public int getActionBarTitle() {
        return R.string.title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = MainActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // List order defines page indexes 0, 1 and 2, which the tab handler and the search intent
        // both rely on.
        mFragments = new ArrayList<>();
        recommendFragment = new RecommendFragment();
        inNewsFragment = new InNewsFragment();
        outNewsFragment = new OutNewsFragment();
        mFragments.add(recommendFragment);
        mFragments.add(inNewsFragment);
        mFragments.add(outNewsFragment);
        // The adapter takes its count and items straight from mFragments, so it always reflects
        // the list built just above.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int pos) {
                return mFragments.get(pos);
            }
        };
        binding.viewPager.setAdapter(mAdapter);
        // With three pages, a limit of 4 exceeds the two neighbours any page can have, so all
        // fragments stay alive while swiping instead of being destroyed and recreated.
        binding.viewPager.setOffscreenPageLimit(4);
        binding.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Checks the tab whose position in the radio group equals the page index. Checking a
            // button that is already checked fires no further change, so the tab handler and the
            // pager handler do not call each other in a loop.
            @Override
            public void onPageSelected(int position) {
                ((RadioButton) binding.radioGroup.getChildAt(position)).setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        binding.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Each branch moves the pager with animation, sets the chosen tab to size 20 and
                // the other three to 18, so exactly one label stands out.
                if (checkedId == R.id.rb_recommend) {
                    binding.viewPager.setCurrentItem(0, true);
                    binding.recommendButton.setTextSize(20);
                    binding.innewsButton.setTextSize(18);
                    binding.outnewsButton.setTextSize(18);
                    binding.noticeButton.setTextSize(18);
                } else if (checkedId == R.id.rb_innews) {
                    binding.viewPager.setCurrentItem(1, true);
                    binding.recommendButton.setTextSize(18);
                    binding.innewsButton.setTextSize(20);
                    binding.outnewsButton.setTextSize(18);
                    binding.noticeButton.setTextSize(18);
                } else if (checkedId == R.id.rb_outnews) {
                    binding.viewPager.setCurrentItem(2, true);
                    binding.recommendButton.setTextSize(18);
                    binding.innewsButton.setTextSize(18);
                    binding.outnewsButton.setTextSize(20);
                    binding.noticeButton.setTextSize(18);
                } else if (checkedId == R.id.rb_notice) {
                    binding.viewPager.setCurrentItem(3, true);
                    binding.recommendButton.setTextSize(18);
                    binding.innewsButton.setTextSize(18);
                    binding.outnewsButton.setTextSize(18);
                    binding.noticeButton.setTextSize(20);

                }
            }
        });

        // The external app variant has no internal news tab
        if (getPackageName().contains("com.branoro.connect.out")) {
            binding.innewsButton.setVisibility(View.GONE);
        }
        // The pager has no notice page, so the notice tab is not offered
        binding.noticeButton.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.news_search, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            Intent intent = new Intent(this, NewsSearchActivity.class);
            // The current page index (0 to 2) becomes the search screen's type, which selects its
            // news filters.
            intent.putExtra("type", binding.viewPager.getCurrentItem());
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }
}
