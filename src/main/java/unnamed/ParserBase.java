/*
 * Abstract base for parsers that read from a jfd request and return an int result, with an integer
 * flags field that subclasses share.
 */
package unnamed;

abstract public class ParserBase implements scd {
    protected int flags;

    public abstract int parseFrom(jfd mRequest);
}
