/*
 * Abstract subclass of CodecBase that adds no members of its own.
 */
package unnamed;

public abstract class AbstractCodecBase extends CodecBase {}
