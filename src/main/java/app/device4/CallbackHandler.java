/*
 * Callback that receives a lullaby play state through its single handle method.
 */
package app.device4;

import iot.lullaby.LullabyPlayState;

public interface CallbackHandler {
    void handle(LullabyPlayState status);
}
