/*
 * Static holder whose extension registration leaves the given registry unchanged.
 */
package cn.belleria.agentsidecar.protocol.v1;

public final class Management {
  /**
   * Private constructor stops callers creating instances.
   */
  private Management() {}
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
}
