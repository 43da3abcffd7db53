/*
 * Binds the p_favorites_recycle_mission_card layout, which is inflated straight into a
 * caller-supplied parent. The only inflate overload attaches the inflated content to that parent
 * and then binds the parent itself, so the binding's root is the parent and the five mission-card
 * views are searched inside it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

public final class RecycleMissionCardBinding implements ViewBinding {
  /**
   * Typed as plain View because it is whatever view bind was given; when it comes from inflate it
   * is the parent container, not a view created from this layout.
   */
  @NonNull
  public final View root;

  @NonNull
  public final TextView missionCardDesc;

  @NonNull
  public final ImageView missionCardImg;

  @NonNull
  public final LinearLayoutCompat missionCardItem;

  @NonNull
  public final TextView missionCardName;

  @NonNull
  public final TextView missionCardTitle;

  public RecycleMissionCardBinding(@NonNull View root, @NonNull TextView missionCardDesc,
      @NonNull ImageView missionCardImg, @NonNull LinearLayoutCompat missionCardItem,
      @NonNull TextView missionCardName, @NonNull TextView missionCardTitle) {
    this.root = root;
    this.missionCardDesc = missionCardDesc;
    this.missionCardImg = missionCardImg;
    this.missionCardItem = missionCardItem;
    this.missionCardName = missionCardName;
    this.missionCardTitle = missionCardTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static RecycleMissionCardBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // An explicit check, since the content is attached straight to parent; a null parent throws a
    // NullPointerException whose message is parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent and returns parent, so its result is not kept
    // and parent is bound instead.
    inflater.inflate(R.layout.p_favorites_recycle_mission_card, parent);
    return bind(parent);
  }

  @NonNull
  public static RecycleMissionCardBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.mission_card_desc;
      TextView missionCardDesc = rootView.findViewById(R.id.mission_card_desc);
      if (missionCardDesc == null) {
        break missingId;
      }

      id = R.id.mission_card_img;
      ImageView missionCardImg = rootView.findViewById(R.id.mission_card_img);
      if (missionCardImg == null) {
        break missingId;
      }

      id = R.id.mission_card_item;
      LinearLayoutCompat missionCardItem = rootView.findViewById(R.id.mission_card_item);
      if (missionCardItem == null) {
        break missingId;
      }

      id = R.id.mission_card_name;
      TextView missionCardName = rootView.findViewById(R.id.mission_card_name);
      if (missionCardName == null) {
        break missingId;
      }

      id = R.id.mission_card_title;
      TextView missionCardTitle = rootView.findViewById(R.id.mission_card_title);
      if (missionCardTitle == null) {
        break missingId;
      }

      // rootView is stored without a cast, so any View type is accepted as root here.
      return new RecycleMissionCardBinding(rootView, missionCardDesc, missionCardImg,
          missionCardItem, missionCardName, missionCardTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
