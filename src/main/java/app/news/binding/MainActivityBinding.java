/*
 * Binds the activity_news_main layout: a LinearLayout root, four radio buttons, a RadioGroup and a
 * ViewPager. inflate creates the view tree and delegates to bind. bind checks the buttons first,
 * then the group, then the pager, stopping at the first ID that yields no view.
 */
package app.news.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.branoro.news.R;
import com.branoro.news.R.ViewIds;

public final class MainActivityBinding implements ViewBinding {
  /**
   * Layout root, returned by getRoot with its LinearLayout type.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final RadioButton innewsButton;

  @NonNull
  public final RadioButton noticeButton;

  @NonNull
  public final RadioButton outnewsButton;

  @NonNull
  public final RadioButton recommendButton;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final ViewPager viewPager;

  public MainActivityBinding(@NonNull LinearLayout root, @NonNull RadioButton innewsButton,
      @NonNull RadioButton noticeButton, @NonNull RadioButton outnewsButton,
      @NonNull RadioButton recommendButton, @NonNull RadioGroup radioGroup,
      @NonNull ViewPager viewPager) {
    this.root = root;
    this.innewsButton = innewsButton;
    this.noticeButton = noticeButton;
    this.outnewsButton = outnewsButton;
    this.recommendButton = recommendButton;
    this.radioGroup = radioGroup;
    this.viewPager = viewPager;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, is used only for layout parameters during inflation. Attaching is left
    // to the check below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_news_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainActivityBinding bind(@NonNull View rootView) {
    // Holds the name of the view looked up last, reported if it is missing.
    String missingId;
    // Labelled block: a break skips the return and lands on the throw, carrying the name of the
    // view that was null.
    missingId: {
      missingId = "rbInnews";
      // findViewById searches rootView and its descendants, so each button may sit at any depth
      // below the root.
      RadioButton innewsButton = rootView.findViewById(ViewIds.rb_innews);
      if (innewsButton == null) {
        break missingId;
      }

      missingId = "rbNotice";
      RadioButton noticeButton = rootView.findViewById(ViewIds.rb_notice);
      if (noticeButton == null) {
        break missingId;
      }

      missingId = "rbOutnews";
      RadioButton outnewsButton = rootView.findViewById(ViewIds.rb_outnews);
      if (outnewsButton == null) {
        break missingId;
      }

      missingId = "rbRecommend";
      RadioButton recommendButton = rootView.findViewById(ViewIds.rb_recommend);
      if (recommendButton == null) {
        break missingId;
      }

      missingId = "rg";
      RadioGroup radioGroup = rootView.findViewById(ViewIds.rg);
      if (radioGroup == null) {
        break missingId;
      }

      missingId = "vpContainer";
      ViewPager viewPager = rootView.findViewById(ViewIds.vp_container);
      if (viewPager == null) {
        break missingId;
      }

      // Casting assumes the layout's root is a LinearLayout; otherwise this throws
      // ClassCastException.
      return new MainActivityBinding((LinearLayout) rootView, innewsButton, noticeButton,
          outnewsButton, recommendButton, radioGroup, viewPager);
    }
    // The reported names are not the field names: a missing rb_innews view reports "rbInnews",
    // while the field is innewsButton.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
