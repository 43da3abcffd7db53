// Stand-in for rangers.sdk.RangersLogger (DataRangers AppLog ILogger, renamed package, not served).
package rangers.sdk;

public interface RangersLogger {
    void log(String msg, Throwable e);
}
