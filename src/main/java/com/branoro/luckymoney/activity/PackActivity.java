/*
 * Shows a red-packet confirmation screen and turns a send tap into a result for the screen that
 * opened it. The extras type, isLeader, jid and quantity are read once in onCreate, and the send
 * button is hidden for a leader. For the Direct type, a send tap opens a member chooser and relays
 * the chooser's OK result unchanged. For any other type, it returns the jid at once. Closing
 * finishes with RESULT_CANCELED.
 */
package com.branoro.luckymoney.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.branoro.luckymoney.R;
import com.branoro.luckymoney.R2;
import com.branoro.luckymoney.type.LMType;

public class PackActivity extends FragmentActivity {

    /**
     * Request code used to start the chooser; onActivityResult forwards a result only when it
     * carries this code.
     */
    public static final int REQUEST_PACK = 100;

    @BindView(R2.id.lm_pack_ok_send)
    public ImageView lm_pack_ok_send;

    public LMType type;
    public boolean isLeader;
    public String jid;
    public int quantity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lm_pack);
        ButterKnife.bind(this);
        // Missing extras fall back to type null, isLeader false and quantity 0; a null type takes
        // the non-Direct branch in clickSend.
        type = (LMType) getIntent().getSerializableExtra("type");
        isLeader = getIntent().getBooleanExtra("isLeader", false);
        jid = getIntent().getStringExtra("jid");
        quantity = getIntent().getIntExtra("quantity", 0);
        afterViews();
    }

    public void afterViews() {
        // Leaders get no send button, so clickSend can only be reached by non-leaders.
        lm_pack_ok_send.setVisibility(isLeader ? View.GONE : View.VISIBLE);
    }

    @OnClick(R2.id.lm_pack_ok_close)
    public void clickClose() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @OnClick(R2.id.lm_pack_ok_send)
    public void clickSend() {
        // Without a jid the tap does nothing: the screen stays open and no result is set.
        if (TextUtils.isEmpty(jid)) {
            return;
        }
        if (type == LMType.Direct) {
            // The chooser is reached through an implicit action built from the package name, so
            // some activity must declare that action in an intent filter.
            Intent intent = new Intent(getPackageName() + ".ChooseActivity");
            intent.putExtra("forceMulti", true);
            intent.putExtra("sid", jid);
            // The chooser may pick at most quantity members.
            intent.putExtra("maxSelectedCount", quantity);
            intent.putExtra("actionType", 11);
            intent.putExtra("all", false);
            startActivityForResult(intent, REQUEST_PACK);

        } else {
            Intent data = new Intent().putExtra("jid", jid);
            setResult(RESULT_OK, data);
            finish();
            // Passing 0, 0 suppresses the exit animation for this finish.
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser leaves this screen open, so the user can send again or close.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_PACK) {
                // The chooser's data Intent becomes this activity's result, so the caller gets the
                // selection rather than the jid.
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }
}
