package app.util;

/** A destination of Logger's messages; each writer filters for itself. */
public interface LogWriter {

    boolean isLoggable(int logLevel, String tag);

    void write(int logLevel, String tag, String msg);
}
