/* Stand-in for the UTE watch SDK (com.yc.nadalsdk), which no registry serves: no watch is present. */
package com.yc.nadalsdk.bean;

public class Notify {
    public final int type;
    public final Object data;

    public Notify(int type, Object data) {
        this.type = type;
        this.data = data;
    }
}
