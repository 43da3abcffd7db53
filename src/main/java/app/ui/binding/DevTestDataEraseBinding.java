/*
 * Binds the dev_test_data_erase layout's root LinearLayout, its three buttons and its result text
 * view into final fields. Callers inflate the layout through either inflate overload or pass an
 * existing root to bind; every path ends in bind, which returns a binding only when all four ids
 * resolve and otherwise throws naming the first missing one.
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

/**
 * 数据清除测试界面
 */
public final class DevTestDataEraseBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final Button failBtn;

  @NonNull
  public final Button okBtn;

  @NonNull
  public final Button queryBtn;

  @NonNull
  public final TextView resultText;

  public DevTestDataEraseBinding(@NonNull LinearLayout root, @NonNull Button failBtn,
      @NonNull Button okBtn, @NonNull Button queryBtn, @NonNull TextView resultText) {
    this.root = root;
    this.failBtn = failBtn;
    this.okBtn = okBtn;
    this.queryBtn = queryBtn;
    this.resultText = resultText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static DevTestDataEraseBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater generates no layout params for the root from its XML
    // layout_* attributes, and the view is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DevTestDataEraseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dev_test_data_erase, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DevTestDataEraseBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in the order failBtn, okBtn, queryBtn, resultTv; if both okBtn and resultTv
      // are missing, only okBtn is reported because the first break ends the search.
      id = R.id.failBtn;
      Button failBtn = rootView.findViewById(R.id.failBtn);
      if (failBtn == null) {
        break missingId;
      }

      id = R.id.okBtn;
      Button okBtn = rootView.findViewById(R.id.okBtn);
      if (okBtn == null) {
        break missingId;
      }

      id = R.id.queryBtn;
      Button queryBtn = rootView.findViewById(R.id.queryBtn);
      if (queryBtn == null) {
        break missingId;
      }

      id = R.id.resultTv;
      TextView resultText = rootView.findViewById(R.id.resultTv);
      if (resultText == null) {
        break missingId;
      }

      return new DevTestDataEraseBinding((LinearLayout) rootView, failBtn, okBtn, queryBtn,
          resultText);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the
    // NullPointerException carries that name rather than the raw int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
