/*
 * Builds newline-joined canonical strings for request and installation proofs, reducing body
 * content to a SHA-256 hex digest.
 */
package com.belleria.feature.sidecar.platform

import java.security.MessageDigest

object SidecarMobileProof {
  const val INSTALLATION_PREFIX = "agent-sidecar-mobile-installation-v1"

  fun bodyDigestHex(body: ByteArray): String {
    val digest = MessageDigest.getInstance("SHA-256").digest(body)
    return digest.joinToString("") { "%02x".format(it) }
  }

  fun requestCanonical(
    method: String,
    path: String,
    body: ByteArray = ByteArray(0),
    timestamp: String,
    nonce: String,
  ): String {
    // The order is method, path, body digest, timestamp and nonce. An empty body still contributes
    // the digest of zero bytes.
    return listOf(
      method,
      path,
      bodyDigestHex(body),
      timestamp,
      nonce,
    ).joinToString("\n")
  }

  fun installationCanonical(
    challengeId: String,
    nonce: String,
    platformOrigin: String,
    publicKeyFingerprint: String,
    expiresAt: String,
  ): String {
    // The fixed prefix leads every installation string, and the origin passes through
    // SidecarPlatformOrigin.normalize before joining.
    return listOf(
      INSTALLATION_PREFIX,
      challengeId,
      nonce,
      SidecarPlatformOrigin.normalize(platformOrigin),
      publicKeyFingerprint,
      expiresAt,
    ).joinToString("\n")
  }
}
