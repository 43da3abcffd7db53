/*
 * Uses ButterKnife to bind btn_voice and tv_press from a layout into the matching public fields of
 * ChatVoiceOnlyFragment. unbind sets both fields to null and throws if it is called a second time.
 */
package com.drarezo.session.chat;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drarezo.session.widget.VoiceRecognizeImage;
import com.branoro.mmp2.R;

import butterknife.internal.Utils;

public class ChatVoiceOnlyFragment_ViewBinding implements Unbinder {
  public ChatVoiceOnlyFragment target;

  @UiThread
  public ChatVoiceOnlyFragment_ViewBinding(ChatVoiceOnlyFragment target, View source) {
    this.target = target;

    target.btnVoice = Utils.findRequiredViewAsType(source, R.id.btn_voice, "field 'btnVoice'", VoiceRecognizeImage.class);
    target.tvPress = Utils.findRequiredViewAsType(source, R.id.tv_press, "field 'tvPress'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatVoiceOnlyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnVoice = null;
    target.tvPress = null;
  }
}
