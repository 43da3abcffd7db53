package app.eventbus.call;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.branoro.model.OrganizationUser;
import com.drarezo.util.PhoneUtils;

/** Calling a colleague: the dialer opens with their mobile number (else their telephone number). */
public final class CallHelper {

    private CallHelper() {
    }

    public static void startCall(Fragment fragment, OrganizationUser user) {
        if (user == null || fragment.getContext() == null) {
            return;
        }
        String number = TextUtils.isEmpty(user.getMobile()) ? user.getTelephonenumber() : user.getMobile();
        if (!TextUtils.isEmpty(number)) {
            PhoneUtils.dial(fragment.getContext(), number);
        }
    }
}
