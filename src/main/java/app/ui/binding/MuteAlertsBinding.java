/*
 * Binds the mute-alerts screen layout, giving callers typed access to an icon, a SettingOptionView
 * and a text view under a ConstraintLayout root. The inflate methods create the view tree from the
 * layout and pass it to bind, which looks up the three ids in order and throws a
 * NullPointerException naming the first one not found; the root cast is made only after all three
 * are present.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.drarezo.widget.SettingOptionView;
import com.branoro.mmp2.R;

/**
 * View binding for {@code R.layout.p_session_activity_mute_alerts}.
 *
 * @see ViewBinding
 */
public final class MuteAlertsBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final AppCompatImageView alertIcon;

    /**
     * The layout element with this id must be a SettingOptionView, or the implicit cast of the
     * findViewById result in bind throws ClassCastException.
     */
    @NonNull
    public final SettingOptionView optionMuteAlerts;

    @NonNull
    public final AppCompatTextView pcLogin;

    public MuteAlertsBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatImageView alertIcon,
            @NonNull SettingOptionView optionMuteAlerts, @NonNull AppCompatTextView pcLogin) {
        this.root = rootView;
        this.alertIcon = alertIcon;
        this.optionMuteAlerts = optionMuteAlerts;
        this.pcLogin = pcLogin;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static MuteAlertsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MuteAlertsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with false keeps the view detached but lets the parent build its
        // LayoutParams; addView then attaches it when requested.
        View root = inflater.inflate(R.layout.p_session_activity_mute_alerts, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MuteAlertsBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so a missing one can be named in the error.
        int id;
        // Order matters for the message: with several ids missing, only the earliest in
        // alert_icon, option_mute_alerts, pc_login order is reported.
        missingId: {
            id = R.id.alert_icon;
            AppCompatImageView alertIcon = rootView.findViewById(id);
            if (alertIcon == null) {
                break missingId;
            }

            id = R.id.option_mute_alerts;
            SettingOptionView optionMuteAlerts = rootView.findViewById(id);
            if (optionMuteAlerts == null) {
                break missingId;
            }

            id = R.id.pc_login;
            AppCompatTextView pcLogin = rootView.findViewById(id);
            if (pcLogin == null) {
                break missingId;
            }

            return new MuteAlertsBinding((ConstraintLayout) rootView, alertIcon, optionMuteAlerts,
                    pcLogin);
        }
        // getResourceName maps the id back to its name; the exception type is NullPointerException
        // even though the cause is a missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
