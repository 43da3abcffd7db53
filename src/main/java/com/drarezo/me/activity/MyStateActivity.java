/*
 * Lets the user edit a short status text and save it through MucSdk.updateSignature, returning the
 * new text to the caller as the STATE extra. The current text arrives in the same extra, and a
 * TextWatcher keeps a "count/50" label and the colour of the save menu item in step with each
 * edit. Tapping one of four label buttons replaces the text with that button's caption plus a
 * symbol, as long as the result stays within 50 characters. Saving unchanged text finishes at once
 * without a network call.
 */
package com.drarezo.me.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drarezo.log.MLog;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.session.widget.ChatEditText;
import com.drarezo.util.KeyboardUtils;
import com.drarezo.util.ToastUtils;
import com.drarezo.widget.McButton;
import com.branoro.activity.McBaseActivity;
import com.branoro.mmp2.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class MyStateActivity extends McBaseActivity {

    /**
     * Intent extra key for both the incoming status and the saved status returned in the result.
     */
    public static final String STATE = "state";
    public static final int REQUEST_STATE = 101;

    @BindView(R.id.state_input)
    public ChatEditText chatEditText;
    @BindView(R.id.state_size)
    public AppCompatTextView stateSizeTV;
    @BindView(R.id.state_work)
    public McButton state_work;
    @BindView(R.id.state_business)
    public McButton state_business;
    @BindView(R.id.state_vacation)
    public McButton state_vacation;
    @BindView(R.id.state_meet)
    public McButton state_meet;


    /**
     * The status the screen was opened with; save() compares against it to decide whether an
     * update request is needed.
     */
    public String mState;
    /**
     * Kept so changeMenuColor can recolour the save item later; it stays null until
     * onCreateOptionsMenu runs.
     */
    public Menu menu;

    @Override
    public int getActionBarTitle() {
        return R.string.p_me_my_state_edit;
    }

    @Override
    public boolean isSupportDarkMode() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_state);
        ButterKnife.bind(this);
        mState = getIntent().getStringExtra(STATE);
        // This call runs before the options menu exists, so its changeMenuColor step does nothing
        // here; onCreateOptionsMenu applies the colour once the menu is created.
        stateSizeTV.setText(getEditBulletinBuilder(mState));
        chatEditText.setText(mState);
        // A null starting status places the caret at 0 rather than calling length() on null.
        chatEditText.setSelection(mState != null ? mState.length() : 0);
        chatEditText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Recomputes the counter, and with it the save item colour, after every edit,
            // including the setText calls made by setLabel.
            public void afterTextChanged(Editable s) {
                stateSizeTV.setText(getEditBulletinBuilder(s.toString()));
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        getMenuInflater().inflate(R.menu.my_state, menu);
        int grayColor = Color.parseColor("#555555");
        // Grey when the box is empty, blue otherwise, matching the colours getEditBulletinBuilder
        // applies on later edits.
        changeMenuColor(chatEditText.getText().toString().isEmpty() ? grayColor : Color.parseColor("#2496FF"));
        return true;
    }

    /**
     * Colours the save item by wrapping its title in a ForegroundColorSpan; the null check covers
     * calls made before the menu is inflated.
     */
    private void changeMenuColor(int color) {
        if (menu != null) {
            MenuItem item = menu.findItem(R.id.my_state_save);
            SpannableString s = new SpannableString(item.getTitle());
            s.setSpan(new ForegroundColorSpan(color), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            item.setTitle(s);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.my_state_save) {
            save();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void save() {
        // A null Editable counts as empty text.
        final String newState = chatEditText.getText() == null ? "" : chatEditText.getText().toString();
        // A null starting status does not equal the empty string, so opening without an extra and
        // saving an empty box still sends an update.
        if (!TextUtils.equals(mState, newState)) {
            MucSdk.getInstance()
                    .updateSignature(newState)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            // A refused update (e.g. an expired token) was not kept, so the screen
                            // stays with the text.
                            if (!aBoolean) {
                                ToastUtils.showShort(getContext(), R.string.mc_hit_save_failed);
                                return;
                            }
                            ToastUtils.showShort(getContext(), R.string.p_me_my_state_save_success);
                            Intent intent = new Intent();
                            intent.putExtra(STATE, newState);
                            // The caller receives the new text under STATE; the screen closes only
                            // after the server accepts the change.
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable e) throws Exception {
                            MLog.e(e);
                            // A thrown error shows its message as a toast and leaves the screen
                            // open so the user can retry.
                            ToastUtils.showShort(getContext(), e.getMessage());
                        }
                    });
        } else {
            // Nothing changed, so the original intent, which still holds the starting STATE extra,
            // is returned with RESULT_OK.
            setResult(RESULT_OK, getIntent());
            finish();
        }
    }


    /**
     * Builds the counter label and recolours the save item as a side effect. For example "hello"
     * gives "5/50", with "5" in the tab-state colour and "/50" in the count colour; null or empty
     * input gives "0/50" and a grey save item.
     */
    private SpannableStringBuilder getEditBulletinBuilder(String state) {
        if (TextUtils.isEmpty(state)) {
            changeMenuColor(Color.parseColor("#555555"));
            state = "";
        } else {
            changeMenuColor(Color.parseColor("#2496FF"));
        }
        SpannableStringBuilder builder = new SpannableStringBuilder("");
        String countText = String.valueOf(state.length());

        builder.insert(0, countText);
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(MyStateActivity.this, R.color.p_app_tab_state)), 0,
                countText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append("/50");

        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(MyStateActivity.this, R.color.p_me_setting_my_state_num_color)),
                countText.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * 设置标签
     */
    @OnClick({R.id.state_work, R.id.state_business, R.id.state_vacation, R.id.state_meet})
    public void clickStateWork(View button) {
        // All four label buttons share this handler; setLabel tells them apart by view id.
        setLabel(button);
    }

    /**
     * 设置标签
     */
    private void setLabel(View button) {
        // The new text is the button's own caption plus a symbol picked by id; it replaces
        // whatever was typed rather than adding to it.
        McButton btn = (McButton) button;
        String text = btn.getText().toString();
        switch (button.getId()) {
            case R.id.state_work:
                text += "\uD83D\uDCAA";
                break;
            case R.id.state_business:
                text += "\u2708\uFE0F";
                break;
            case R.id.state_vacation:
                text += "⛱";
                break;
            case R.id.state_meet:
                text += "\uD83D\uDC68\u200D\uD83D\uDCBB\u200D";
                break;
        }
        // Length counts UTF-16 units, so multi-unit symbols count for more than one; a result over
        // 50 is dropped and the input is left unchanged.
        if (text.length() > 50) {
            return;
        }
        // setText fires the TextWatcher, which updates the counter and the menu colour.
        chatEditText.setText(text);
        chatEditText.setSelection(text.length());
        KeyboardUtils.hideSoftInput(this);
    }
}
