/*
 * Maps the p_person_assistant_detail_activity layout to fields: a LinearLayout root, a
 * SettingOptionView, an inner LinearLayout, two TextViews and a SwipeRefreshLayout. inflate
 * creates the tree without attaching, optionally adds it to a parent, and hands it to bind. bind
 * finds the five children in a fixed order and builds the binding only when every one exists.
 * Otherwise it throws NullPointerException naming the first missing ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.drarezo.widget.SettingOptionView;
import com.branoro.mmp2.R;

public final class PersonAssistantDetailBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final SettingOptionView personAssistantChatStickyTop;

  @NonNull
  public final LinearLayout personAssistantDetailLin;

  @NonNull
  public final TextView personAssistantIntroduce;

  @NonNull
  public final TextView personAssistantSkillIntroduce;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  /**
   * Only stores the references and checks none of them, so the non-null guarantee holds only for
   * instances made by bind.
   */
  public PersonAssistantDetailBinding(@NonNull LinearLayout rootView,
      @NonNull SettingOptionView personAssistantChatStickyTop,
      @NonNull LinearLayout personAssistantDetailLin,
      @NonNull TextView personAssistantIntroduce,
      @NonNull TextView personAssistantSkillIntroduce,
      @NonNull SwipeRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.personAssistantChatStickyTop = personAssistantChatStickyTop;
    this.personAssistantDetailLin = personAssistantDetailLin;
    this.personAssistantIntroduce = personAssistantIntroduce;
    this.personAssistantSkillIntroduce = personAssistantSkillIntroduce;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PersonAssistantDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * LayoutInflater is called with attachToParent false, which returns the inflated root itself and
   * lets parent provide layout parameters. addView then attaches the root when requested; with
   * attachToParent true and parent null, addView throws NullPointerException.
   */
  @NonNull
  public static PersonAssistantDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.p_person_assistant_detail_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PersonAssistantDetailBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup jump to the shared error path with break, and id
    // holds the last ID tried. For example, if person_assistant_introduce is absent, the first two
    // lookups succeed and the exception names that ID.
    missingId: {
      id = R.id.person_assistant_chat_sticky_top;
      SettingOptionView personAssistantChatStickyTop = rootView.findViewById(id);
      if (personAssistantChatStickyTop == null) {
        break missingId;
      }

      id = R.id.person_assistant_detail_lin;
      LinearLayout personAssistantDetailLin = rootView.findViewById(id);
      if (personAssistantDetailLin == null) {
        break missingId;
      }

      id = R.id.person_assistant_introduce;
      TextView personAssistantIntroduce = rootView.findViewById(id);
      if (personAssistantIntroduce == null) {
        break missingId;
      }

      id = R.id.person_assistant_skill_introduce;
      TextView personAssistantSkillIntroduce = rootView.findViewById(id);
      if (personAssistantSkillIntroduce == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SwipeRefreshLayout refreshLayout = rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      // The root cast happens only now, so a non-LinearLayout root yields ClassCastException after
      // all lookups have passed.
      return new PersonAssistantDetailBinding((LinearLayout) rootView,
          personAssistantChatStickyTop, personAssistantDetailLin, personAssistantIntroduce,
          personAssistantSkillIntroduce, refreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
