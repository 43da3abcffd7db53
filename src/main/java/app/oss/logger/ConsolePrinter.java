/*
 * Sends log text to standard output and throwables' stack traces to standard error via
 * printStackTrace; the level and tag arguments are accepted but do not appear in the output.
 */
package app.oss.logger;

import com.branoro.oss.logger.Level;
import com.branoro.oss.logger.LogPrinter;

public class ConsolePrinter implements LogPrinter {
    @Override
    public void print(String str, Level level) {
        System.out.println(str);
    }
    
    @Override
    public void print(Throwable th) {
        th.printStackTrace();
    }
    
    @Override
    public void print(String tag, String message, Level level) {
        System.out.println(message);
    }
    
    @Override
    public void print(String str, Throwable th) {
        th.printStackTrace();
    }
}
