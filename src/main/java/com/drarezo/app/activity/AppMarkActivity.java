/*
 * Lets the user rate an app with a star bar and optionally leave a comment of up to MAX_LENGTH
 * characters, then submits both to the rest client and closes with RESULT_OK on success. onCreate
 * reads the app identifier from the intent, then wires three things together: two rating bars that
 * mirror each other, a live character counter on the comment box, and a collapsing app bar that
 * swaps the header for a compact toolbar rating bar. submit builds a score request, plus a comment
 * request when text is present, and runs them as one stream. The only click that does anything is
 * the submit button.
 */
package com.drarezo.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.drarezo.http.result.Result;
import com.drarezo.log.MLog;
import com.drarezo.mam.MamSdk;
import com.drarezo.util.ToastUtils;
import com.branoro.activity.McBaseActivity;
import com.branoro.map.sdk.rest.result.MapObserver;
import com.branoro.mmp2.R;

import app.eventbus.rx.transformer.ResultTransformer;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class AppMarkActivity extends McBaseActivity {

    /**
     * Cap on comment characters; both the watcher's truncation and the counter's colour switch
     * test against it, while the counter's "/100" suffix is fixed text.
     */
    public static final int MAX_LENGTH = 100;
    /**
     * Intent extra key written by startForResult and read back in onCreate.
     */
    public static final String IDENTIFIER_EXTRA = "identifier";
    @BindView(R.id.header_layout) public View headLayout;
    @BindView(R.id.app_bar_layout) public AppBarLayout app_bar_layout;
    @BindView(R.id.app_score_bar) public RatingBar mAppScoreBar;
    @BindView(R.id.toolbar_score_bar) public RatingBar toolbarRatingbar;
    @BindView(R.id.toolbar_title) public AppCompatTextView toolbarTitle;
    @BindView(R.id.comment_area) public EditText mCommentArea;
    @BindView(R.id.anonymous) public CheckBox mAnonymous;
    @BindView(com.exmidea.R.id.submit) public Button mSubmit;
    @BindView(R.id.app_score_label) public TextView appScoreLabel;
    @BindView(R.id.word_number) public TextView numTV;

    /**
     * Taken from the intent in onCreate and passed unchanged to both addComment and addScore in
     * submit.
     */
    public String identifier;

    /**
     * Builds the counter label "count/100": the count is coloured R06 when the text is exactly
     * MAX_LENGTH long and A06 otherwise. Example: 7 characters gives "7/100", with the colour span
     * on index 0..1 ("7"). Length is String.length, so it counts UTF-16 units, not visible
     * characters.
     */
    private SpannableStringBuilder getEditCommentBuilder(String text) {
        SpannableStringBuilder editStringBuilder = new SpannableStringBuilder("");
        String tempNumStr = String.valueOf(text.length());
        editStringBuilder.insert(0, tempNumStr);
        if (text.length() == MAX_LENGTH) {
            editStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, com.exmidea.R.color.R06)), 0,
                    tempNumStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            editStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, com.exmidea.R.color.A06)), 0,
                    tempNumStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        editStringBuilder.append("/100");
        // Starting one past the count skips the slash, so for "7/100" this M08 span covers index
        // 2..5, the "100".
        editStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, com.exmidea.R.color.M08)),
                tempNumStr.length() + 1, editStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return editStringBuilder;
    }

    /**
     * The caller's onActivityResult gets RESULT_OK with this requestCode only after a successful
     * submit; closing any other way leaves the activity's default result.
     */
    public static void startForResult(Activity context, int requestCode, String identifier) {
        Intent intent = new Intent(context, AppMarkActivity.class);
        intent.putExtra(IDENTIFIER_EXTRA, identifier);
        context.startActivityForResult(intent, requestCode);
    }

    @Override public boolean hasActionbar() {
        return true;
    }

    @Override public int getToolbarId() {
        return R.id.toolbar;
    }



    /**
     * The binding class routes clicks from four views here, but only the submit id acts; clicks on
     * the rating bar, comment area and checkbox reach default and do nothing.
     */
    @OnClick({R.id.app_score_bar, R.id.comment_area, R.id.anonymous, com.exmidea.R.id.submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case com.exmidea.R.id.submit:
                submit();
                break;
            default:
                break;
        }
    }





    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_app_detail_mark);
        // Binding must follow setContentView because views are looked up from the window's decor
        // view; every @BindView field is null before this.
        ButterKnife.bind(this);
        disableToolbarElevation();
        // May be null if the activity was started without the extra; nothing here checks it before
        // submit uses it.
        identifier = getIntent().getStringExtra(IDENTIFIER_EXTRA);

        // Only the large header bar is tinted; the toolbar bar keeps its own drawables.
        tintRatingBar(mAppScoreBar);


        // A step of 1.0 keeps ratings at whole stars, so Math.round in the label and the int cast
        // in submit agree.
        mAppScoreBar.setStepSize(1.0f);
        // Each bar's listener copies its rating to the other bar and refreshes the label, so the
        // header bar and the collapsed-toolbar bar stay equal whichever one the user touches.
        mAppScoreBar.setOnRatingBarChangeListener((ratingBar, v, b) -> {
            appScoreLabel.setText(getString(R.string.app_score_format,String.valueOf(Math.round(v))));
            toolbarRatingbar.setRating(mAppScoreBar.getRating());
        });
        toolbarRatingbar.setStepSize(1.0f);
        toolbarRatingbar.setOnRatingBarChangeListener((ratingBar, v, b) -> {
            mAppScoreBar.setRating(v);
            appScoreLabel.setText(getString(R.string.app_score_format, String.valueOf(Math.round(v))));
        });
        // Sets the label once from the layout's starting rating, since the listeners only fire on
        // later changes.
        appScoreLabel.setText(getString(R.string.app_score_format,String.valueOf(Math.round(mAppScoreBar.getRating()))));


        // Shows the counter for any initial text before the watcher exists.
        numTV.setText(getEditCommentBuilder(mCommentArea.getText().toString()));
        mCommentArea.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                int length = s.length();
                // Over-long input, such as a paste reaching 130 characters, is cut to the first
                // 100. setText calls this watcher again with exactly 100 characters, which fails
                // this check, so there is no loop. The cursor is moved to the end because setText
                // resets it.
                if (length > MAX_LENGTH) {
                    String substring = s.toString().substring(0, MAX_LENGTH);
                    mCommentArea.setText(substring);
                    mCommentArea.setSelection(substring.length());
                    //如果长度超过最大限制
                    ToastUtils.showShort(getContext(), R.string.p_session_group_edit_bulltin_max);
                }
            }

            @Override public void afterTextChanged(Editable s) {
                int length = s.length();
                // Skips refreshing the counter while the text is over the limit; the nested pass
                // triggered by the truncating setText writes the count for the cut text.
                if (length <= MAX_LENGTH) {
                    numTV.setText(getEditCommentBuilder(s.toString()));
                }
            }
        });

        toolbarTitle.setText(getString(R.string.p_app_comment_title));


        // Collapse fraction is |offset| / range: an offset of -150 with a range of 300 gives 0.5,
        // so the header and title are drawn at half alpha.
        app_bar_layout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            //计算折叠百分比
            float percentage = Math.abs(verticalOffset / (float) appBarLayout.getTotalScrollRange());
            headLayout.setAlpha(1 - percentage);
            toolbarTitle.setAlpha( (1 - percentage));

            // Only at full collapse (fraction 1) is the title replaced by the toolbar rating bar;
            // any partial collapse shows the title again.
            if (percentage >= 1) {
                toolbarTitle.setVisibility(View.GONE);
                toolbarRatingbar.setVisibility(View.VISIBLE);
            } else {
                toolbarTitle.setVisibility(View.VISIBLE);
                toolbarRatingbar.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Recolours the layers with SRC_IN: layer 0 in darkgray, layers 1 and 2 in the star colour.
     * The bar's progress drawable must be a LayerDrawable with at least three layers, or the cast
     * or indexing throws. The same wrapped array is reused for both the progress and the
     * indeterminate drawable.
     */
    private void tintRatingBar(RatingBar bar) {
        int starColor = ContextCompat.getColor(this,R.color.app_star_color);
        int defaultColor = ContextCompat.getColor(this,R.color.darkgray);

        LayerDrawable progressBar = (LayerDrawable) bar.getProgressDrawable();
        Drawable progressDrawables[] = new Drawable[progressBar.getNumberOfLayers()];
        progressDrawables[0] = DrawableCompat.wrap(progressBar.getDrawable(0));
        progressDrawables[1] = DrawableCompat.wrap(progressBar.getDrawable(1));
        progressDrawables[2] = DrawableCompat.wrap(progressBar.getDrawable(2));
        progressDrawables[0].setColorFilter(defaultColor, PorterDuff.Mode.SRC_IN);
        progressDrawables[1].setColorFilter(starColor, PorterDuff.Mode.SRC_IN);
        progressDrawables[2].setColorFilter(starColor, PorterDuff.Mode.SRC_IN);

        bar.setProgressDrawable(new LayerDrawable(progressDrawables));
        bar.setIndeterminateDrawable(new LayerDrawable(progressDrawables));
    }



    /**
     * A comment request is built only when the text is non-empty; a score request is always sent,
     * even for a zero rating.
     */
    private void submit() {
        boolean isAnonymous = mAnonymous.isChecked();
        final String content = mCommentArea.getText().toString();

        Observable<Result> addCommentReq = null;
        if (!TextUtils.isEmpty(content)) {
            addCommentReq = MamSdk.restClient().addComment(identifier, isAnonymous, content);
        }
        // The cast truncates, which loses nothing because the step size keeps the rating at whole
        // stars.
        int score = (int) mAppScoreBar.getRating();
        Observable<Result> addScoreReq = MamSdk.restClient().addScore(identifier, false, score);
        Observable<Result> current;
        if (addCommentReq != null) {
            // merge subscribes to both requests at once and emits their results in arrival order.
            current = Observable.merge(addCommentReq, addScoreReq);
        } else {
            current = addScoreReq;
        }


        // showLoading runs on subscribe. takeLast(1) holds back all but the final result, so
        // onSuccess fires once after every request completes. doOnTerminate hides the dialog on
        // success or error. bindToLifecycle ties the stream to this activity's lifecycle.
        current.subscribeOn(Schedulers.io())
                .doOnSubscribe((disposable) -> showLoading())
                .compose(new ResultTransformer())
                .takeLast(1)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(this::hideTipsDialog)
                .subscribe(new MapObserver<Result>() {
                    // A failure is only logged: the activity stays open and the user can submit
                    // again.
                    @Override public void onFailed(Throwable e) {
                        MLog.e(e);
                    }

                    @Override
                    public void onSuccess(Result result) {
                        ToastUtils.showShort(AppMarkActivity.this, R.string.p_app_comment_submit_success);
                        // The result is set before finish so the caller receives RESULT_OK.
                        setResult(RESULT_OK);
                        finish();
                    }
                });


    }


}
