/*
 * Writes log lines to hourly files in a configured directory. The constructor makes sure the
 * directory exists and creates it if needed. report filters by level, formats a line and hands its
 * bytes to a coroutine on the logger's own scope. obtainWriter, guarded by fileLock, returns the
 * writer for the current hour, and when the hour or day changes it rotates to a new file built by
 * createWriter.
 */
package unnamed;

import java.io.File;
import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

public final class FileLogger extends LogSink {

  public final ReentrantLock fileLock;
  public final Dispatcher scope;
  public final LogConfig config;
  public final LogLevel minLevel;
  /**
   * Set and cleared together under fileLock in obtainWriter.
   */
  public LogDate currentFileDate;
  public LogFileWriter currentFileWriter;

  public FileLogger(LogConfig config, LogLevel minLevel) {
    this.config = config;
    this.minLevel = minLevel;
    this.fileLock = new ReentrantLock();
    this.scope = LoggerFactory.createScope(1, "examplevendor.logger.file");

    String cacheDir = (String) config.directory;
    String normalizedDir = FileSystemUtils.normalize(cacheDir);
    FileSystemUtils.normalize(FileSystemUtils.resolve(cacheDir, File.separator.concat("..")));
    boolean exists = FileChecks.isExists(normalizedDir);
    boolean isDirectory = FileChecks.isDirectory(normalizedDir);
    FileChecks.canRead(normalizedDir);
    FileChecks.canWrite(normalizedDir);
    // Two cases are reported: an existing path that is not a directory, and a directory that
    // mkdirs cannot create. In both, construction ends with the NullPointerException that throw
    // null raises.
    if (exists) {
      if (!isDirectory) {
        String message = "Failed to init cacheDir(file already exits): " + cacheDir + "!";
        LogHelper.reportLazy(new FailureSupplier(message, 9));
        ErrorReporter.report(message);
        throw null;
      }
    } else if (!new File(normalizedDir).mkdirs()) {
      String message = "Failed to create cacheDir: " + cacheDir + "!";
      LogHelper.reportLazy(new FailureSupplier(message, 9));
      ErrorReporter.report(message);
      throw null;
    }
  }

  // Returns the writer for the current hour, opening a new log file when the hour changes.
  public static final LogFileWriter obtainWriter(FileLogger logger) {
    ReentrantLock lock = logger.fileLock;
    lock.lock();

    LogFileWriter writer;
    try {
      ReentrantLock idLock = RandomIdGenerator.lock;
      UtcTimestamp now = new UtcTimestamp(Objects.requireNonNull(Clock.systemUTC().instant()));
      ZoneId zone = ZoneId.systemDefault();
      LogDate date = LogDateFactory.create(now, ZoneConverter.convert(zone));
      try {
        LocalDateTime dateTime = date.dateTime;
        LogDate lastDate;
        LocalDateTime lastDateTime;
        // A new file is opened when there is no writer or date yet, or when the day of year or the
        // hour differs. Going from 10:59 to 11:00 closes the old writer and opens the file for
        // hour 11.
        if (logger.currentFileWriter == null || (lastDate = logger.currentFileDate) == null
            || (lastDateTime = lastDate.dateTime).getDayOfYear() != dateTime.getDayOfYear()
            || lastDateTime.getHour() != dateTime.getHour()) {
          LogFileWriter previous = logger.currentFileWriter;
          if (previous != null) {
            previous.close();
          }

          LogFileWriter created = logger.createWriter(date);
          created.open(
            new OpenOptions(
              false,
              false
            )
          );

          logger.currentFileDate = date;
          logger.currentFileWriter = created;
        }
        writer = logger.currentFileWriter;
      } catch (Exception ex) {
        ex.printStackTrace();
        logger.currentFileWriter = null;
        logger.currentFileDate = null;
        writer = null;
      }
    } finally {
      lock.unlock();
    }

    return writer;
  }

  /**
   * Messages below minLevel are dropped. The line holds the date, level code, tag and message, and
   * throwable and extra are not written. The write runs in a launched coroutine, so report returns
   * before the bytes reach the file.
   */
  @Override
  public final void report(LogLevel level, String tag, Throwable throwable, String message, String extra) {
    if (level.compareTo(minLevel) >= 0) {
      ReentrantLock lock = RandomIdGenerator.lock;
      UtcTimestamp currentTimestamp = new UtcTimestamp(Objects.requireNonNull(Clock.systemUTC().instant()));
      ZoneId zone = ZoneId.systemDefault();
      LogDate logDate = LogDateFactory.create(currentTimestamp, ZoneConverter.convert(zone));

      String code = level.getCode();
      String logEntry = logDate + " [" + code + "] " + tag + " " + message + "\n";
      byte[] entryBytes = StringMatcher.toBytes(logEntry);

      Dispatcher dispatcher = scope;
      SuspendActionLambda writeTask = new SuspendActionLambda(this, entryBytes, null, 23);

      CoroutineLauncher.launch(EmptyCoroutineScope.INSTANCE, dispatcher, null, writeTask, 2);
    }
  }

  // Log file name: yyyyMMdd_HH.log inside the configured directory.
  public final LogFileWriter createWriter(LogDate date) {
    // The name depends only on year, month, day and hour, so every call within one hour resolves
    // to the same file.
    LocalDateTime dateTime = date.dateTime;
    return new LogFileWriter(FileSystemUtils.resolve((String) config.directory,
        TextBuilders.of(SerialValidator.pad(dateTime.getYear(), 4), SerialValidator.pad(dateTime.getMonthValue(), 2),
            SerialValidator.pad(dateTime.getDayOfMonth(), 2), "_", SerialValidator.pad(dateTime.getHour(), 2))
            .append(".log").toString()), false);
  }
}
