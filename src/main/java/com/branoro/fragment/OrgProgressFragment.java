/*
 * Shows organization-sync progress as a dialog with a rotating marquee, an animated progress bar
 * with a percentage label, and a description line. The fragment is registered on the default
 * EventBus from onCreate until onDestroy. A SyncOrganizationEvent with positive progress animates
 * the bar and updates the description. A HideSyncLoadingEvent dismisses the dialog and clears the
 * OrganizationUserDao cache. The views are bound only in onCreateDialog, so updates that arrive
 * earlier are dropped by null checks, and the marquee timer starts only once show succeeds.
 */
package com.branoro.fragment;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.drarezo.base.LifecycleDialogFragment;
import com.drarezo.contacts.R;
import com.drarezo.log.MLog;
import com.branoro.database.dao.OrganizationUserDao;
import com.branoro.events.HideSyncLoadingEvent;
import com.branoro.events.SyncOrganizationEvent;
import com.branoro.widget.AdvTextSwitcher;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 组织同步进度弹窗
 */
public class OrgProgressFragment extends LifecycleDialogFragment {

    /**
     * Default tag used by show(FragmentManager) when adding the fragment.
     */
    public static final String TAG = OrgProgressFragment.class.getSimpleName();

    /**
     * The view fields stay null until onCreateDialog inflates the layout, which is why every
     * update method checks them first.
     */
    public AdvTextSwitcher marquee;
    public ProgressBar progressView;
    public TextView progressTv;
    public TextView tips;

    /**
     * Holds the running progress animation so that a newer update can cancel it before starting
     * its own.
     */
    public ValueAnimator mAnimator;

    public static OrgProgressFragment newInstance() {
        return new OrgProgressFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here rather than when the dialog is created means events can arrive before
        // the views exist.
        EventBus.getDefault().register(this);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.contacts_layout_progress_dialog, null);
        progressView = view.findViewById(R.id.progress);
        progressTv = view.findViewById(R.id.progress_tv);
        tips = view.findViewById(R.id.tips);
        marquee = view.findViewById(R.id.marquee);
        marquee.setTexts(getResources().getStringArray(R.array.marquee));
        // Resetting to zero makes the first update animate up from 0.
        progressView.setProgress(0);
        Dialog dialog = new AlertDialog.Builder(getContext(), R.style.org_sync_dialog).setView(view).create();
        // Touches outside the dialog do not close it; it is closed through HideSyncLoadingEvent.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HideSyncLoadingEvent event) {
        this.dismiss();
        // The cache is cleared only after the dismissal has been requested, on the main thread.
        OrganizationUserDao.getInstance().clearCache();// 清除缓存值
    }

    public final void show(FragmentManager manager) {
        show(manager, TAG);
    }

    public void startMarquee() {
        // Advances the marquee every 3 seconds on the main thread, composed with the base class's
        // bindToLifecycle; errors are only logged.
        Flowable.interval(3, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle()).subscribe(aLong -> {
            if (marquee != null) {
                marquee.next();
            }
        }, throwable -> MLog.e(throwable));

    }

    public void updateDescription(String description) {
        if (tips != null) {
            tips.setText(description);
        }
    }


    public void updateProgress(int progress) {

        if (progressView != null) {
            if (mAnimator != null) {
                mAnimator.cancel();
            }

            // The animation starts from the bar's current value, so a jump from 40 to 80 animates
            // 40→80 rather than 0→80, even when a previous animation was cut off midway.
            mAnimator = ValueAnimator.ofInt(progressView.getProgress(), progress);
            // Targets above 75 move slowly, so 80 takes 15000 ms while 75 takes 3000 ms, which
            // makes the final stretch crawl until completion.
            mAnimator.setDuration(progress > 75 ? 15000 : 3000);
            mAnimator.setInterpolator(new FastOutSlowInInterpolator());
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int v = (int) animation.getAnimatedValue();
                    progressView.setProgress(v);
                    // Keeps the label in step with the bar, so an animated value of 42 shows as
                    // "42%".
                    progressTv.setText(String.format(Locale.getDefault(), "%d%%", v));
                }
            });
            mAnimator.start();
        }
    }


    @Override
    public void show(@NonNull FragmentManager manager, String tag) {
        // If super.show throws, the dialog is added allowing state loss and the marquee is not
        // started.
        try {
            // The marquee timer is started only after the normal show succeeds.
            super.show(manager, tag);
            startMarquee();
        } catch (Exception e) {
            e.printStackTrace();
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SyncOrganizationEvent event) {
        // Events with zero or negative progress are ignored entirely, including their description.
        if (event.getProgress() > 0) {
            updateProgress(event.getProgress());
            updateDescription(event.getDescription());
        }
    }
}
