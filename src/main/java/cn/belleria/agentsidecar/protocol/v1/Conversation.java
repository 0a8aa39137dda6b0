/*
 * Uninstantiable holder whose extension-registration hook leaves the given registry unchanged.
 */
package cn.belleria.agentsidecar.protocol.v1;

public final class Conversation {
  private Conversation() {}
  /**
   * The empty body means callers may pass any registry safely.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
}
