/*
 * Non-instantiable holder whose registerAllExtensions leaves the given registry unchanged.
 */
package cn.belleria.agentsidecar.protocol.v1;

import com.google.protobuf.ExtensionRegistryLite;

public final class Device {
    private Device() {
    }

    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }
}
