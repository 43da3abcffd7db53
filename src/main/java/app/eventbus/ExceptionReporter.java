package app.eventbus;

/**
 * Reports a caught exception to the crash service; the application implements it.
 */
public interface ExceptionReporter {
    void reportException(Throwable throwable);
}
