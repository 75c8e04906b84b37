/*
 * Listener told of a device state change, with its status string, item and shadow document.
 */
package app.device4;

import app.device6.IdentifiedItem;

import iot.shadow.ShadowDocument;

public interface StateListener {
    void onStateChanged(String status, IdentifiedItem device, ShadowDocument data);
}
