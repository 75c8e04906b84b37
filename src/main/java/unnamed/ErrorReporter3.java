/*
 * Abstract sink taking a level, a name, a throwable and two strings.
 */
package unnamed;

public abstract class ErrorReporter3 {
  public abstract void report(LogLevel2 v, String name, Throwable th, String s, String s2);
}
