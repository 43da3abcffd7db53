/*
 * Stand-in for the speech recognition engine's result (see SpeechManager): whether it succeeded,
 * the texts it recognised, and why it failed.
 */
package app.core.speech;

public class SpeechResult {
    boolean success;
    String errorMessage;
    String[] results;

    public boolean isSuccess() {
        return success;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String[] getResults() {
        return results;
    }
}
