package app.ble3;

import java.util.List;

/**
 * One remote Bluetooth LE device as the device layer sees it.
 */
public interface BlePeripheral2 {
    String getIdentifier();

    String getName();

    List<BleService> getServiceList();

    boolean isConnected();

    int getMtu();

    void setMtu(int mtu);

    /** How many services the peripheral's transport runs over; 0 until its services are discovered. */
    int getServiceCount();

    void setServiceCount(int count);

    void addDelegate(PeripheralCallback delegate);

    void removeDelegate(PeripheralCallback delegate);

    boolean connect();

    boolean disconnect();

    boolean discoverServices();

    boolean discoverCharacteristics(BleService service);

    boolean setNotify(BleCharacteristic characteristic, boolean enabled);

    boolean write(byte[] data, BleCharacteristic characteristic, WriteType writeType);
}
