/*
 * Holds a no-op extension registration hook and cannot be instantiated.
 */
package cn.belleria.agentsidecar.protocol.v1;

public final class Control {
  private Control() {}
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
}
