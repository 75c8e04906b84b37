/*
 * Four source kinds: automatic, native, web and feed.
 */
package unnamed;

public enum SourceType {
  AUTOMATIC,
  NATIVE,
  WEB,
  FEED
}
