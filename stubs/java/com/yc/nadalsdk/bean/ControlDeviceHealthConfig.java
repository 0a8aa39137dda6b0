/* Stand-in for the UTE watch SDK (com.yc.nadalsdk), which no registry serves: no watch is present. */
package com.yc.nadalsdk.bean;

public class ControlDeviceHealthConfig {
    public int testType;
    public int testState;
}
