/*
 * Wraps signing so that any failure surfaces as a controller error. The original exception is not
 * attached as the cause.
 */
@file:JvmName("SidecarMobileIdentityKt")

package com.belleria.feature.sidecar.platform

import com.belleria.feature.sidecar.domain.SidecarControllerError

/** Keystore 签名失败时统一映射为 [SidecarControllerError.controlFailed]。 */
fun SidecarMobileIdentity.signOrThrow(payload: ByteArray): String {
  return runCatching { sign(payload) }.getOrElse {
    throw SidecarControllerError.controlFailed("设备身份签名失败")
  }
}
