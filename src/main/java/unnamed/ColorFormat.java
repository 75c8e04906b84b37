/*
 * Color format choices: unknown, a default, or YUV.
 */
package unnamed;

public enum ColorFormat {
  UNKNOWN,
  DEFAULT,
  YUV
}
