package app.eventbus.base.error;

import android.content.Context;
import android.text.TextUtils;

/** Text for a server error code: the string resource "error_code_CODE" where the app has one. */
public class ErrorMessages {

    private final Context context;

    public ErrorMessages(Context context) {
        this.context = context.getApplicationContext();
    }

    /** defaultMessage where no text is kept for code. */
    public String getMessage(String code, String defaultMessage) {
        if (TextUtils.isEmpty(code)) {
            return defaultMessage;
        }
        int id = context.getResources().getIdentifier("error_code_" + code.replace('-', '_'), "string", context.getPackageName());
        return id == 0 ? defaultMessage : context.getString(id);
    }
}
