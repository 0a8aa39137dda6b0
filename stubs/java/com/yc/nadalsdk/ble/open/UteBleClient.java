/* Stand-in for the UTE watch SDK (com.yc.nadalsdk), which no registry serves: no watch is present. */
package com.yc.nadalsdk.ble.open;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;

import com.yc.nadalsdk.scan.UteScanCallback;

import java.util.Collections;

/** With no watch, scans find nothing and the GATT link never comes up. */
public class UteBleClient {
    private final UteBleConnection connection = new UteBleConnection();

    public static UteBleClient initialize(Application application) {
        return new UteBleClient();
    }

    public UteBleConnection getUteBleConnection() {
        return connection;
    }

    public void openOrCloseNotify(boolean open) {
    }

    public void setSupportUserIdPair(boolean support) {
    }

    public boolean isBluetoothEnable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public boolean isConnectedGatt() {
        return false;
    }

    public String getDeviceAddress() {
        return null;
    }

    public String getDeviceName() {
        return null;
    }

    public void scanDevice(UteScanCallback callback, long timeoutMs) {
        callback.onScanComplete(Collections.emptyList());
    }

    public void cancelScan() {
    }

    public UteBleConnection connect(String mac) {
        return connection;
    }

    public void disconnect() {
    }
}
