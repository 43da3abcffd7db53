/*
 * Stand-in for the speech recognition engine the chat's speech-to-text calls (a native/cloud
 * engine that cannot run here). It recognises nothing: every recording gets a failed result
 * saying so, which the chat shows as it shows any failed recognition.
 */
package app.core.speech;

import com.google.gson.Gson;

import java.io.File;

public class SpeechManager {
    private static final SpeechManager INSTANCE = new SpeechManager();

    public static SpeechManager getInstance() {
        return INSTANCE;
    }

    /** Returns the SpeechResult JSON for the recording. */
    public String recognize(File file) {
        SpeechResult result = new SpeechResult();
        result.success = false;
        result.errorMessage = file.exists() ? "Speech recognition is not available" : "Recording not found";
        result.results = new String[0];
        return new Gson().toJson(result);
    }
}
