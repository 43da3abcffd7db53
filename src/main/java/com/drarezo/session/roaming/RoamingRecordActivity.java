/*
 * Opens a screen listing one member's messages in a session by handing a content-query description
 * to RecordLoaderFragment. The description is written into the activity's own intent extras, and
 * all extras become the fragment's arguments. The launching intent must therefore carry
 * "memberName", "sid" and "memberUid". The activity builds its own FrameLayout container instead
 * of inflating a layout.
 */
package com.drarezo.session.roaming;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.drarezo.im.api.type.MessageType;
import com.drarezo.search.fragment.RecordLoaderFragment;
import com.branoro.activity.McBaseActivity;

public class RoamingRecordActivity extends McBaseActivity {

    public static final String EXTRA_MEMBER_NAME = "memberName";
    public static final String EXTRA_MEMBER_UID = "memberUid";
    /**
     * Each subtype value is wrapped in single quotes so that the comma-join at the selection
     * yields a literal list such as 'x','y' for the not-in clause.
     */
    public static final String[] EXCLUDE_SUBTYPE = new String[]{
            "'" + MessageType.SubType.MESSAGE_CHAT_UNKNOWN.getValue() + "'",
            "'" + MessageType.SubType.MESSAGE_CHAT_RED_PACKET_TIP.getValue() + "'",
            "'" + MessageType.SubType.MESSAGE_CHAT_TIMETAG.getValue() + "'",
            "'" + MessageType.SubType.MESSAGE_CHAT_LOADING.getValue() + "'",
            "'" + MessageType.SubType.MESSAGE_CHAT_LABEL.getValue() + "'",
            "'" + MessageType.SubType.MESSAGE_CHAT_TELEPHONE.getValue() + "'"
    };

    @Override
    public boolean isSupportDarkMode() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(getContext());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The container's id is what the fragment transaction below targets.
        root.setId(com.branoro.mmp2.R.id.frame_container);
        setContentView(root);

        // Reads the same key as EXTRA_MEMBER_NAME to fill the title format.
        setToolbarTitle(getString(com.branoro.mmp2.R.string.p_session_roaming_record_by_member_tittle_format, getIntent().getStringExtra("memberName")));

        Fragment fragment = RecordLoaderFragment.newInstance();
        // The extras are added to the activity's intent and then copied as a whole into the
        // fragment arguments, so the incoming extras go along with them.
        getIntent().putExtra("path", "/message");
        // The two placeholders are bound in order to sid and memberUid; the comma-joined
        // excluded subtypes are written into the selection. The sort order lists the newest messages first.
        getIntent().putExtra("selection", "sid = ? AND Message.msgDeliveryState <> 3 AND fid = ? AND type = 1 AND subType not in (" + TextUtils.join(",", EXCLUDE_SUBTYPE) + ") ");
        // Both values come from the launching intent; if either is absent, the array holds null
        // for that placeholder.
        getIntent().putExtra("selectionArgs", new String[] {getIntent().getStringExtra("sid"), getIntent().getStringExtra("memberUid")});
        getIntent().putExtra("sortOrder", "timestamp desc");
        fragment.setArguments(getIntent().getExtras());

        // After recreation the fragment manager restores the fragment it already holds, so adding
        // it only on first creation avoids a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(com.branoro.mmp2.R.id.frame_container, fragment).commit();
        }
    }

}
