/* Stand-in for the UTE watch SDK (com.yc.nadalsdk), which no registry serves: no watch is present. */
package com.yc.nadalsdk.listener;

/** status: 0 disconnected, 1 connecting, 2 connected. */
public interface BleConnectStateListener {
    void onConnectStateChange(int status);
}
