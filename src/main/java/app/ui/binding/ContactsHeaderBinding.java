/*
 * Inflates or wraps the contacts header layout and holds typed references to its fourteen views,
 * including a nested binding for the search box. Callers create an instance with inflate, which
 * builds the layout from R.layout.p_contacts_header, or with bind, which takes a view tree that
 * already exists. bind looks up each child view by ID in a fixed order and builds the binding only
 * once every lookup has succeeded. If any lookup fails, it throws a NullPointerException that
 * names the missing ID.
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
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

/**
 * Every field is final and set once in the constructor, so a binding stays tied to the view tree
 * it was created from and is never re-pointed at another one.
 */
public final class ContactsHeaderBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatImageButton assistantImage;

  @NonNull
  public final LinearLayoutCompat fileTranLayout;

  @NonNull
  public final AppCompatImageButton groupButton;

  @NonNull
  public final LinearLayoutCompat groupLayout;

  @NonNull
  public final LinearLayoutCompat navLayout;

  @NonNull
  public final AppCompatImageButton organizationButton;

  @NonNull
  public final LinearLayoutCompat organizationLayout;

  @NonNull
  public final AppCompatImageButton pcImage;

  @NonNull
  public final RelativeLayout personAssistantLayout;

  @NonNull
  public final TextView personAssistantName;

  /**
   * Holds a nested binding rather than a raw view, because the view found under the search ID is
   * wrapped by SearchBinding.bind before it is stored here.
   */
  @NonNull
  public final SearchBinding search;

  @NonNull
  public final AppCompatImageButton serviceNoButton;

  @NonNull
  public final LinearLayoutCompat serviceNoLayout;

  public ContactsHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageButton assistantImage,
      @NonNull LinearLayoutCompat fileTranLayout, @NonNull AppCompatImageButton groupButton,
      @NonNull LinearLayoutCompat groupLayout, @NonNull LinearLayoutCompat navLayout,
      @NonNull AppCompatImageButton organizationButton,
      @NonNull LinearLayoutCompat organizationLayout, @NonNull AppCompatImageButton pcImage,
      @NonNull RelativeLayout personAssistantLayout, @NonNull TextView personAssistantName,
      @NonNull SearchBinding search, @NonNull AppCompatImageButton serviceNoButton,
      @NonNull LinearLayoutCompat serviceNoLayout) {
    this.rootView = rootView;
    this.assistantImage = assistantImage;
    this.fileTranLayout = fileTranLayout;
    this.groupButton = groupButton;
    this.groupLayout = groupLayout;
    this.navLayout = navLayout;
    this.organizationButton = organizationButton;
    this.organizationLayout = organizationLayout;
    this.pcImage = pcImage;
    this.personAssistantLayout = personAssistantLayout;
    this.personAssistantName = personAssistantName;
    this.search = search;
    this.serviceNoButton = serviceNoButton;
    this.serviceNoLayout = serviceNoLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactsHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflater has no parent to build the root's layout parameters from,
    // and the root's layout_* attributes from the XML are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached, even when attachToParent is true, so that the parent can still
    // supply layout parameters. The view is then added by hand below. parent must be non-null when
    // attachToParent is true, because addView is called on it.
    View root = inflater.inflate(R.layout.p_contacts_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactsHeaderBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // Each lookup first records its ID in id and then breaks out of this labeled block on null.
    // Code after the block therefore runs only on failure and knows which ID was missing.
    missingId: {
      id = R.id.assistant_image;
      AppCompatImageButton assistantImage = rootView.findViewById(R.id.assistant_image);
      if (assistantImage == null) {
        break missingId;
      }

      id = R.id.file_tran_layout;
      LinearLayoutCompat fileTranLayout = rootView.findViewById(R.id.file_tran_layout);
      if (fileTranLayout == null) {
        break missingId;
      }

      id = R.id.group_ib;
      AppCompatImageButton groupButton = rootView.findViewById(R.id.group_ib);
      if (groupButton == null) {
        break missingId;
      }

      id = R.id.group_layout;
      LinearLayoutCompat groupLayout = rootView.findViewById(R.id.group_layout);
      if (groupLayout == null) {
        break missingId;
      }

      id = R.id.nav_layout;
      LinearLayoutCompat navLayout = rootView.findViewById(R.id.nav_layout);
      if (navLayout == null) {
        break missingId;
      }

      id = R.id.organization_ib;
      AppCompatImageButton organizationButton = rootView.findViewById(R.id.organization_ib);
      if (organizationButton == null) {
        break missingId;
      }

      id = R.id.organization_layout;
      LinearLayoutCompat organizationLayout = rootView.findViewById(R.id.organization_layout);
      if (organizationLayout == null) {
        break missingId;
      }

      id = R.id.pc_image;
      AppCompatImageButton pcImage = rootView.findViewById(R.id.pc_image);
      if (pcImage == null) {
        break missingId;
      }

      id = R.id.person_assistant_layout;
      RelativeLayout personAssistantLayout = rootView.findViewById(R.id.person_assistant_layout);
      if (personAssistantLayout == null) {
        break missingId;
      }

      id = R.id.person_assistant_name;
      TextView personAssistantName = rootView.findViewById(R.id.person_assistant_name);
      if (personAssistantName == null) {
        break missingId;
      }

      // This ID comes from a different R class than the rest, and the error message will name it
      // under that class's resource package.
      id = com.exmidea.R.id.search;
      View search = rootView.findViewById(com.exmidea.R.id.search);
      if (search == null) {
        break missingId;
      }
      // The nested binding is created as soon as its root view is found, before the two service
      // views are checked, so any failure inside it comes first.
      SearchBinding binding_search = SearchBinding.bind(search);

      id = R.id.service_no_ib;
      AppCompatImageButton serviceNoButton = rootView.findViewById(R.id.service_no_ib);
      if (serviceNoButton == null) {
        break missingId;
      }

      id = R.id.service_no_layout;
      LinearLayoutCompat serviceNoLayout = rootView.findViewById(R.id.service_no_layout);
      if (serviceNoLayout == null) {
        break missingId;
      }

      // The cast to LinearLayout happens only after every lookup has succeeded. A root of another
      // type raises ClassCastException instead of the missing-view error.
      return new ContactsHeaderBinding((LinearLayout) rootView, assistantImage, fileTranLayout,
          groupButton, groupLayout, navLayout, organizationButton, organizationLayout, pcImage,
          personAssistantLayout, personAssistantName, binding_search, serviceNoButton,
          serviceNoLayout);
    }
    // For example, if group_ib is absent, id still holds R.id.group_ib at the break, and the
    // message ends with its full resource name, such as package:id/group_ib.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
