/*
 * Maps a value's runtime class to a tag. Other types are reported as invalid arguments, and a null
 * value throws at v.getClass().
 */
package unnamed;

public enum ValueTag {
  BOOLEAN,
  STRING,
  LONG,
  DOUBLE;

  public static ValueTag fromValue(Object v) {
    if (v instanceof String) {
      return STRING;
    } else if (v instanceof Boolean) {
      return BOOLEAN;
    } else if (v instanceof Long) {
      return LONG;
    } else if (v instanceof Double) {
      return DOUBLE;
    } else {
      ErrorReporter.invalidArgument("invalid tag type: " + v.getClass());
      return null;
    }
  }
}
