/*
 * Wraps a BluetoothAdapter whose reference is reachable both through the public field and the
 * getter.
 */
package lorrolia;

import android.bluetooth.BluetoothAdapter;

public class BluetoothAdapterHolder {
    public BluetoothAdapter adapter;

    public BluetoothAdapterHolder(BluetoothAdapter adapter) {
        this.adapter = adapter;
    }

    public BluetoothAdapter getAdapter() {
        return adapter;
    }
}
