/* Stand-in for the UTE watch SDK (com.yc.nadalsdk), which no registry serves: no watch is present. */
package com.yc.nadalsdk.bean;

public class DeviceInfoRequest {
    public boolean deviceVersion;
    public boolean model;
    public boolean serialNumber;
    public boolean protocolVersion;
    public boolean systemVersion;
    public boolean deviceType;
}
