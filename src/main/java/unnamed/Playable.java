/*
 * Reports started, running, prepared and complete states, takes start, pause and clear, and
 * compares itself with another Playable via matches.
 */
package unnamed;

public interface Playable {
    boolean isStarted();

    boolean isRunning();

    boolean isPrepared();

    boolean isComplete();

    void start();

    void pause();

    void clear();
    
    boolean matches(Playable playable);
}
