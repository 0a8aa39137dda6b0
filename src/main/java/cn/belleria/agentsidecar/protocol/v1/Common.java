/*
 * Holds the extension registration hook; registerAllExtensions adds nothing to the registry.
 */
package cn.belleria.agentsidecar.protocol.v1;

import com.google.protobuf.ExtensionRegistryLite;

public final class Common {

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    private Common() {
    }
}
