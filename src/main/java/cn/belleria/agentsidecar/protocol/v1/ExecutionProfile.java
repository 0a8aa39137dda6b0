/*
 * Holds no state and cannot be instantiated; registerAllExtensions leaves the given registry
 * unchanged.
 */
package cn.belleria.agentsidecar.protocol.v1;

public final class ExecutionProfile {
    private ExecutionProfile() {
    }

    public static void registerAllExtensions(
            com.google.protobuf.ExtensionRegistryLite registry) {
    }
}
