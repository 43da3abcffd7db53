/*
 * Connects the inflated layout to the fragment's public view fields using ButterKnife. The
 * constructor looks up each view by id and casts it to the field's type, and unbind clears both
 * the fields and the stored target.
 */
package com.drarezo.session.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drarezo.session.widget.VoiceRecognizeImage;
import com.branoro.mmp2.R;

import butterknife.internal.Utils;

public class ChatVoiceToTextFragment_ViewBinding implements Unbinder {
  public ChatVoiceToTextFragment target;

  @UiThread
  public ChatVoiceToTextFragment_ViewBinding(ChatVoiceToTextFragment target, View source) {
    this.target = target;

    target.btnVoice = Utils.findRequiredViewAsType(source, R.id.btn_voice, "field 'btnVoice'", VoiceRecognizeImage.class);
    target.tvLanguage = Utils.findRequiredViewAsType(source, R.id.tv_current_language, "field 'tvLanguage'", TextView.class);
    target.tvPress = Utils.findRequiredViewAsType(source, R.id.tv_press, "field 'tvPress'", TextView.class);
    // btnClear and btnSend are kept as plain View, so no cast is done.
    target.btnClear = Utils.findRequiredView(source, R.id.btn_clear, "field 'btnClear'");
    target.btnSend = Utils.findRequiredView(source, R.id.btn_send, "field 'btnSend'");
    target.iconT = Utils.findRequiredViewAsType(source, R.id.icon_t, "field 'iconT'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatVoiceToTextFragment target = this.target;
    // A second unbind throws, because target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnVoice = null;
    target.tvLanguage = null;
    target.tvPress = null;
    target.btnClear = null;
    target.btnSend = null;
    target.iconT = null;
  }
}
