/*
 * Binds the vcard screen layout: inflate builds the view tree and hands it to bind, which looks up
 * 51 child views by id, each cast to the widget type of its field, and passes them with the
 * RelativeLayout root to the constructor. Every child is required: the lookups run in a fixed
 * order, and the first null ends the search with a NullPointerException naming that id, so later
 * ids are not checked. Callers read the public final fields directly; the binding holds view
 * references only and keeps no other state.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

public final class VcardBinding implements ViewBinding {
  /**
   * This is the inflated layout's root; bind casts the passed view to RelativeLayout, so the
   * layout's top element must be one.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView account;

  @NonNull
  public final LinearLayout accountLl;

  /**
   * addOrDel and startChat, bound from add_or_del and start_chat, are RelativeLayouts, while
   * tvAddOrDel and tvStartChat are separate TextViews with their own ids.
   */
  @NonNull
  public final RelativeLayout addOrDel;

  @NonNull
  public final TextView address;

  @NonNull
  public final TextView addressTitle;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final LinearLayout containerEmployee;

  @NonNull
  public final LinearLayout containerJobPosition;

  @NonNull
  public final TextView department;

  @NonNull
  public final LinearLayout departmentLl;

  @NonNull
  public final TextView email;

  @NonNull
  public final ImageView emailIv;

  @NonNull
  public final TextView emailTitle;

  @NonNull
  public final TextView employee;

  @NonNull
  public final TextView insideCornet;

  @NonNull
  public final ImageView insideCornetCall;

  @NonNull
  public final TextView insideCornetTitle;

  @NonNull
  public final TextView jobPosition;

  @NonNull
  public final LinearLayout llVcardExt;

  /**
   * This is the only ScrollView in the binding; if main_layout is declared as another container
   * type, the assignment from findViewById in bind throws ClassCastException.
   */
  @NonNull
  public final ScrollView mainLayout;

  @NonNull
  public final LinearLayout majorLayout;

  /**
   * This field and the next two are looked up under ids whose names do not match the field names,
   * so searching the layout for the field name will not find them.
   */
  @NonNull
  public final TextView companyCornet;

  @NonNull
  public final ImageView companyCornetCall;

  @NonNull
  public final TextView companyCornetTitle;

  @NonNull
  public final TextView mobile;

  @NonNull
  public final ImageView mobileCall;

  @NonNull
  public final TextView mobileTitle;

  @NonNull
  public final TextView phone;

  @NonNull
  public final ImageView phoneCall;

  @NonNull
  public final TextView phoneNo;

  @NonNull
  public final ImageView phoneNoCall;

  @NonNull
  public final TextView phoneNoTitle;

  @NonNull
  public final TextView phoneTitle;

  @NonNull
  public final ImageView settingLanguageNext;

  @NonNull
  public final RelativeLayout startChat;

  @NonNull
  public final TextView tvAddOrDel;

  @NonNull
  public final TextView tvDeptLabel;

  @NonNull
  public final TextView tvFullname;

  @NonNull
  public final TextView tvStartChat;

  @NonNull
  public final RelativeLayout viewEmail;

  @NonNull
  public final RelativeLayout viewMobile;

  @NonNull
  public final RelativeLayout viewPhoneNo;

  @NonNull
  public final RelativeLayout viewTelephone;

  @NonNull
  public final RelativeLayout viewWorkAddress;

  @NonNull
  public final RelativeLayout viewWorkNo;

  @NonNull
  public final LinearLayout vitaeLl;

  @NonNull
  public final TextView workAddress;

  @NonNull
  public final TextView workAddressTitle;

  @NonNull
  public final TextView workNo;

  @NonNull
  public final ImageView workNoCall;

  @NonNull
  public final TextView workNoTitle;

  /**
   * Parameters follow the field declaration order and are stored one to one. Many are TextView or
   * RelativeLayout, so swapping two of the same type still compiles; for example, exchanging the
   * phone and phoneNo arguments would leave the phone field holding the phone_no view.
   */
  public VcardBinding(@NonNull RelativeLayout rootView, @NonNull TextView account,
      @NonNull LinearLayout accountLl, @NonNull RelativeLayout addOrDel, @NonNull TextView address,
      @NonNull TextView addressTitle, @NonNull LinearLayout bottomLayout,
      @NonNull LinearLayout containerEmployee, @NonNull LinearLayout containerJobPosition,
      @NonNull TextView department, @NonNull LinearLayout departmentLl, @NonNull TextView email,
      @NonNull ImageView emailIv, @NonNull TextView emailTitle, @NonNull TextView employee,
      @NonNull TextView insideCornet, @NonNull ImageView insideCornetCall,
      @NonNull TextView insideCornetTitle, @NonNull TextView jobPosition,
      @NonNull LinearLayout llVcardExt, @NonNull ScrollView mainLayout,
      @NonNull LinearLayout majorLayout, @NonNull TextView companyCornet,
      @NonNull ImageView companyCornetCall, @NonNull TextView companyCornetTitle,
      @NonNull TextView mobile, @NonNull ImageView mobileCall, @NonNull TextView mobileTitle,
      @NonNull TextView phone, @NonNull ImageView phoneCall, @NonNull TextView phoneNo,
      @NonNull ImageView phoneNoCall, @NonNull TextView phoneNoTitle,
      @NonNull TextView phoneTitle, @NonNull ImageView settingLanguageNext,
      @NonNull RelativeLayout startChat, @NonNull TextView tvAddOrDel, @NonNull TextView tvDeptLabel,
      @NonNull TextView tvFullname, @NonNull TextView tvStartChat, @NonNull RelativeLayout viewEmail,
      @NonNull RelativeLayout viewMobile, @NonNull RelativeLayout viewPhoneNo,
      @NonNull RelativeLayout viewTelephone, @NonNull RelativeLayout viewWorkAddress,
      @NonNull RelativeLayout viewWorkNo, @NonNull LinearLayout vitaeLl,
      @NonNull TextView workAddress, @NonNull TextView workAddressTitle, @NonNull TextView workNo,
      @NonNull ImageView workNoCall, @NonNull TextView workNoTitle) {
    // Each parameter is stored as the same reference in the field of the same name, with no null
    // check here, so whatever bind or a direct caller passes is what the fields expose.
    this.rootView = rootView;
    this.account = account;
    this.accountLl = accountLl;
    this.addOrDel = addOrDel;
    this.address = address;
    this.addressTitle = addressTitle;
    this.bottomLayout = bottomLayout;
    this.containerEmployee = containerEmployee;
    this.containerJobPosition = containerJobPosition;
    this.department = department;
    this.departmentLl = departmentLl;
    this.email = email;
    this.emailIv = emailIv;
    this.emailTitle = emailTitle;
    this.employee = employee;
    this.insideCornet = insideCornet;
    this.insideCornetCall = insideCornetCall;
    this.insideCornetTitle = insideCornetTitle;
    this.jobPosition = jobPosition;
    this.llVcardExt = llVcardExt;
    this.mainLayout = mainLayout;
    this.majorLayout = majorLayout;
    this.companyCornet = companyCornet;
    this.companyCornetCall = companyCornetCall;
    this.companyCornetTitle = companyCornetTitle;
    this.mobile = mobile;
    this.mobileCall = mobileCall;
    this.mobileTitle = mobileTitle;
    this.phone = phone;
    this.phoneCall = phoneCall;
    this.phoneNo = phoneNo;
    this.phoneNoCall = phoneNoCall;
    this.phoneNoTitle = phoneNoTitle;
    this.phoneTitle = phoneTitle;
    this.settingLanguageNext = settingLanguageNext;
    this.startChat = startChat;
    this.tvAddOrDel = tvAddOrDel;
    this.tvDeptLabel = tvDeptLabel;
    this.tvFullname = tvFullname;
    this.tvStartChat = tvStartChat;
    this.viewEmail = viewEmail;
    this.viewMobile = viewMobile;
    this.viewPhoneNo = viewPhoneNo;
    this.viewTelephone = viewTelephone;
    this.viewWorkAddress = viewWorkAddress;
    this.viewWorkNo = viewWorkNo;
    this.vitaeLl = vitaeLl;
    this.workAddress = workAddress;
    this.workAddressTitle = workAddressTitle;
    this.workNo = workNo;
    this.workNoCall = workNoCall;
    // All 52 fields are final and assigned exactly once here, so a binding's view references
    // cannot change after construction.
    this.workNoTitle = workNoTitle;
  }

  /**
   * This returns the RelativeLayout type rather than View, which the ViewBinding interface allows
   * through a covariant return.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so layout params on the root element are ignored and the root stays
   * unattached; callers adding it to a container must supply params.
   */
  @NonNull
  public static VcardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VcardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params, and attaching is done manually afterwards so that inflate
    // returns the inflated root, which bind needs, rather than the parent.
    View root = inflater.inflate(R.layout.activity_vcard, parent, false);
    // A true flag requires a non-null parent; otherwise addView is called on null and throws
    // NullPointerException before any child lookup.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose subtree holds all 51 ids; findViewById searches the root and its
   * descendants, so a view nested deeper still binds.
   */
  @NonNull
  public static VcardBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported by name.
    int id;
    // The success path returns from inside this labeled block. Every break jumps past it to the
    // error code below, which therefore never runs once all ids are found.
    missingId: {
      // Lookups run in alphabetical order of id name, so when several views are missing, only the
      // one whose name sorts first is reported; for example, account is reported over work_no.
      id = R.id.account;
      // findViewById is generic, so the TextView cast happens at this assignment; a view with this
      // id of another type throws ClassCastException instead of being reported as missing.
      TextView account = rootView.findViewById(R.id.account);
      // A null here means the id is absent from this subtree; break leaves id set to R.id.account,
      // so the message names it.
      if (account == null) {
        break missingId;
      }

      id = R.id.account_ll;
      LinearLayout accountLl = rootView.findViewById(R.id.account_ll);
      if (accountLl == null) {
        break missingId;
      }

      id = R.id.add_or_del;
      RelativeLayout addOrDel = rootView.findViewById(R.id.add_or_del);
      if (addOrDel == null) {
        break missingId;
      }

      id = R.id.address;
      TextView address = rootView.findViewById(R.id.address);
      if (address == null) {
        break missingId;
      }

      id = R.id.address_title;
      TextView addressTitle = rootView.findViewById(R.id.address_title);
      if (addressTitle == null) {
        break missingId;
      }

      id = R.id.bottom_layout;
      LinearLayout bottomLayout = rootView.findViewById(R.id.bottom_layout);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.container_employee;
      LinearLayout containerEmployee = rootView.findViewById(R.id.container_employee);
      if (containerEmployee == null) {
        break missingId;
      }

      id = R.id.container_job_position;
      LinearLayout containerJobPosition = rootView.findViewById(R.id.container_job_position);
      if (containerJobPosition == null) {
        break missingId;
      }

      id = R.id.department;
      TextView department = rootView.findViewById(R.id.department);
      if (department == null) {
        break missingId;
      }

      id = R.id.department_ll;
      LinearLayout departmentLl = rootView.findViewById(R.id.department_ll);
      if (departmentLl == null) {
        break missingId;
      }

      id = R.id.email;
      TextView email = rootView.findViewById(R.id.email);
      if (email == null) {
        break missingId;
      }

      id = R.id.email_iv;
      ImageView emailIv = rootView.findViewById(R.id.email_iv);
      if (emailIv == null) {
        break missingId;
      }

      id = R.id.email_title;
      TextView emailTitle = rootView.findViewById(R.id.email_title);
      if (emailTitle == null) {
        break missingId;
      }

      id = R.id.employee;
      TextView employee = rootView.findViewById(R.id.employee);
      if (employee == null) {
        break missingId;
      }

      // inside_cornet and its _call and _title ids are checked one by one; the binding requires
      // all three rather than treating them as a group.
      id = R.id.inside_cornet;
      TextView insideCornet = rootView.findViewById(R.id.inside_cornet);
      if (insideCornet == null) {
        break missingId;
      }

      id = R.id.inside_cornet_call;
      ImageView insideCornetCall = rootView.findViewById(R.id.inside_cornet_call);
      if (insideCornetCall == null) {
        break missingId;
      }

      id = R.id.inside_cornet_title;
      TextView insideCornetTitle = rootView.findViewById(R.id.inside_cornet_title);
      if (insideCornetTitle == null) {
        break missingId;
      }

      id = R.id.job_position;
      TextView jobPosition = rootView.findViewById(R.id.job_position);
      if (jobPosition == null) {
        break missingId;
      }

      // ll_vcard_ext sorts after job_position because the names are ordered by letter; lookup
      // order does not depend on where the view appears on screen.
      id = R.id.ll_vcard_ext;
      LinearLayout llVcardExt = rootView.findViewById(R.id.ll_vcard_ext);
      if (llVcardExt == null) {
        break missingId;
      }

      id = R.id.main_layout;
      ScrollView mainLayout = rootView.findViewById(R.id.main_layout);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.major_layout;
      LinearLayout majorLayout = rootView.findViewById(R.id.major_layout);
      if (majorLayout == null) {
        break missingId;
      }

      // This lookup sits between major_layout and mobile because of its id name, not because of
      // the field name companyCornet.
      id = R.id.midea_cornet;
      TextView companyCornet = rootView.findViewById(R.id.midea_cornet);
      if (companyCornet == null) {
        break missingId;
      }

      id = R.id.midea_cornet_call;
      ImageView companyCornetCall = rootView.findViewById(R.id.midea_cornet_call);
      if (companyCornetCall == null) {
        break missingId;
      }

      id = R.id.midea_cornet_title;
      TextView companyCornetTitle = rootView.findViewById(R.id.midea_cornet_title);
      if (companyCornetTitle == null) {
        break missingId;
      }

      id = R.id.mobile;
      TextView mobile = rootView.findViewById(R.id.mobile);
      if (mobile == null) {
        break missingId;
      }

      id = R.id.mobile_call;
      ImageView mobileCall = rootView.findViewById(R.id.mobile_call);
      if (mobileCall == null) {
        break missingId;
      }

      id = R.id.mobile_title;
      TextView mobileTitle = rootView.findViewById(R.id.mobile_title);
      if (mobileTitle == null) {
        break missingId;
      }

      // phone and phone_no are separate ids bound to separate fields; each is checked on its own,
      // so removing one from the layout fails bind even if the other remains.
      id = R.id.phone;
      TextView phone = rootView.findViewById(R.id.phone);
      if (phone == null) {
        break missingId;
      }

      id = R.id.phone_call;
      ImageView phoneCall = rootView.findViewById(R.id.phone_call);
      if (phoneCall == null) {
        break missingId;
      }

      id = R.id.phone_no;
      TextView phoneNo = rootView.findViewById(R.id.phone_no);
      if (phoneNo == null) {
        break missingId;
      }

      id = R.id.phone_no_call;
      ImageView phoneNoCall = rootView.findViewById(R.id.phone_no_call);
      if (phoneNoCall == null) {
        break missingId;
      }

      id = R.id.phone_no_title;
      TextView phoneNoTitle = rootView.findViewById(R.id.phone_no_title);
      if (phoneNoTitle == null) {
        break missingId;
      }

      id = R.id.phone_title;
      TextView phoneTitle = rootView.findViewById(R.id.phone_title);
      if (phoneTitle == null) {
        break missingId;
      }

      // Every id, this one included, is required; deleting any of them from the layout makes each
      // bind of this screen throw rather than yield a partial binding.
      id = R.id.setting_language_next;
      ImageView settingLanguageNext = rootView.findViewById(R.id.setting_language_next);
      if (settingLanguageNext == null) {
        break missingId;
      }

      id = R.id.start_chat;
      RelativeLayout startChat = rootView.findViewById(R.id.start_chat);
      if (startChat == null) {
        break missingId;
      }

      id = R.id.tv_add_or_del;
      TextView tvAddOrDel = rootView.findViewById(R.id.tv_add_or_del);
      if (tvAddOrDel == null) {
        break missingId;
      }

      id = R.id.tv_dept_label;
      TextView tvDeptLabel = rootView.findViewById(R.id.tv_dept_label);
      if (tvDeptLabel == null) {
        break missingId;
      }

      id = R.id.tv_fullname;
      TextView tvFullname = rootView.findViewById(R.id.tv_fullname);
      if (tvFullname == null) {
        break missingId;
      }

      id = R.id.tv_start_chat;
      TextView tvStartChat = rootView.findViewById(R.id.tv_start_chat);
      if (tvStartChat == null) {
        break missingId;
      }

      // The six view_ ids are all RelativeLayouts; the cast in each assignment fails with
      // ClassCastException if the layout declares one as another type.
      id = R.id.view_email;
      RelativeLayout viewEmail = rootView.findViewById(R.id.view_email);
      if (viewEmail == null) {
        break missingId;
      }

      id = R.id.view_mobile;
      RelativeLayout viewMobile = rootView.findViewById(R.id.view_mobile);
      if (viewMobile == null) {
        break missingId;
      }

      id = R.id.view_phone_no;
      RelativeLayout viewPhoneNo = rootView.findViewById(R.id.view_phone_no);
      if (viewPhoneNo == null) {
        break missingId;
      }

      id = R.id.view_telephone;
      RelativeLayout viewTelephone = rootView.findViewById(R.id.view_telephone);
      if (viewTelephone == null) {
        break missingId;
      }

      id = R.id.view_work_address;
      RelativeLayout viewWorkAddress = rootView.findViewById(R.id.view_work_address);
      if (viewWorkAddress == null) {
        break missingId;
      }

      id = R.id.view_work_no;
      RelativeLayout viewWorkNo = rootView.findViewById(R.id.view_work_no);
      if (viewWorkNo == null) {
        break missingId;
      }

      id = R.id.vitae_ll;
      LinearLayout vitaeLl = rootView.findViewById(R.id.vitae_ll);
      if (vitaeLl == null) {
        break missingId;
      }

      id = R.id.work_address;
      TextView workAddress = rootView.findViewById(R.id.work_address);
      if (workAddress == null) {
        break missingId;
      }

      id = R.id.work_address_title;
      TextView workAddressTitle = rootView.findViewById(R.id.work_address_title);
      if (workAddressTitle == null) {
        break missingId;
      }

      id = R.id.work_no;
      TextView workNo = rootView.findViewById(R.id.work_no);
      if (workNo == null) {
        break missingId;
      }

      id = R.id.work_no_call;
      ImageView workNoCall = rootView.findViewById(R.id.work_no_call);
      if (workNoCall == null) {
        break missingId;
      }

      // This is the last check; reaching the return below means all 51 views were found.
      id = R.id.work_no_title;
      TextView workNoTitle = rootView.findViewById(R.id.work_no_title);
      if (workNoTitle == null) {
        break missingId;
      }

      // Arguments must keep the constructor's parameter order. The compiler checks only types, so
      // swapping two TextViews such as workNo and workNoTitle would compile and store each view in
      // the other's field.
      return new VcardBinding((RelativeLayout) rootView, account, accountLl, addOrDel, address,
          addressTitle, bottomLayout, containerEmployee, containerJobPosition, department,
          departmentLl, email, emailIv, emailTitle, employee, insideCornet, insideCornetCall,
          insideCornetTitle, jobPosition, llVcardExt, mainLayout, majorLayout, companyCornet,
          companyCornetCall, companyCornetTitle, mobile, mobileCall, mobileTitle, phone, phoneCall,
          phoneNo, phoneNoCall, phoneNoTitle, phoneTitle, settingLanguageNext, startChat,
          tvAddOrDel, tvDeptLabel, tvFullname, tvStartChat, viewEmail, viewMobile, viewPhoneNo,
          viewTelephone, viewWorkAddress, viewWorkNo, vitaeLl, workAddress, workAddressTitle,
          workNo, workNoCall, workNoTitle);
    }
    // id still holds the value set just before the failing lookup; getResourceName turns it into
    // package:type/entry form, so a missing work_no_call is named as id/work_no_call after the
    // package.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a binding with absent
    // children and need no null checks on its fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
