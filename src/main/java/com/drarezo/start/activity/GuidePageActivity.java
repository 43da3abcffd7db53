/*
 * Full-screen onboarding pager that loads drawables named g1, g2 and so on in order, stops at the
 * first missing name, and shows one page per image. When no image loads, or loading throws, it
 * skips the pager and routes at once. Routing, from the button or the skip link, leaves for login
 * or the main screen only when the from extra equals "splash"; otherwise it just finishes. The
 * nested builder sets that extra, and onCreate reads it into isFromSplash before choosing a path.
 */
package com.drarezo.start.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarezo.base.LifecycleActivity;
import com.drarezo.log.MLog;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.start.bean.PwCompat4Aspect;
import com.drarezo.util.ViewUtils;
import com.drarezo.widget.indicator.PageIndicatorView;
import com.branoro.bean.ConfigBean;
import com.branoro.common.sdk.util.URL;
import com.branoro.mmp2.R;
import com.branoro.type.MainFromType;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */
public class GuidePageActivity extends LifecycleActivity {

    @BindView(R.id.view_pager)
    public ViewPager view_pager;
    @BindView(R.id.back_tv)
    public TextView back_tv;
    @BindView(R.id.guide_button)
    public Button guide_button;
    @BindView(R.id.guide_skip)
    public TextView guide_skip;
    @BindView(R.id.pageIndicatorView)
    public PageIndicatorView pageIndicatorView;

    public boolean isFromSplash = false;
    public String from;
    /**
     * Stays null if loading throws, because it is assigned only after the loop completes; a null
     * or empty array sends onCreate to handleRoute.
     */
    public Drawable[] guides;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window flags are set before super.onCreate and setContentView, and the listener
        // reapplies full screen whenever the system clears the FULLSCREEN bit.
        ViewUtils.setFullScreen(this, true);
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(visibility -> {
            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                ViewUtils.setFullScreen(GuidePageActivity.this, true);
            }
        });
        // 允许内容显示在刘海区域
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(attributes);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_page);
        ButterKnife.bind(this);
        from = getIntent().getStringExtra(FROM_EXTRA);
        findViewById(R.id.back_tv).setOnClickListener(v -> finish());
        try {
            List<Drawable> drawables = new ArrayList<>();
            // Names are probed in order from g1 to g9, and a gap ends the scan; with g1, g2 and g4
            // present, only two pages appear.
            for (int i = 1; i < 10; i++) {
                String res = "g" + i;
                int id = getResources().getIdentifier(res, "drawable", getPackageName());
                if (id != 0) {
                    drawables.add(ContextCompat.getDrawable(this, id));
                } else {
                    break;
                }
            }
            guides = drawables.toArray(new Drawable[drawables.size()]);
        } catch (Exception e) {
            MLog.e(e);
        } finally {
            // Computed in finally so that handleRoute and afterViews both see it whichever branch
            // runs, including after an exception.
            isFromSplash = TextUtils.equals(from, "splash");
            if (guides != null && guides.length > 0) {
                afterViews();
            } else {
                handleRoute();
            }
        }
    }

    @PwCompat4Aspect.AutoLoginAspect
    private void handleRoute() {
        // Callers that did not come from the splash get only finish(), which returns them to
        // whatever launched this screen.
        if (isFromSplash) {
            if (!MucSdk.canLogin()) {
                gotoLogin();
            } else {
                // The auto-login runs on the io scheduler and is not awaited: MainActivity starts
                // at once with checkLock set, and success is only logged here.
                MucSdk.getInstance().autoLogin()
                        .subscribeOn(Schedulers.io())
                        .subscribe(new MainThreadSubscriber<Object>(getContext()) {
                            @Override
                            protected void onCompleted(Object response) {
                                MLog.i("自动登陆 成功");
                            }
                        });
                Intent intent = MainActivity.intent(GuidePageActivity.this).from(MainFromType.GUIDE).get();
                intent.putExtra("checkLock", true);
                startActivity(intent);
            }
        }
        // Reached on every path, including after gotoLogin, so this screen is always closed once
        // routing happens.
        finish();
    }

    private void afterViews() {
        guide_button.setOnClickListener(v -> handleRoute());
        pageIndicatorView.setCount(guides.length);
        pageIndicatorView.setViewPager(view_pager);
        guide_skip.setOnClickListener(v -> handleRoute());
        // From the splash, the skip link replaces the back link; otherwise back is shown and
        // simply finishes.
        if (isFromSplash) {
            back_tv.setVisibility(View.GONE);
            guide_skip.setVisibility(View.VISIBLE);
        } else {
            back_tv.setVisibility(View.VISIBLE);
            guide_skip.setVisibility(View.GONE);
        }
        view_pager.setAdapter(new GuidePageAdapter());
        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only the last page shows the finish button; before any page change, its
                // visibility comes from the layout.
                if (position == guides.length - 1) {
                    guide_button.setVisibility(View.VISIBLE);
                } else {
                    guide_button.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Passes the current build value under the key sys_version_code to ConfigBean after the
        // pager is set up; this is not reached when onCreate routes away without pages.
        ConfigBean.getInstance().config("sys_version_code", URL.APP_BUILD);
    }


    public class GuidePageAdapter extends PagerAdapter {

        public List<View> groupView;

        private GuidePageAdapter() {
            groupView = new ArrayList<>();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so an identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public int getCount() {
            return guides.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @NonNull
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // -1 is MATCH_PARENT for both width and height.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
            ImageView imageView = new ImageView(getBaseContext());
            // Nine-patch images are set as content and stretched with FIT_XY; other drawables
            // become the background, which fills the view's bounds.
            if (guides[position] instanceof NinePatchDrawable) {
                imageView.setImageDrawable(guides[position]);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                imageView.setBackground(guides[position]);
            }
            imageView.setLayoutParams(params);
            groupView.add(imageView);
            container.addView(imageView, 0);
            return imageView;
        }
    }

    private void gotoLogin() {
        LoginActivity.intent(this).start();
    }


    public static final String FROM_EXTRA = "from";

    /**
     * Chains the from extra onto an explicit intent for this activity; start() launches it with
     * the builder's context.
     */
    public static class IntentBuilder {

        public Intent intent;
        public Context context;

        private IntentBuilder(Context context) {
            this.context = context;
            intent = new Intent(context, GuidePageActivity.class);
        }

        public IntentBuilder from(String from) {
            intent.putExtra(FROM_EXTRA, from);
            return this;
        }


        public Intent get() {
            return intent;
        }

        public void start() {
            context.startActivity(intent);
        }
    }


    public static IntentBuilder intent(Context context) {
        return new IntentBuilder(context);
    }
}
