package cn.belleria.agentsidecar.protocol.v1;

/**
 * Outer holder of the stream proto file; it declares no extensions.
 */
public final class Stream {
  private Stream() {
  }
  /**
   * Leaves the registry unchanged; this file adds nothing to it.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
}
