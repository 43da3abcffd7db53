/*
 * Binds a dialog layout whose LinearLayout root shows two TextViews, sn and ssid, and two buttons.
 * bind looks up sn, ssid, state_and_complete and state_and_send_packet in that order and throws
 * naming the first missing ID, so a returned binding holds four non-null children.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

public final class SnCodeDialogBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button completeButton;

  @NonNull
  public final Button sendPacketButton;

  @NonNull
  public final TextView snText;

  @NonNull
  public final TextView ssidText;

  /**
   * Parameters run sn text, SSID text, complete button, send button, which differs from the field
   * order. Both pairs share a type, so swapping two arguments still compiles but assigns the views
   * to the wrong fields.
   */
  public SnCodeDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView snText,
      @NonNull TextView ssidText, @NonNull Button completeButton,
      @NonNull Button sendPacketButton) {
    this.rootView = rootView;
    this.completeButton = completeButton;
    this.sendPacketButton = sendPacketButton;
    this.snText = snText;
    this.ssidText = ssidText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SnCodeDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SnCodeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_sn_code_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SnCodeDialogBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup so that a break reports the exact view that was not
    // found.
    missingId: {
      id = R.id.sn;
      TextView snText = rootView.findViewById(R.id.sn);
      if (snText == null) {
        break missingId;
      }

      id = R.id.ssid;
      TextView ssidText = rootView.findViewById(R.id.ssid);
      if (ssidText == null) {
        break missingId;
      }

      id = R.id.state_and_complete;
      Button completeButton = rootView.findViewById(R.id.state_and_complete);
      if (completeButton == null) {
        break missingId;
      }

      id = R.id.state_and_send_packet;
      Button sendPacketButton = rootView.findViewById(R.id.state_and_send_packet);
      if (sendPacketButton == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, not the order the fields are declared
      // in.
      return new SnCodeDialogBinding((LinearLayout) rootView, snText, ssidText, completeButton,
          sendPacketButton);
    }
    // For example, if only state_and_send_packet is absent, the three earlier checks pass and the
    // message names that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
