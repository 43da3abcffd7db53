/*
 * Composes a lucky money packet of one of three kinds (Lucky, Common, Direct) from a count or a
 * set of picked members, an amount and a greeting. Text watchers re-run validation on every edit,
 * which recomputes quantity and sum, shows or hides the error row and enables or disables submit.
 * Submitting goes clickSummit, then handlePay, then an optional cover check through the presenter,
 * then generateRed, which asks the presenter to create the packet. Presenter callbacks drive the
 * loading dialog, and a successful payment posts an LmChatEvent on EventBus and finishes. onCreate
 * must read the intent extras before afterViews runs, because afterViews reads type, isSingle and
 * groupNum.
 */
package com.branoro.luckymoney.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import app.common.base.store.EmojiStore;
import com.google.gson.Gson;
import com.drarezo.http.error.ErrorHandler;
import com.drarezo.log.MLog;
import com.drarezo.util.ScreenUtils;
import com.drarezo.util.ToastUtils;
import com.drarezo.widget.dialog.McActionSheet;
import com.branoro.luckymoney.R;
import com.branoro.luckymoney.adapter.GreetListAdapter;
import com.branoro.luckymoney.dialog.LMLoadingDialog;
import com.branoro.luckymoney.dialog.LMMessageDialog;
import com.branoro.luckymoney.event.LmChatEvent;
import com.branoro.luckymoney.event.LmPayEvent;
import com.branoro.luckymoney.model.GreetInfo;
import com.branoro.luckymoney.model.LMCoverInfo;
import com.branoro.luckymoney.model.RedEnvelopeInfo;
import com.branoro.luckymoney.model.RedPacketResult;
import com.branoro.luckymoney.presenter.LMCreatePresenter;
import com.branoro.luckymoney.type.LMType;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateActivity extends BaseRpActivity implements LMCreatePresenter.Callback {

    public static final String TAG = CreateActivity.class.getSimpleName();
    public static final String INTENT_KEY_LM_COVER = "lm_cover";
    /**
     * Request code for the cover picker; the member picker uses the literal 100 both when
     * launching and in onActivityResult.
     */
    public static final int REQUEST_CODE_CHOOSE_COVER = 1;
    @BindView(R.id.lm_create_indicator)
    public View viewIndicator;
    @BindView(R.id.lm_create_type1)
    public TextView type1Tv;
    @BindView(R.id.lm_create_type2)
    public TextView type2Tv;
    @BindView(R.id.lm_create_type3)
    public TextView type3Tv;
    @BindView(R.id.lm_create_sv)
    public ScrollView lmCreateSv;
    @BindView(R.id.lm_create_quantity_et)
    public EditText quantityEt;
    @BindView(R.id.lm_create_quantity_layout)
    public View quantityLayout;
    @BindView(R.id.lm_create_quantity_layout_edit)
    public View layoutQuantityEdit;
    @BindView(R.id.lm_create_quantity_tips_tv)
    public TextView quantityTipsTv;
    @BindView(R.id.lm_create_choose_layout)
    public View layoutChoose;
    @BindView(R.id.lm_create_choose_iv)
    public ImageView ivChoose;
    /**
     * show the sumitted member
     */
    @BindView(R.id.tv_choose_tip)
    public TextView tvChooseTip;
    @BindView(R.id.lm_create_greeting_et)
    public EditText greetingEt;
    @BindView(R.id.lm_create_quantity_tv)
    public TextView quantityTv;
    @BindView(R.id.lm_create_total_et)
    public EditText totalEt;
    @BindView(R.id.lm_create_sum_tv)
    public TextView sumTv;
    @BindView(R.id.lm_create_change_layout)
    public View changeLayout;
    @BindView(R.id.lm_create_error_layout)
    public View layoutError;
    @BindView(R.id.lm_create_root_rl)
    public View layoutRoot;
    @BindView(R.id.lm_create_error_tv)
    public TextView errorTv;
    @BindView(R.id.lm_create_summit_btn)
    public Button summitBtn;
    @BindView(R.id.lm_create_ge_tv)
    public TextView lmCreateGeTv;
    @BindView(R.id.lm_create_total_tv)
    public TextView totalTv;
    @BindView(R.id.lm_create_total_tips_tv)
    public TextView totalTipsTv;
    @BindView(R.id.lm_create_total_iv)
    public ImageView totalIv;
    @BindView(R.id.lm_create_yuan_tv)
    public TextView lmCreateYuanTv;
    @BindArray(R.array.lm_greeting)
    public String[] lmGreetingArr;
    @BindArray(R.array.lm_greeting_type)
    public String[] lmGreetingTypeArr;
    @BindView(R.id.lm_create_cover_layout)
    public View layoutCover;
    @BindView(R.id.lm_create_cover_iv)
    public ImageView ivCover;
    @BindView(R.id.lm_create_cover_tv)
    public TextView tvCoverTip;

    /**
     * When set, afterViews hides the quantity row and fixes the count at "1", and check skips the
     * group-size range test for Common.
     */
    public boolean isSingle;
    /**
     * Comes from the intent and is reset by the three tab clicks; it picks the labels, the
     * validation branch and the type code sent to createRedPack.
     */
    public LMType type;
    public boolean change;
    public LMCreatePresenter lmCreatePresenter;
    /**
     * Written only by checkLeader, as the parsed amount text.
     */
    public BigDecimal total;
    /**
     * Total fee of the packet: the entered amount for Lucky, and amount times quantity for Common
     * and Direct. Submit is refused while it is not above zero.
     */
    public BigDecimal sum;
    public String uid;
    /**
     * Result of createRedPack, stored by onCreateRedPackSuccess and read by onNewPaySuccess to
     * fill the chat event.
     */
    public RedPacketResult<RedEnvelopeInfo> newValue;
    public String sid;
    /**
     * Comma-joined member accounts from the picker; generateRed sends it only for Direct, and an
     * empty string otherwise.
     */
    public String selectJids;

    public LMLoadingDialog lmLoadingDialog;
    /**
     * Count typed into quantityEt, or for Direct the number of picked members; hideError keeps
     * submit disabled while it is 0.
     */
    public int quantity;
    public int limit;
    /**
     * Switches every validation call site to checkLeader instead of check.
     */
    public boolean isLeader;
    /**
     * Upper bound for the count, taken from the "members" extra with a default of 0; the
     * group-size tip appears only when it is positive.
     */
    public int groupNum;

    /**
     * Cover attached to the packet; null means the default cover, and handlePay skips the server
     * check in that case.
     */
    public LMCoverInfo currLmCoverInfo;

    /**
     * Runs from onCreate and again on each tab click. It zeroes total and sum, then rebuilds
     * labels, visibilities, indicator position and listeners for the current type.
     */
    private void afterViews() {
        total = new BigDecimal(0);
        sum = new BigDecimal(0);
        if (isSingle) {
            quantityLayout.setVisibility(View.GONE);
            quantityEt.setText("1");
        }
        // The first greeting becomes the hint, and generateRed falls back to it when the field is
        // left empty.
        greetingEt.setHint(lmGreetingArr[0]);
        setToolbarTitle(R.string.lm_send_luckymoney);

        type1Tv.setSelected(type == LMType.Lucky);
        type2Tv.setSelected(type == LMType.Common);
        type3Tv.setSelected(type == LMType.Direct);
        quantityTv.setText(getString(type == LMType.Direct ? R.string.lm_send_to : R.string.lm_luckymoney_number));
        totalTv.setText(getString(type == LMType.Lucky ? R.string.lm_total_money : R.string.lm_each_amount));

        // Posted so the indicator has been laid out and getWidth returns its measured width.
        // Example: screen 1080, so each third is 360; indicator width 60 gives leftMargin 150, and
        // Common (index 1) lands at 510.
        viewIndicator.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewIndicator.getLayoutParams();
                int partWidth = ScreenUtils.getScreenWidth(getContext()) / 3;
                int leftMargin = (partWidth - viewIndicator.getWidth()) / 2;
                int index = 2;
                if (type == LMType.Lucky) {
                    index = 0;
                } else if (type == LMType.Common) {
                    index = 1;
                }
                params.leftMargin = leftMargin + index * partWidth;
                viewIndicator.setLayoutParams(params);
            }
        });

        // Direct replaces the typed count with the member picker row.
        layoutQuantityEdit.setVisibility(type == LMType.Direct ? View.GONE : View.VISIBLE);
        layoutChoose.setVisibility(type == LMType.Direct ? View.VISIBLE : View.GONE);
        totalTipsTv.setVisibility(View.GONE);
        if (type == LMType.Lucky) {
            totalIv.setVisibility(View.VISIBLE);
            totalTipsTv.setText(getString(R.string.lm_everyone_get_one_random));
        } else {
            totalIv.setVisibility(View.GONE);
            if (type == LMType.Common) {
                totalTipsTv.setText(getString(R.string.lm_amount_each_max200));
            } else if (type == LMType.Direct) {
                totalTipsTv.setText(getString(R.string.lm_amount_each_max1000));
            }
        }
        // Only type Lucky splits the typed amount at random; the other types treat it as the
        // amount for each share.
        if (sum.compareTo(BigDecimal.ZERO) > 0 && quantity > 0) {
            sumTv.setText(sum.setScale(2, BigDecimal.ROUND_DOWN).toString());
            if (type == LMType.Lucky) {
                totalEt.setText(sum.setScale(2, BigDecimal.ROUND_DOWN).toString());
            } else {
                totalEt.setText(sum.divideToIntegralValue(new BigDecimal(quantity)).setScale(2, BigDecimal.ROUND_DOWN).toString());
            }
        }
        changeLayout.setVisibility(change ? View.VISIBLE : View.GONE);
        quantityTipsTv.setVisibility(groupNum > 0 ? View.VISIBLE : View.GONE);
        if (groupNum > 0) {
            quantityTipsTv.setText(String.format(getString(R.string.lm_group_total_people), groupNum));
        }
        // The first watcher handles the count field. Editing clears the error text right away, and
        // the full re-validation follows once the text has changed.
        quantityEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                layoutError.setVisibility(View.GONE);
                errorTv.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Leaders are validated by checkLeader, everyone else by check. The same split applies
                // to both watchers and to the member picker result.
                if (isLeader) {
                    checkLeader();
                } else {
                    check();
                }
            }
        });
        totalEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Cuts the amount to two decimals as it is typed. Example "12.345": length 6 minus dot
            // index 2 gives 4, which is above 3, so FLOOR formatting yields "12.34". The Locale.US
            // symbols keep '.' as the separator. A grouping size of 0 stops separators from being
            // inserted, so the text still parses as a BigDecimal. The setText call fires this
            // watcher again, but by then only two decimals remain, so it does not loop.
            @SuppressLint("DefaultLocale")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    if (s.toString().contains(".")) {
                        if (s.length() - s.toString().indexOf(".") > 3) {
                            DecimalFormat df = new DecimalFormat();
                            df.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
                            df.setMaximumFractionDigits(2);
                            df.setGroupingSize(0);
                            df.setRoundingMode(RoundingMode.FLOOR);
                            String newVal = df.format(new BigDecimal(s.toString()));
                            totalEt.setText(newVal);
                            // Moves the cursor to the end, since setText would otherwise reset it.
                            totalEt.setSelection(newVal.length());
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isLeader) {
                    checkLeader();
                } else {
                    check();
                }
            }
        });
        //点击提交
        RxView.clicks(summitBtn)
                .throttleFirst(500, TimeUnit.MILLISECONDS)//防止连续点击事件
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        clickSummit();
                    }
                });
    }

    /**
     * Validation for non-leaders. It tests count errors before amount errors, and amount errors
     * before the greeting length and the 10000 total cap. The first error found is shown and
     * disables submit. If none is found, hideError decides whether submit is enabled. Parse
     * failures such as a lone "." or an over-long count are caught and logged.
     */
    private void check() {
        try {
            hideError();
            String quantityText = quantityEt.getText().toString();
            String totalText = totalEt.getText().toString();
            int errCode = 0;
            boolean emptyQuantity = TextUtils.isEmpty(quantityText);
            boolean emptyTotal = TextUtils.isEmpty(totalText);
            // For Direct the count is the number of picked members; the typed field is ignored.
            quantity = type == LMType.Direct ? selectedUids.size() : (emptyQuantity ? 0 : Integer.valueOf(quantityText));
            // isFloat("") is false, so an empty field becomes "0"; any non-empty text is parsed as
            // typed.
            BigDecimal newVal = new BigDecimal(emptyTotal && !isFloat(totalText) ? "0" : totalText);
            switch (type) {
                case Lucky:
                    // A zero count is caught here, so the division below never divides by zero.
                    // Example: count 5 with groupNum 3 gives the max-group-size error.
                    if (!emptyQuantity && (quantity <= 0 || quantity > groupNum)) {
                        quantityLayoutToRed();
                        errCode = quantity > groupNum ? R.string.lm_error_max_group_num : R.string.lm_error_quantity1;
                    } else if (!emptyQuantity && !emptyTotal) {
                        // Checks the average share, computed to 5 decimals with HALF_UP rounding,
                        // against the range 0.01 to 200. Example: 1.00 over 200 shares gives
                        // 0.005, which is below 0.01, so the minimum error is shown.
                        if (newVal.divide(new BigDecimal(quantity), 5, BigDecimal.ROUND_HALF_UP).compareTo(new BigDecimal("0.01")) < 0) {
                            errCode = R.string.lm_error_min;
                            totalLayoutToRed();
                        } else if (newVal.divide(new BigDecimal(quantity), 5, BigDecimal.ROUND_HALF_UP).compareTo(new BigDecimal("200")) > 0) {
                            errCode = R.string.lm_error_max200;
                            totalLayoutToRed();
                        }
                    }
                    sum = newVal;
                    break;
                case Common:
                    // isSingle skips the range test because its count is fixed at 1.
                    if (!emptyQuantity && !isSingle && (quantity <= 0 || quantity > groupNum)) {
                        quantityLayoutToRed();
                        errCode = quantity > groupNum ? R.string.lm_error_max_group_num : R.string.lm_error_quantity1;
                    } else if (!emptyTotal) {
                        if (newVal.compareTo(new BigDecimal("0.01")) < 0) {
                            errCode = R.string.lm_error_min;
                            totalLayoutToRed();
                        } else if (newVal.compareTo(new BigDecimal("200")) > 0) {
                            errCode = R.string.lm_error_max200;
                            totalLayoutToRed();
                        }
                    }
                    // Example: 5.00 each with a count of 3 gives a sum of 15.00.
                    sum = newVal.multiply(new BigDecimal(quantity));
                    break;
                case Direct:
                    if (!emptyTotal) {
                        if (newVal.compareTo(new BigDecimal("0.01")) < 0) {
                            errCode = R.string.lm_error_min;
                            totalLayoutToRed();
                        } else if (newVal.compareTo(new BigDecimal("1000")) > 0) {
                            errCode = R.string.lm_error_max1000;
                            totalLayoutToRed();
                        }
                    }
                    sum = newVal.multiply(new BigDecimal(quantity));
                    break;
            }

            sumTv.setText(sum.setScale(2, BigDecimal.ROUND_DOWN).toString());
            // String resource ids are positive, so any non-zero errCode means an error was found.
            if (errCode > 0) {
                summitBtn.setEnabled(false);
                showError(errCode);
            } else {
                // The 24-character greeting limit counts characters without the newlines.
                if (greetingEt.getText().toString().replaceAll("\n", "").length() > 24) {
                    showError(R.string.lm_greet_more_than_24);
                } else {
                    // The 10000 total cap is checked only when no field error was found.
                    if (sum.compareTo(new BigDecimal(10000)) > 0) {
                        showError(R.string.lm_error_total10000);
                        totalLayoutToRed();
                    } else {
                        hideError();
                    }
                }
            }
        } catch (Exception e) {
            MLog.e(TAG, e.getMessage());
        }
    }

    /**
     * Validation for leaders. The count must be a positive integer, and the amount must parse and
     * reach the minimum. For Lucky the average share must also reach the minimum. For any other
     * type the method returns before sum and its display are updated, so submit keeps the state
     * set by the first hideError. An empty or unparsable amount throws, and the catch disables
     * submit.
     */
    private void checkLeader() {
        try {
            hideError();
            String quantityText = quantityEt.getText().toString();
            if (!TextUtils.isEmpty(quantityText)) {
                quantity = Integer.valueOf(quantityText);
                if (quantity <= 0) {
                    quantityLayoutToRed();
                    showError(R.string.lm_error_quantity1);
                    return;
                }
            } else {
                showError(R.string.lm_error_quantity1);
                return;
            }
            String totalText = totalEt.getText().toString();
            total = new BigDecimal(totalText);
            // The bound is built from a double, so it is the binary value nearest 0.009: 0.00
            // fails and 0.01 passes.
            if (total.compareTo(new BigDecimal(.009)) < 0) {
                showError(R.string.lm_error_min);
                totalLayoutToRed();
                return;
            }
            if (greetingEt.getText().toString().replaceAll("\n", "").length() > 24) {
                showError(R.string.lm_greet_more_than_24);
                return;
            }
            switch (type) {
                case Lucky:
                    // The share is computed to 10 decimals. Example: 1.00 over 100 gives 0.01,
                    // which passes; 1.00 over 200 gives 0.005, which fails. The count is already
                    // known to be positive here.
                    if (total.divide(new BigDecimal(quantity), 10, BigDecimal.ROUND_HALF_UP).compareTo(new BigDecimal(.0099)) < 0) {
                        totalLayoutToRed();
                        showError(R.string.lm_error_min);
                        return;
                    }
                    sum = total;
                    break;
                default:
                    return;
            }
            sumTv.setText(sum.setScale(2, BigDecimal.ROUND_DOWN).toString());
            hideError();
        } catch (Exception e) {
            summitBtn.setEnabled(false);
            MLog.e(TAG, e.getMessage());
        }
    }

    /**
     * True when the text contains a dot anywhere.
     */
    private boolean isFloat(String totalText) {
        return totalText.lastIndexOf(".") > -1;
    }

    /**
     * The chosen cover returns through onActivityResult under REQUEST_CODE_CHOOSE_COVER.
     */
    @OnClick(R.id.lm_create_cover_layout)
    public void chooseCover() {
        startActivityForResult(LMCoverListActivity.Companion.createIntent(CreateActivity.this), REQUEST_CODE_CHOOSE_COVER);
    }

    /**
     * Lists the current greeting arrays, which may already have been replaced by the server list,
     * in an action sheet. Picking an entry copies its text into the greeting field and closes the
     * sheet.
     */
    @OnClick(R.id.lm_create_greeting_choose)
    public void clickChoose() {
        GreetListAdapter greetListAdapter = new GreetListAdapter();
        greetListAdapter.setData(lmGreetingTypeArr, lmGreetingArr);
        McActionSheet actionSheet = new McActionSheet.Builder()
                .setCancelTextColor(getResources().getColor(R.color.lm_common_theme1))
                .setAdapter(greetListAdapter)
                .build();
        greetListAdapter.setOnItemClickListener(new GreetListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String group, String item, int position) {
                greetingEt.setText(item);
                actionSheet.dismiss();
            }
        });
        actionSheet.show(getSupportFragmentManager());
    }

    /**
     * Opens the member picker through an action built from the package name. It passes the current
     * selection so it shows preselected, and reads the result under request code 100.
     */
    @OnClick(R.id.lm_create_choose_layout)
    public void clickChooseMember() {
        Intent intent = new Intent(getPackageName() + ".ChooseActivity");
        intent.putExtra("forceMulti", true);
        intent.putExtra("sid", sid);
        intent.putExtra("actionType", 11);
        intent.putExtra("supportSelectAll", true);
        intent.putExtra("selectedItems", selectedUids);
        intent.putExtra("cancelAble", true);
        startActivityForResult(intent, 100);
    }

    /**
     * Accounts picked for Direct; its size is the packet count for that type.
     */
    public ArrayList<String> selectedUids = new ArrayList<>();

    /**
     * Refuses a sum of zero or less with a toast. A sum of 5000 or more needs confirmation in a
     * non-cancelable dialog; cancelling it does nothing.
     */
    public void clickSummit() {
        if (sum.compareTo(BigDecimal.ZERO) <= 0) {
            ToastUtils.showShort(this, getString(R.string.lm_error_gt_0));
            return;
        }
        if (sum.compareTo(new BigDecimal(5000)) >= 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.lm_tips_max5000)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handlePay();
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .setCancelable(false)
                    .show();
        } else {
            handlePay();
        }
    }

    /**
     * With a cover set, the presenter checks it first and onCheckCoverSuccess decides whether
     * generateRed runs.
     */
    public void handlePay() {
        if (currLmCoverInfo==null) {
            generateRed();
        } else {
            lmCreatePresenter.checkCover(currLmCoverInfo);
        }
    }

    public void generateRed() {
        // An empty field uses the hint; otherwise the text is trimmed and every line break is
        // removed.
        String greeting = greetingEt.getText().length() == 0 ? greetingEt.getHint().toString().trim() : greetingEt.getText().toString().trim().replaceAll("(\r\n|\r|\n|\n\r)", "");
        // totalFee is the sum cut to two decimals, while sum itself is passed unrounded as a
        // separate string.
        final String totalFee = sum.setScale(2, BigDecimal.ROUND_DOWN).toString();
        lmCreatePresenter.createRedPack(currLmCoverInfo, uid, type == LMType.Direct ? selectJids : "", greeting, quantity + "", sum + "", type.getType() + "", totalFee, isLeader);
    }

    /**
     * Each tab click reruns afterViews to relabel the form for the new type, then validates with
     * check.
     */
    @OnClick(R.id.lm_create_type1)
    public void clickType1() {
        type = LMType.Lucky;
        afterViews();
        check();
    }

    @OnClick(R.id.lm_create_type2)
    public void clickType2() {
        type = LMType.Common;
        afterViews();
        check();
    }

    @OnClick(R.id.lm_create_type3)
    public void clickType3() {
        type = LMType.Direct;
        afterViews();
        check();
    }

    /**
     * Views are bound before anything touches them, and the extras are read before afterViews uses
     * them. The presenter requests the default cover and the greeting list, whose results arrive
     * through the getDefaultCover and onGetGreetListSuccess callbacks.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lm_create);
        // 绑定本IOC控制器
        ButterKnife.bind(this);

        type = (LMType) getIntent().getSerializableExtra("type");
        change = getIntent().getBooleanExtra("change", false);
        isSingle = getIntent().getBooleanExtra("isSingle", false);
        uid = getIntent().getStringExtra("uid");
        sid = getIntent().getStringExtra("sid");
        limit = getIntent().getIntExtra("limit", 0);
        isLeader = getIntent().getBooleanExtra("isLeader", false);
        // groupNum is read from the "members" extra.
        groupNum = getIntent().getIntExtra("members", 0);

        lmCreatePresenter = new LMCreatePresenter(this, this);
        lmCreatePresenter.loadDefaultCover();
        lmCreatePresenter.loadGreetList();

        lmLoadingDialog = new LMLoadingDialog(this);
        // The dialog cannot be dismissed by the user while a request is running.
        lmLoadingDialog.setCancelable(false);

        afterViews();
    }

    /**
     * Only RESULT_OK results are handled; a cancelled picker leaves the cover and the members
     * unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CHOOSE_COVER:
                    if (data != null) {
                        LMCoverInfo lmCoverInfo = data.getParcelableExtra(INTENT_KEY_LM_COVER);
                        if (lmCoverInfo != null) {
                            currLmCoverInfo = lmCoverInfo;
                            refreshCover();
                        }
                    }
                    break;
                // Rebuilds the member list from a JSON array of objects, skipping entries with an
                // empty "account". Example: accounts a and b give the list [a, b] and selectJids
                // "a,b" once the trailing comma is removed. If parsing fails midway, the accounts
                // read so far stay selected.
                case 100:{
                    selectedUids.clear();
                    String selectUidJson = data.getStringExtra("uidAppkeyMapJson");
                    StringBuilder selectUids = new StringBuilder();
                    try {
                        JSONArray accounts = new JSONArray(selectUidJson);
                        for (int i = 0; i < accounts.length(); i++) {
                            JSONObject acc = accounts.optJSONObject(i);
                            String account = acc.optString("account");
                            if (!TextUtils.isEmpty(account)) {
                                selectUids.append(account);
                                selectUids.append(",");
                                selectedUids.add(account);
                            }
                        }
                        if (selectUids.lastIndexOf(",") > -1) {
                            selectUids.deleteCharAt(selectUids.length() - 1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    selectJids = selectUids.toString();
                    if (selectedUids.size() == 0) {
                        tvChooseTip.setText(R.string.lm_choose_member);
                        tvChooseTip.setTextColor(getResources().getColor(R.color.lm_tv3));
                    } else {
                        tvChooseTip.setText(getString(R.string.lm_has_choose, selectedUids.size()));
                        tvChooseTip.setTextColor(getResources().getColor(R.color.mc_common_t2));
                    }
                    // A new selection changes the Direct count, so the form is validated again.
                    if (isLeader) {
                        checkLeader();
                    } else {
                        check();
                    }
                }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Receives LmPayEvent on the main thread; the body takes no action.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LmPayEvent event) {

    }

    @Override
    public boolean isSupportSwipeBack() {
        return false;
    }

    /**
     * Every shown error also disables submit.
     */
    public void showError(@StringRes int resourceId) {
        summitBtn.setEnabled(false);
        layoutError.setVisibility(View.VISIBLE);
        errorTv.setText(getResources().getText(resourceId));
    }

    /**
     * Restores the normal colours. It enables submit only when the count is non-zero and the sum
     * is positive, so clearing an error alone does not allow an empty form to be sent.
     */
    public void hideError() {
        quantityLayoutToBlack();
        totalLayoutToBlack();
        summitBtn.setEnabled(quantity != 0 && sum.compareTo(BigDecimal.ZERO) > 0);
        layoutError.setVisibility(View.GONE);
        errorTv.setText("");
    }

    /**
     * Returns early while views are unbound. A null cover shows the default label. Otherwise the
     * preview image loads and the name is cut to 10 characters plus "...", e.g. "ABCDEFGHIJKL"
     * becomes "ABCDEFGHIJ...".
     */
    private void refreshCover() {
        if (ivCover == null) {
            return;
        }
        if (currLmCoverInfo == null) {
            ivCover.setImageResource(0);
            tvCoverTip.setText(getString(R.string.lm_default));
        } else {
            Glide.with(this)
                    .load(currLmCoverInfo.getPreviewUrl())
                    .error(R.color.transparent)
                    .into(ivCover);
            String coverName = currLmCoverInfo.getName();
            tvCoverTip.setText(coverName!=null && coverName.length()>10 ? coverName.substring(0, 10) + "..." : coverName);
        }
    }

    /**
     * The Red and Black helpers recolour a row's label, field and unit text to mark or clear an
     * error.
     */
    private void totalLayoutToRed() {
        totalTv.setTextColor(ContextCompat.getColor(this, R.color.lm_common_theme1));
        totalEt.setTextColor(ContextCompat.getColor(this, R.color.lm_common_theme1));
        lmCreateYuanTv.setTextColor(ContextCompat.getColor(this, R.color.lm_common_theme1));
    }

    private void totalLayoutToBlack() {
        totalTv.setTextColor(ContextCompat.getColor(this, R.color.mc_common_t2));
        totalEt.setTextColor(ContextCompat.getColor(this, R.color.mc_common_t2));
        lmCreateYuanTv.setTextColor(ContextCompat.getColor(this, R.color.lm_tv2));
    }

    private void quantityLayoutToRed() {
        quantityTv.setTextColor(ContextCompat.getColor(this, R.color.lm_common_theme1));
        quantityEt.setTextColor(ContextCompat.getColor(this, R.color.lm_common_theme1));
        lmCreateGeTv.setTextColor(ContextCompat.getColor(this, R.color.lm_common_theme1));
    }

    private void quantityLayoutToBlack() {
        quantityTv.setTextColor(ContextCompat.getColor(this, R.color.mc_common_t2));
        quantityEt.setTextColor(ContextCompat.getColor(this, R.color.mc_common_t2));
        lmCreateGeTv.setTextColor(ContextCompat.getColor(this, R.color.lm_tv2));
    }

    /**
     * Reads the cover JSON stored for the last uid and parses it with Gson; it returns null when
     * nothing is stored.
     */
    private LMCoverInfo getLastestUsedCover() {
        String json = EmojiStore.Companion.getInstance(this).getLastUsedCover(getLastUid());
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            return gson.fromJson(json, LMCoverInfo.class);
        }
        return null;
    }

    @Override
    public boolean isSupportDarkMode() {
        return true;
    }

    /**
     * Submit stays disabled from the start of the create request; only the failure callbacks
     * re-enable it.
     */
    @Override
    public void onCreateRedPackStart() {
        summitBtn.setEnabled(false);
        lmLoadingDialog.show();
    }

    @Override
    public void onCreateRedPackSuccess(@NonNull RedPacketResult<RedEnvelopeInfo> redPacketResult) {
        // Kept for onNewPaySuccess, which dereferences its data without a null check.
        newValue = redPacketResult;
        lmLoadingDialog.dismiss();
    }

    @Override
    public void onCreateRedPackFailed() {
        lmLoadingDialog.dismiss();
        summitBtn.setEnabled(true);
        ToastUtils.showShort(this, getString(R.string.lm_generate_fail));
    }

    @Override
    public void onCheckCoverStart() {
        lmLoadingDialog.show();
    }

    /**
     * Runs after handlePay, so currLmCoverInfo is non-null here. A null answer drops the cover,
     * shows a network error and creates nothing. A matching code creates the packet at once. A
     * different code asks the user: cancel falls back to the default cover without creating, and
     * confirm adopts the returned cover and creates.
     */
    @Override
    public void onCheckCoverSuccess(LMCoverInfo cover) {
        lmLoadingDialog.dismiss();
        if (cover == null) {
            currLmCoverInfo = null;
            refreshCover();
            ToastUtils.showShort(this, getString(R.string.lm_network_error));
        } else {
            if (TextUtils.equals(currLmCoverInfo.getCode(), cover.getCode())) {
                generateRed();
            } else {
                LMMessageDialog dialog = new LMMessageDialog(getActivity(), getString(R.string.lm_tip), getString(R.string.lm_use_default_cover));
                dialog.setOnCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        currLmCoverInfo = null;
                        refreshCover();
                    }
                });
                dialog.setOnSureListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        currLmCoverInfo = cover;
                        refreshCover();
                        generateRed();
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * Only the dialog is closed; no packet is created and submit keeps its state.
     */
    @Override
    public void onCheckCoverFailed() {
        lmLoadingDialog.dismiss();
    }

    @Override
    public void onNewPayPrepareStart() {
        lmLoadingDialog.show();
    }

    @Override
    public void onNewPayPrepareSuccess() {
        lmLoadingDialog.dismiss();
    }

    @Override
    public void onNewPayPrepareFailed() {
        lmLoadingDialog.dismiss();
        summitBtn.setEnabled(true);
    }

    /**
     * ErrorHandler.showError reports whether it displayed the error itself; if it did not, the raw
     * message is toasted. The presenter is told the payment failed.
     */
    @Override
    public void onNewPayError(@NotNull Throwable throwable) {
        MLog.d("onNewPayError-throwable:" + throwable);
        summitBtn.setEnabled(true);
        if (throwable == null || !ErrorHandler.showError(getApplicationContext(), throwable)) {
            ToastUtils.showShort(this, throwable.getMessage());
        }
        lmCreatePresenter.notifyPayResult(false);
    }

    /**
     * Fills the chat event from the cover URLs and the stored create result, reports the cover as
     * used, and posts the event. It then tells the presenter the payment succeeded and closes the
     * screen.
     */
    @Override
    public void onNewPaySuccess() {
        MLog.d("onNewPaySuccess");
        LmChatEvent event = new LmChatEvent();
        if (currLmCoverInfo != null) {
            event.setBubbleUrl(currLmCoverInfo.getBubbleUrl());
            event.setCoverUrl(currLmCoverInfo.getCoverUrl());
            lmCreatePresenter.reportCoverUsed(currLmCoverInfo);
        }
        event.setLmType(newValue.getData().getType());
        event.setRid(newValue.getData().getRid());
        event.setMessage(newValue.getData().getMessage());
        event.setReceiveId(sid);
        event.setReceiveUid(uid);
        event.setReveiveIds(TextUtils.isEmpty(newValue.getData().getSendee()) ? "" : newValue.getData().getSendee());
        event.setSendId(getLastUid());
        event.setSendRecordId(newValue.getData().getSendRecordId());
        EventBus.getDefault().post(event);
        lmCreatePresenter.notifyPayResult(true);
        finish();
    }

    /**
     * Acts only if the user has not picked a cover yet. A recommended default (isRecommend == 1)
     * wins, then the last used cover, then the default the server returned.
     */
    @Override
    public void getDefaultCoverSuccess(@NotNull LMCoverInfo lmCoverInfo) {
        if (currLmCoverInfo == null) {
            if (lmCoverInfo != null && lmCoverInfo.getIsRecommend() == 1) {
                currLmCoverInfo = lmCoverInfo;
            } else {
                currLmCoverInfo = getLastestUsedCover();
                if (currLmCoverInfo == null && lmCoverInfo != null) {
                    currLmCoverInfo = lmCoverInfo;
                }
            }
            refreshCover();
        }
    }

    @Override
    public void getDefaultCoverFailed() {
        // Without a server default, the last used cover is the only fallback, and it may also be
        // null.
        if (currLmCoverInfo == null) {
            currLmCoverInfo = getLastestUsedCover();
            refreshCover();
        }
    }

    /**
     * Replaces the greeting arrays used by the action sheet only when the list is non-empty. The
     * hint set in afterViews is not updated until afterViews runs again.
     */
    @Override
    public void onGetGreetListSuccess(@NonNull RedPacketResult<List<GreetInfo>> result) {
        if (result.getData() != null && result.getData().size() > 0) {
            List<GreetInfo> data = result.getData();
            int len = data.size();
            String[] typeArr = new String[len];
            String[] contentArr = new String[len];
            for (int i = 0; i < len; i++) {
                GreetInfo info = data.get(i);
                typeArr[i] = info.getCategory();
                contentArr[i] = info.getContent();
            }
            lmGreetingTypeArr = typeArr;
            lmGreetingArr = contentArr;
        }
    }
}
