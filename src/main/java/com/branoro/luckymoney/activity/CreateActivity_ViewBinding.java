/*
 * Binds CreateActivity's view fields to views found by id and attaches click listeners that call
 * its handler methods. It also loads the activity's two greeting string arrays. Every lookup is
 * required and throws when an id is missing, so the constructor must run after the content view is
 * set. unbind reverses the binding: it nulls every view field, detaches the six listeners and
 * drops the activity, and it may run only once.
 */
package com.branoro.luckymoney.activity;

import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.branoro.luckymoney.R;

/** Wires CreateActivity's bound views and click handlers, and undoes all of it in unbind. */
public class CreateActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a null here marks the bindings as already cleared.
   */
  private CreateActivity target;

  /**
   * Holds the six views that get click listeners, in binding order, so unbind can detach exactly
   * those. The size must equal the number of listeners the constructor sets.
   */
  private final View[] clickViews = new View[6];

  @UiThread
  public CreateActivity_ViewBinding(CreateActivity target) {
    // Uses the window's decor view as the root for every lookup, so the activity's content must
    // already be in place.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateActivity_ViewBinding(final CreateActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException when the id is absent or the view has
    // the wrong type, naming the quoted field in the message.
    target.viewIndicator = Utils.findRequiredViewAsType(source, R.id.lm_create_indicator, "field 'viewIndicator'", View.class);
    // A view that is both a field and a click target is looked up once and then cast, so the
    // stored field and the listener's view are the same object.
    view = Utils.findRequiredView(source, R.id.lm_create_type1, "field 'type1Tv' and method 'clickType1'");
    target.type1Tv = Utils.castView(view, R.id.lm_create_type1, "field 'type1Tv'", TextView.class);
    // Recorded in slot 0 so that unbind can clear this listener later.
    clickViews[0] = view;
    // ButterKnife's DebouncingOnClickListener drops further clicks until the main thread has
    // finished with the current one, then calls the activity's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickType1();
      }
    });
    view = Utils.findRequiredView(source, R.id.lm_create_type2, "field 'type2Tv' and method 'clickType2'");
    target.type2Tv = Utils.castView(view, R.id.lm_create_type2, "field 'type2Tv'", TextView.class);
    clickViews[1] = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickType2();
      }
    });
    view = Utils.findRequiredView(source, R.id.lm_create_type3, "field 'type3Tv' and method 'clickType3'");
    target.type3Tv = Utils.castView(view, R.id.lm_create_type3, "field 'type3Tv'", TextView.class);
    clickViews[2] = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickType3();
      }
    });
    // Plain fields are found and typed in one step and get no listener.
    target.lmCreateSv = Utils.findRequiredViewAsType(source, R.id.lm_create_sv, "field 'lmCreateSv'", ScrollView.class);
    target.quantityEt = Utils.findRequiredViewAsType(source, R.id.lm_create_quantity_et, "field 'quantityEt'", EditText.class);
    target.quantityLayout = Utils.findRequiredViewAsType(source, R.id.lm_create_quantity_layout, "field 'quantityLayout'", View.class);
    target.layoutQuantityEdit = Utils.findRequiredViewAsType(source, R.id.lm_create_quantity_layout_edit, "field 'layoutQuantityEdit'", View.class);
    target.quantityTipsTv = Utils.findRequiredViewAsType(source, R.id.lm_create_quantity_tips_tv, "field 'quantityTipsTv'", TextView.class);
    // The member chooser row is both the layoutChoose field and the trigger of clickChooseMember;
    // it takes slot 3.
    view = Utils.findRequiredView(source, R.id.lm_create_choose_layout, "field 'layoutChoose' and method 'clickChooseMember'");
    target.layoutChoose = Utils.castView(view, R.id.lm_create_choose_layout, "field 'layoutChoose'", View.class);
    clickViews[3] = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickChooseMember();
      }
    });
    target.ivChoose = Utils.findRequiredViewAsType(source, R.id.lm_create_choose_iv, "field 'ivChoose'", ImageView.class);
    target.tvChooseTip = Utils.findRequiredViewAsType(source, R.id.tv_choose_tip, "field 'tvChooseTip'", TextView.class);
    target.greetingEt = Utils.findRequiredViewAsType(source, R.id.lm_create_greeting_et, "field 'greetingEt'", EditText.class);
    target.quantityTv = Utils.findRequiredViewAsType(source, R.id.lm_create_quantity_tv, "field 'quantityTv'", TextView.class);
    target.totalEt = Utils.findRequiredViewAsType(source, R.id.lm_create_total_et, "field 'totalEt'", EditText.class);
    target.sumTv = Utils.findRequiredViewAsType(source, R.id.lm_create_sum_tv, "field 'sumTv'", TextView.class);
    target.changeLayout = Utils.findRequiredViewAsType(source, R.id.lm_create_change_layout, "field 'changeLayout'", View.class);
    target.layoutError = Utils.findRequiredViewAsType(source, R.id.lm_create_error_layout, "field 'layoutError'", View.class);
    target.layoutRoot = Utils.findRequiredViewAsType(source, R.id.lm_create_root_rl, "field 'layoutRoot'", View.class);
    target.errorTv = Utils.findRequiredViewAsType(source, R.id.lm_create_error_tv, "field 'errorTv'", TextView.class);
    target.summitBtn = Utils.findRequiredViewAsType(source, R.id.lm_create_summit_btn, "field 'summitBtn'", Button.class);
    target.lmCreateGeTv = Utils.findRequiredViewAsType(source, R.id.lm_create_ge_tv, "field 'lmCreateGeTv'", TextView.class);
    target.totalTv = Utils.findRequiredViewAsType(source, R.id.lm_create_total_tv, "field 'totalTv'", TextView.class);
    target.totalTipsTv = Utils.findRequiredViewAsType(source, R.id.lm_create_total_tips_tv, "field 'totalTipsTv'", TextView.class);
    target.totalIv = Utils.findRequiredViewAsType(source, R.id.lm_create_total_iv, "field 'totalIv'", ImageView.class);
    target.lmCreateYuanTv = Utils.findRequiredViewAsType(source, R.id.lm_create_yuan_tv, "field 'lmCreateYuanTv'", TextView.class);
    // The cover row is both the layoutCover field and the trigger of chooseCover; it takes slot 4.
    view = Utils.findRequiredView(source, R.id.lm_create_cover_layout, "field 'layoutCover' and method 'chooseCover'");
    target.layoutCover = Utils.castView(view, R.id.lm_create_cover_layout, "field 'layoutCover'", View.class);
    clickViews[4] = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseCover();
      }
    });
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.lm_create_cover_iv, "field 'ivCover'", ImageView.class);
    target.tvCoverTip = Utils.findRequiredViewAsType(source, R.id.lm_create_cover_tv, "field 'tvCoverTip'", TextView.class);
    // The greeting chooser is bound only for its click, so it has no field for unbind to null; it
    // fills the last slot, 5.
    view = Utils.findRequiredView(source, R.id.lm_create_greeting_choose, "method 'clickChoose'");
    clickViews[5] = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickChoose();
      }
    });

    // Resources come from the source view's context. The two greeting arrays are loaded once here,
    // and unbind does not clear them.
    Resources res = source.getContext().getResources();
    target.lmGreetingArr = res.getStringArray(R.array.lm_greeting);
    target.lmGreetingTypeArr = res.getStringArray(R.array.lm_greeting_type);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateActivity target = this.target;
    // A second unbind throws IllegalStateException because the first one has already nulled
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound view field, so the activity stops holding its views; the two string arrays
    // stay set.
    target.viewIndicator = null;
    target.type1Tv = null;
    target.type2Tv = null;
    target.type3Tv = null;
    target.lmCreateSv = null;
    target.quantityEt = null;
    target.quantityLayout = null;
    target.layoutQuantityEdit = null;
    target.quantityTipsTv = null;
    target.layoutChoose = null;
    target.ivChoose = null;
    target.tvChooseTip = null;
    target.greetingEt = null;
    target.quantityTv = null;
    target.totalEt = null;
    target.sumTv = null;
    target.changeLayout = null;
    target.layoutError = null;
    target.layoutRoot = null;
    target.errorTv = null;
    target.summitBtn = null;
    target.lmCreateGeTv = null;
    target.totalTv = null;
    target.totalTipsTv = null;
    target.totalIv = null;
    target.lmCreateYuanTv = null;
    target.layoutCover = null;
    target.ivCover = null;
    target.tvCoverTip = null;

    // Each listener calls a method on target, so detaching it drops its reference to the activity.
    // The loop expects all six slots to be filled, which the constructor does before it returns.
    for (int i = 0; i < clickViews.length; i++) {
      clickViews[i].setOnClickListener(null);
      clickViews[i] = null;
    }
  }
}
