package com.branoro.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import com.branoro.mmp2.R;

public final class DialogUtil {

    private DialogUtil() {
    }

    /** A loading dialog for the activity, not yet shown. */
    public static Dialog showDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(R.string.xmpp_loading));
        dialog.setIndeterminate(true);
        return dialog;
    }

    /**
     * The download progress dialog of a new version, not yet shown; its R.id.radial_view shows the
     * percentage.
     */
    public static Dialog showRadialProgressDialog(Activity activity, String version) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_radial_progress);
        TextView title = (TextView) dialog.findViewById(R.id.radial_title);
        title.setText(activity.getString(R.string.xmpp_download_version, version == null ? "" : version));
        return dialog;
    }

    public static void showCommonToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
