package app.util;

/** A {@link LogWriter} that forwards writes to a delegate {@link LockerConfig}. */
public class ForwardingLogWriter implements LogWriter {
  public final LockerConfig delegate;

  public ForwardingLogWriter(LockerConfig writer) {
    // A null delegate fails here with a NullPointerException instead of on the first write.
    if (null == writer) {
      throw null;
    }
    this.delegate = writer;
  }

  @Override
  public boolean isLoggable(int logLevel, String tag) {
    return true;
  }

  @Override
  public void write(int logLevel, String tag, String msg) {
    delegate.write(logLevel, tag, msg);
  }
}
