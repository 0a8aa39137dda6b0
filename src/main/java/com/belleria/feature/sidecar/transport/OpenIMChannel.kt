/*
 * Holds one OpenIM channel's local material and checks signed channel permits against it.
 * validateLocal checks the stored permit: it verifies the signature with signingPublicKey,
 * compares the claims with the local IDs and generation, and calls validateClaimWindow. It then
 * compares the claimed expiry with permitExpiresAt and checks the key. validateReceivedPermit runs
 * the signature, claim and window checks on a permit from the peer, tying its signing key id and
 * issuer to the stored permit. Failed checks throw IllegalArgumentException through require, and
 * clearKey zeroes the key array in place.
 */
package com.belleria.feature.sidecar.transport

import cn.belleria.agentsidecar.protocol.v1.SignedChannelPermit
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.SignatureException
import java.time.Instant
import net.i2p.crypto.eddsa.EdDSAPublicKey

/**
 * OpenIM 通道材料；校验 permit 签名及 claims 是否与本地材料一致。
 */
data class OpenIMChannel(
    val deviceGrantId: String,
    val controllerInstallationId: String,
    val sidecarDeviceId: String,
    val selfTransportUserId: String,
    val peerTransportUserId: String,
    val channelId: String,
    val generation: Long,
    val keyId: String,
    val key: ByteArray,
    val keyExpiresAt: Instant,
    val permit: SignedChannelPermit,
    val permitExpiresAt: Instant,
    val signingPublicKey: EdDSAPublicKey,
) {
    @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class, SignatureException::class)
    fun validateLocal(now: Instant) {
        val claims = permit.claims
        // The signature is checked before any claim field, so a forged permit fails here rather
        // than on a field mismatch.
        require(verifyPermit(signingPublicKey, claims, permit.signature.toByteArray())) { "channel permit 签名无效" }
        // Both channelGeneration and grantGeneration must equal the one local generation, and the
        // controller user id must be selfTransportUserId while the sidecar user id must be
        // peerTransportUserId.
        require(
            claims.version == 1 &&
                claims.issuer.isNotBlank() &&
                claims.audience == "sidecar.openim.transport.v1" &&
                claims.channelId == channelId &&
                claims.channelGeneration == generation &&
                claims.grantGeneration == generation &&
                claims.controllerInstallationId == controllerInstallationId &&
                claims.controllerTransportUserId == selfTransportUserId &&
                claims.sidecarDeviceId == sidecarDeviceId &&
                claims.sidecarTransportUserId == peerTransportUserId &&
                claims.deviceGrantId == deviceGrantId &&
                claims.permitId.isNotBlank() &&
                permit.signingKeyId.isNotBlank() &&
                channelId.isNotBlank() &&
                keyId.isNotBlank(),
        ) { "channel permit 与 Android Controller 材料不一致" }
        validateClaimWindow(claims, now)
        // Both expiry values are passed through transportExpiryEpochSecond before comparing, so
        // only their converted forms must agree.
        require(
            transportExpiryEpochSecond(Instant.ofEpochMilli(claims.expiresAtUnixMs)) ==
                transportExpiryEpochSecond(permitExpiresAt),
        ) { "channel permit 过期时间与签名 claims 不一致" }
        // The key must be exactly 32 bytes, and a keyExpiresAt equal to now already fails.
        require(key.size == 32 && keyExpiresAt.isAfter(now)) { "channel key 无效或已过期" }
    }

    @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class, SignatureException::class)
    fun validateReceivedPermit(received: SignedChannelPermit, now: Instant) {
        // Without this check, reading claims from a permit that has none would give empty default
        // values.
        require(received.hasClaims()) { "收到的 channel permit claims 为空" }
        val claims = received.claims
        val current = permit.claims
        // Only the one stored signingPublicKey is available, so a permit naming another key id is
        // rejected before verification.
        require(received.signingKeyId == permit.signingKeyId) { "收到未知 signing key 的 permit" }
        require(verifyPermit(signingPublicKey, claims, received.signature.toByteArray())) {
            "收到的 channel permit 签名无效"
        }
        // The issuer must match the stored permit's issuer, not merely be non-blank.
        require(
            claims.version == 1 &&
                claims.issuer == current.issuer &&
                claims.audience == "sidecar.openim.transport.v1" &&
                claims.channelId == channelId &&
                claims.channelGeneration == generation &&
                claims.grantGeneration == generation &&
                claims.controllerInstallationId == controllerInstallationId &&
                claims.controllerTransportUserId == selfTransportUserId &&
                claims.sidecarDeviceId == sidecarDeviceId &&
                claims.sidecarTransportUserId == peerTransportUserId &&
                claims.deviceGrantId == deviceGrantId &&
                claims.permitId.isNotBlank(),
        ) { "收到的 channel permit 与活跃 grant 不一致" }
        validateClaimWindow(claims, now)
    }

    /**
     * This zeroes the shared array, so copies made with copy() lose the key as well.
     */
    fun clearKey() = key.fill(0)
}
