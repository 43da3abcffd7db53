/*
 * Creates the single RichTextStringBuilder on the application context. It fills the audio and
 * power services, the application, the context and the shared audio player before running
 * afterInject.
 */
package com.branoro.bean;

import android.content.Context;
import android.media.AudioManager;
import android.os.PowerManager;

import com.lannonix.unicorn.RooyeeApplication_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RichTextStringBuilder_
    extends RichTextStringBuilder
{

    private static RichTextStringBuilder_ instance_;
    private Context context_;

    private RichTextStringBuilder_(Context context) {
        context_ = context;
    }

    public static RichTextStringBuilder_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new RichTextStringBuilder_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        audioManager = ((AudioManager) context_.getSystemService(Context.AUDIO_SERVICE));
        powerManager = ((PowerManager) context_.getSystemService(Context.POWER_SERVICE));
        application = RooyeeApplication_.getInstance();
        context = context_;
        // Uses the same RooyeeAudioPlayer singleton as every other caller of
        // RooyeeAudioPlayer_.getInstance_, so playback state is shared.
        audioPlayer = RooyeeAudioPlayer_.getInstance_(context_);
        // Runs last, so afterInject sees every field set.
        afterInject();
    }
}
