/*
 * Provides a static extension-registration hook that adds nothing to the given registry; the
 * private constructor prevents instances.
 */
package cn.belleria.agentsidecar.protocol.v1;

import com.google.protobuf.ExtensionRegistryLite;

public final class OpenimTransport {
  private OpenimTransport() {}
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }
}
