/*
 * A discovered Bluetooth LE service: its UUID and the characteristics found under it.
 */
package app.ble3;

import java.util.List;

public interface BleService {
    String getUuid();

    List<BleCharacteristic> getCharacteristics();
}
