/*
 * Binds the view_rich_voice layout, a LinearLayout root holding a length TextView and two
 * ImageViews for play and waveform. inflate builds the tree and passes its root to bind, which
 * exposes the root twice, as rootView and container, and looks up the three children by ID,
 * stopping at the first absent one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

public final class ViewRichVoiceBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    /**
     * Same object as rootView; bind gets it by casting the root, not by lookup.
     */
    @NonNull
    public final LinearLayout container;

    @NonNull
    public final TextView voiceLength;

    @NonNull
    public final ImageView voicePlay;

    @NonNull
    public final ImageView voiceWaveform;

    public ViewRichVoiceBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container,
            @NonNull TextView voiceLength, @NonNull ImageView voicePlay,
            @NonNull ImageView voiceWaveform) {
        this.rootView = rootView;
        this.container = container;
        this.voiceLength = voiceLength;
        this.voicePlay = voicePlay;
        this.voiceWaveform = voiceWaveform;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewRichVoiceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewRichVoiceBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so parent only lends layout params; addView below needs a non-null
        // parent when attachToParent is true.
        View root = inflater.inflate(R.layout.view_rich_voice, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewRichVoiceBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first one missing is reported by its resource name.
        int id;
        missingId: {
            // The cast comes before any lookup, so a root that is not a LinearLayout throws
            // ClassCastException before any ID is checked; id is still unassigned here, and every
            // path to the report below passes through a lookup that sets it.
            LinearLayout container = (LinearLayout) rootView;

            id = R.id.voice_length;
            TextView voiceLength = rootView.findViewById(id);
            if (voiceLength == null) {
                break missingId;
            }

            id = R.id.voice_play;
            ImageView voicePlay = rootView.findViewById(id);
            if (voicePlay == null) {
                break missingId;
            }

            id = R.id.voice_waveform;
            ImageView voiceWaveform = rootView.findViewById(id);
            if (voiceWaveform == null) {
                break missingId;
            }

            return new ViewRichVoiceBinding((LinearLayout) rootView, container, voiceLength,
                    voicePlay, voiceWaveform);
        }
        // For example, with voice_play missing, its name is reported and voice_waveform is never
        // looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
