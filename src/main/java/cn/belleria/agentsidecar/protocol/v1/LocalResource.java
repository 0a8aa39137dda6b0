/*
 * Non-instantiable holder whose registerAllExtensions adds nothing to the registry it is given,
 * since its body is empty.
 */
package cn.belleria.agentsidecar.protocol.v1;

import com.google.protobuf.ExtensionRegistryLite;

public final class LocalResource {
  private LocalResource() {
  }

  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }
}
