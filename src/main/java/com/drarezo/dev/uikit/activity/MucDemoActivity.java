/*
 * Developer screen for the MUC SDK whose View handlers write into one TextView or show a toast.
 * They show a constant service-config JSON, the current access token, or the current user's
 * details. onCreate must run before any handler, because it looks up the TextView they write to.
 */
package com.drarezo.dev.uikit.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.muc.api.callback.MucUserInfoCallback;
import com.drarezo.muc.api.model.UserDetail;
import com.drarezo.util.ToastUtils;
import com.branoro.activity.McBaseActivity;
import com.branoro.mmp2.R;

public class MucDemoActivity extends McBaseActivity {

    public TextView text;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_muc_demo);

        text = findViewById(butterknife.R.id.text);
    }

    public void getServiceInfo(View view) {
        // The text is a constant JSON array shown as is; nothing is fetched or parsed.
        text.setText("[\n    {\n      \"code\": \"imm_api_host\",\n      \"value\": {\n        \"url\": \"https://chat-staging.example/imm-api\"\n      }\n    },\n    {\n      \"code\": \"mam_api_host\",\n      \"value\": {\n        \"url\": \"https://chat-staging.example/mam-api\"\n      }\n    },\n    {\n      \"code\": \"mpm_api_host\",\n      \"value\": {\n        \"url\": \"https://portal-staging.example/mpm-api\"\n      }\n    },\n    {\n      \"code\": \"im_server\",\n      \"value\": {\n        \"url\": \"chat-staging.example:8152\"\n      }\n    },\n    {\n      \"code\": \"vncrepeaters\",\n      \"value\": {\n        \"url\": \"203.0.113.48:80\"\n      }\n    },\n    {\n      \"code\": \"filter_imfile_server\",\n      \"value\": [\n        {\n          \"url\": \"chat-staging.example:6101\"\n        },\n        {\n          \"url\": \"chat-staging.example:6102\"\n        }\n      ]\n    }\n  ]");
    }

    public void getToken(View view) {
        // The token is read from the SDK at each click and shown only in a short toast.
        ToastUtils.showShort(this, MucSdk.accessToken());
    }

    /**
     * Fetches user details through a callback. On success, the details are shown as Gson JSON in
     * the text view; on error, the exception message is toasted.
     */
    public void getUserInfo(View view) {
        MucSdk.getInstance().getUserInfo(new MucUserInfoCallback() {
            @Override public void success(UserDetail userDetail) {
                text.setText(new Gson().toJson(userDetail));
            }

            @Override public void error(Throwable e) {
                ToastUtils.showShort(MucDemoActivity.this, e.getMessage());
            }
        });
    }
}
