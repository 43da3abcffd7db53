/*
 * Binds the contact-create screen, a ScrollView holding several row layouts, their labels, an
 * arrow image, a checkbox and a tips text. bind checks each required view by ID in declaration
 * order and throws at the first one missing. The group row's divider is an included layout wrapped
 * in its own GroupLineBinding. Both inflate overloads inflate the fragment layout and finish with
 * bind, so the public fields and getRoot are ready once either returns.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

public final class ContactCreateBinding implements ViewBinding {
  @NonNull
  public final ScrollView root;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final TextView computerTv;

  @NonNull
  public final LinearLayout contactCommonLl;

  @NonNull
  public final LinearLayout contactComputerLl;

  @NonNull
  public final LinearLayout contactGroupLl;

  /**
   * Nested binding for the view with ID contact_group_ll_line; bind builds it rather than storing
   * a raw View.
   */
  @NonNull
  public final GroupLineBinding contactGroupLlLine;

  @NonNull
  public final LinearLayout contactOrganizationLl;

  @NonNull
  public final LinearLayout contactSessionLl;

  @NonNull
  public final LinearLayout containerOrganization;

  @NonNull
  public final TextView organizationTv;

  @NonNull
  public final TextView tvChooseTips;

  public ContactCreateBinding(@NonNull ScrollView root, @NonNull ImageView arrow,
      @NonNull CheckBox checkbox, @NonNull TextView computerTv,
      @NonNull LinearLayout contactCommonLl, @NonNull LinearLayout contactComputerLl,
      @NonNull LinearLayout contactGroupLl, @NonNull GroupLineBinding contactGroupLlLine,
      @NonNull LinearLayout contactOrganizationLl, @NonNull LinearLayout contactSessionLl,
      @NonNull LinearLayout containerOrganization, @NonNull TextView organizationTv,
      @NonNull TextView tvChooseTips) {
    this.root = root;
    this.arrow = arrow;
    this.checkbox = checkbox;
    this.computerTv = computerTv;
    this.contactCommonLl = contactCommonLl;
    this.contactComputerLl = contactComputerLl;
    this.contactGroupLl = contactGroupLl;
    this.contactGroupLlLine = contactGroupLlLine;
    this.contactOrganizationLl = contactOrganizationLl;
    this.contactSessionLl = contactSessionLl;
    this.containerOrganization = containerOrganization;
    this.organizationTv = organizationTv;
    this.tvChooseTips = tvChooseTips;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return root;
  }

  @NonNull
  public static ContactCreateBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress so that the failure path can name it. It is
    // overwritten at each step, including the step that uses a library R class.
    int id;
    missingId: {
      id = R.id.arrow;
      ImageView arrow = (ImageView) rootView.findViewById(id);
      if (arrow == null) {
        break missingId;
      }

      // This ID comes from a library module's R class, not the app's. The lookup still searches
      // the same view tree and fails the same way if nothing matches.
      id = com.exmidea.R.id.checkbox;
      CheckBox checkbox = (CheckBox) rootView.findViewById(id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.computer_tv;
      TextView computerTv = (TextView) rootView.findViewById(id);
      if (computerTv == null) {
        break missingId;
      }

      id = R.id.contact_common_ll;
      LinearLayout contactCommonLl = (LinearLayout) rootView.findViewById(id);
      if (contactCommonLl == null) {
        break missingId;
      }

      id = R.id.contact_computer_ll;
      LinearLayout contactComputerLl = (LinearLayout) rootView.findViewById(id);
      if (contactComputerLl == null) {
        break missingId;
      }

      id = R.id.contact_group_ll;
      LinearLayout contactGroupLl = (LinearLayout) rootView.findViewById(id);
      if (contactGroupLl == null) {
        break missingId;
      }

      id = R.id.contact_group_ll_line;
      View contactGroupLlLine = rootView.findViewById(id);
      if (contactGroupLlLine == null) {
        break missingId;
      }
      // GroupLineBinding.bind receives the found divider view, and the constructor stores its
      // result. The presence of contact_group_ll_line is checked before the call.
      GroupLineBinding binding_contactGroupLlLine = GroupLineBinding.bind(contactGroupLlLine);

      id = R.id.contact_organization_ll;
      LinearLayout contactOrganizationLl = (LinearLayout) rootView.findViewById(id);
      if (contactOrganizationLl == null) {
        break missingId;
      }

      id = R.id.contact_session_ll;
      LinearLayout contactSessionLl = (LinearLayout) rootView.findViewById(id);
      if (contactSessionLl == null) {
        break missingId;
      }

      id = R.id.container_organization;
      LinearLayout containerOrganization = (LinearLayout) rootView.findViewById(id);
      if (containerOrganization == null) {
        break missingId;
      }

      id = R.id.organization_tv;
      TextView organizationTv = (TextView) rootView.findViewById(id);
      if (organizationTv == null) {
        break missingId;
      }

      id = R.id.tv_choose_tips;
      TextView tvChooseTips = (TextView) rootView.findViewById(id);
      if (tvChooseTips == null) {
        break missingId;
      }

      // Arguments follow constructor order. The root is cast to ScrollView, so a layout with a
      // different root type throws ClassCastException.
      return new ContactCreateBinding((ScrollView) rootView, arrow, checkbox, computerTv,
          contactCommonLl, contactComputerLl, contactGroupLl, binding_contactGroupLlLine,
          contactOrganizationLl, contactSessionLl, containerOrganization, organizationTv,
          tvChooseTips);
    }
    // Reached only by a break. For example, if organization_tv is absent, every earlier check
    // passed, id equals R.id.organization_tv, and the message ends with id/organization_tv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ContactCreateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the platform use the parent for layout
    // parameters without adding the view. The addView call below does the attaching when asked,
    // and it needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_contact_create, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
