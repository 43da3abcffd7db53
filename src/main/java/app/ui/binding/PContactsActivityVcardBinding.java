/*
 * Collects the contact vCard screen's views from p_contacts_activity_vcard. The screen has a
 * relative-layout root, a content card, a RecyclerView, and a bottom bar with call, chat, mail and
 * SMS text views. The inflate overloads build the tree and pass its root to bind. bind looks up
 * the seven children in order and constructs the holder only when each is found, else it throws
 * naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

public final class PContactsActivityVcardBinding implements ViewBinding {
  /**
   * Outer RelativeLayout of the screen, returned by getRoot; the card and bottom bar are found
   * beneath it.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final CardView baseViewContent;

  @NonNull
  public final LinearLayout bottomBar;

  /**
   * The four btn fields are TextView, so the layout's button entries must be TextView or a
   * subclass for bind's assignments to succeed.
   */
  @NonNull
  public final TextView btnCall;

  @NonNull
  public final TextView btnChat;

  @NonNull
  public final TextView btnMail;

  @NonNull
  public final TextView btnSms;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Copies the eight references without validation; only bind guarantees they are non-null.
   */
  public PContactsActivityVcardBinding(@NonNull RelativeLayout rootView,
      @NonNull CardView baseViewContent, @NonNull LinearLayout bottomBar,
      @NonNull TextView btnCall, @NonNull TextView btnChat, @NonNull TextView btnMail,
      @NonNull TextView btnSms, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.baseViewContent = baseViewContent;
    this.bottomBar = bottomBar;
    this.btnCall = btnCall;
    this.btnChat = btnChat;
    this.btnMail = btnMail;
    this.btnSms = btnSms;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PContactsActivityVcardBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached tree: null parent, no attachment, no parent layout params on the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PContactsActivityVcardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is deferred to the next step, which dereferences parent, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.p_contacts_activity_vcard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PContactsActivityVcardBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // Each failed lookup breaks here with id set to the id just searched, so only the first
    // missing view is reported.
    missingId: {
      id = R.id.baseViewContent;
      CardView baseViewContent = rootView.findViewById(id);
      if (baseViewContent == null) {
        break missingId;
      }

      id = R.id.bottom_bar;
      LinearLayout bottomBar = rootView.findViewById(id);
      if (bottomBar == null) {
        break missingId;
      }

      // This id is read from another package's R class, unlike its neighbours. The lookup still
      // succeeds only if the inflated layout carries a view with that same id value.
      id = com.exmidea.R.id.btn_call;
      TextView btnCall = rootView.findViewById(id);
      if (btnCall == null) {
        break missingId;
      }

      id = R.id.btn_chat;
      TextView btnChat = rootView.findViewById(id);
      if (btnChat == null) {
        break missingId;
      }

      id = R.id.btn_mail;
      TextView btnMail = rootView.findViewById(id);
      if (btnMail == null) {
        break missingId;
      }

      id = R.id.btn_sms;
      TextView btnSms = rootView.findViewById(id);
      if (btnSms == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // Casting the root to RelativeLayout throws ClassCastException if the layout's top element
      // differs.
      return new PContactsActivityVcardBinding((RelativeLayout) rootView, baseViewContent,
          bottomBar, btnCall, btnChat, btnMail, btnSms, recyclerView);
    }
    // Example: if baseViewContent and bottom_bar resolve but btn_call does not, id holds that
    // btn_call value and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
