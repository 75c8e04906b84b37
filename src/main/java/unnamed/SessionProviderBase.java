/*
 * Abstract BaseSessionInfo whose subclasses must supply a ParseState from getSessionInfo.
 */
package unnamed;

public abstract class SessionProviderBase extends BaseSessionInfo {
    public abstract ParseState getSessionInfo();
}
