package app.eventbus.netdiagnosis;

/** Told, on the main thread, of each diagnosis step's text and then of the whole report. */
public interface NetDiagnoListener {

    void onNetDiagnoUpdated(String step);

    void onNetDiagnoFinished(String formattedString);
}
