/*
 * A Bluetooth LE characteristic, known only by its UUID string.
 */
package app.ble3;

public interface BleCharacteristic {
    String getUuid();
}
