/*
 * Turns a platform transport session response into validated OpenIM session material and rejects
 * anything outside the client's limits. parseOpenIMSession checks the session-level limits and
 * identity first. For each channel it then decodes the signed permit, builds an Ed25519 key,
 * cross-checks the permit expiry, assembles an OpenIMChannel and validates it against the current
 * clock. After that it checks that devices, channel IDs and peer identities are unique, and it
 * validates the optional login credential. verifyPermit and validateClaimWindow hold the signature
 * and time-window checks for permit claims, and the Base64url helpers are shared by both
 * directions.
 */
package com.belleria.feature.sidecar.transport

import cn.belleria.agentsidecar.protocol.v1.ChannelPermitClaims
import cn.belleria.agentsidecar.protocol.v1.SignedChannelPermit

import com.belleria.feature.sidecar.platform.TransportSessionResponse

import java.security.MessageDigest
import java.time.Instant
import java.util.Base64

import net.i2p.crypto.eddsa.EdDSAEngine
import net.i2p.crypto.eddsa.EdDSAPublicKey
import net.i2p.crypto.eddsa.spec.EdDSANamedCurveTable
import net.i2p.crypto.eddsa.spec.EdDSAParameterSpec
import net.i2p.crypto.eddsa.spec.EdDSAPublicKeySpec

const val OPENIM_DESCRIPTION = "sidecar.openim.transport.v1"

internal fun parseOpenIMSession(
    response: TransportSessionResponse,
    expectedInstallationId: String,
    requireCredential: Boolean,
): OpenIMSessionMaterial {
    val limits = OpenIMLimits(
        maxPlainFragmentBytes = response.limits.maxPlainFragmentBytes,
        maxEncodedFrameBytes = response.limits.maxEncodedFrameBytes,
    )
    // Both limits must lie between 1 and the client caps of 16 KiB and 48 KiB, so a platform that
    // offers 20000 plain bytes is rejected outright rather than clamped.
    require(
        limits.maxPlainFragmentBytes in 1..MAX_PLAIN_FRAGMENT_BYTES &&
            limits.maxEncodedFrameBytes in 1..MAX_ENCODED_FRAME_BYTES,
    ) { "Platform transport limits 超出 Android 客户端门禁" }
    require(
        response.transportCredentialGeneration > 0 &&
            response.selfTransportUserId.isNotBlank(),
    ) { "Platform transport session 身份或 generation 不一致" }
    // associate keeps only the last channel for a repeated sidecarDeviceId, which is why the size
    // check further down compares the map against the wire list.
    val channelsByDevice = response.channels.associate { wire ->
        require(wire.route == OPENIM_ROUTE) {
            "设备 ${wire.sidecarDeviceId} 未启用 $OPENIM_ROUTE，拒绝回退 Platform WSS"
        }
        require(
            wire.controllerInstallationId == expectedInstallationId &&
                wire.sidecarDeviceId.isNotBlank() &&
                wire.deviceGrantId.isNotBlank() &&
                wire.peerTransportUserId.isNotBlank() &&
                wire.channelId.isNotBlank() &&
                wire.channelGeneration > 0 &&
                wire.channelKeyId.isNotBlank(),
        ) { "Platform transport channel 身份或 generation 不一致" }
        // A malformed Base64 string throws IllegalArgumentException, and malformed protobuf bytes
        // make parseFrom throw, so either aborts the whole parse.
        val permit = SignedChannelPermit.parseFrom(decodeBase64Url(wire.signedChannelPermit))
        require(permit.hasClaims()) { "channel permit claims 为空" }
        // The key ID declared alongside the wire channel must equal the one carried inside the
        // signed permit.
        require(wire.permitSigningKeyId == permit.signingKeyId) {
            "permit signing key ID 与签名载荷不一致"
        }
        val publicKeyBytes = decodeBase64Url(wire.permitSigningPublicKey)
        // Ed25519 public keys are exactly 32 bytes, and any other length is refused before the key
        // is constructed.
        require(publicKeyBytes.size == 32) {
            "permit signing public key 长度无效"
        }
        val publicKey = EdDSAPublicKey(
            EdDSAPublicKeySpec(
                publicKeyBytes,
                EdDSANamedCurveTable.getByName(EdDSANamedCurveTable.ED_25519) as EdDSAParameterSpec,
            ),
        )
        val expiresAt = Instant.parse(wire.permitExpiresAt)
        // The channel stores this signed claims value, not the wire string, as permitExpiresAt.
        val claimExpiresAt = Instant.ofEpochMilli(permit.claims.expiresAtUnixMs)
        // The comparison is made at whole-second precision: a wire value of 12:00:05Z matches
        // claims of 12:00:05.999, so sub-second differences pass.
        require(expiresAt.epochSecond == claimExpiresAt.epochSecond) {
            "channel permit 过期时间与签名 claims 不一致"
        }
        val channel = OpenIMChannel(
            deviceGrantId = wire.deviceGrantId,
            controllerInstallationId = wire.controllerInstallationId,
            sidecarDeviceId = wire.sidecarDeviceId,
            selfTransportUserId = response.selfTransportUserId,
            peerTransportUserId = wire.peerTransportUserId,
            channelId = wire.channelId,
            generation = wire.channelGeneration,
            keyId = wire.channelKeyId,
            key = decodeBase64Url(wire.channelKey).also {
                // The channel key must decode to exactly 32 bytes.
                require(it.size == 32) {
                    "channel key 必须是 32 字节"
                }
            },
            keyExpiresAt = Instant.parse(wire.keyExpiresAt),
            permit = permit,
            permitExpiresAt = claimExpiresAt,
            signingPublicKey = publicKey,
        )
        channel.validateLocal(Instant.now())
        wire.sidecarDeviceId to channel
    }
    // If the map holds fewer entries than the wire list, some sidecarDeviceId was repeated.
    require(channelsByDevice.size == response.channels.size) { "Platform 返回重复的 Sidecar device channel" }
    // Channel IDs and peer transport user IDs must each be distinct across all channels.
    require(channelsByDevice.values.map(OpenIMChannel::channelId).distinct().size == channelsByDevice.size) {
        "Platform 返回重复的 transport channel ID"
    }
    require(
        channelsByDevice.values.map(OpenIMChannel::peerTransportUserId).distinct().size ==
            channelsByDevice.size,
    ) { "Platform 返回重复的 Sidecar transport identity" }
    // The credential is optional, but when present every field must be filled and the token must
    // not yet have expired at parse time.
    val credential = response.openim?.let { credential ->
        OpenIMCredential(
            wsUrl = credential.wsUrl,
            platformId = credential.platformId,
            userToken = credential.userToken,
            tokenExpiresAt = Instant.parse(credential.tokenExpiresAt),
        ).also {
            require(
                it.wsUrl.isNotBlank() &&
                    it.platformId > 0 &&
                    it.userToken.isNotBlank() &&
                    it.tokenExpiresAt.isAfter(Instant.now()),
            ) { "Platform 返回不完整的 OpenIM credential" }
        }
    }
    // When requireCredential is true, a missing credential is an error; otherwise a null
    // credential is passed through.
    require(!requireCredential || credential != null) {
        "OpenIM route 缺少 transport credential"
    }
    return OpenIMSessionMaterial(
        transportCredentialGeneration = response.transportCredentialGeneration,
        credential = credential,
        selfTransportUserId = response.selfTransportUserId,
        channels = channelsByDevice,
        limits = limits,
    )
}

/**
 * Checks an Ed25519 signature over the protobuf serialization of the claims. A mismatched
 * signature yields false, so it only verifies if the re-serialized bytes equal the bytes that were
 * signed.
 */
internal fun verifyPermit(
    publicKey: EdDSAPublicKey,
    claims: ChannelPermitClaims,
    signature: ByteArray,
): Boolean = EdDSAEngine(MessageDigest.getInstance("SHA-512")).run {
    initVerify(publicKey)
    update(claims.toByteArray())
    verify(signature)
}

/**
 * Throws unless the window is 1 to 125000 ms and overlaps now give or take 60 s. With
 * now=1_000_000, notBefore=1_050_000 and expires=1_150_000, the window is 100_000, notBefore is at
 * most 1_060_000 and expires exceeds 940_000, so it passes.
 */
internal fun validateClaimWindow(
    claims: ChannelPermitClaims,
    now: Instant,
) {
    val nowMs = now.toEpochMilli()
    val windowMs = claims.expiresAtUnixMs - claims.notBeforeUnixMs
    require(
        claims.notBeforeUnixMs <= nowMs + PERMIT_CLOCK_SKEW_MILLIS &&
            claims.expiresAtUnixMs > nowMs - PERMIT_CLOCK_SKEW_MILLIS &&
            windowMs in 1..MAX_PERMIT_WINDOW_MILLIS,
    ) { "channel permit 时间窗口无效" }
}

/**
 * The URL decoder accepts input with or without trailing padding.
 */
internal fun decodeBase64Url(value: String): ByteArray =
    Base64.getUrlDecoder().decode(value)

/**
 * Output omits padding, so it decodes with decodeBase64Url.
 */
internal fun encodeBase64Url(value: ByteArray): String =
    Base64.getUrlEncoder().withoutPadding().encodeToString(value)

internal const val OPENIM_ROUTE = "openim_custom_v1"

internal const val OPENIM_TRANSPORT_VERSION = 1

internal const val MAX_PLAIN_FRAGMENT_BYTES = 16 * 1024

internal const val MAX_ENCODED_FRAME_BYTES = 48 * 1024

/**
 * 125 seconds, the longest notBefore-to-expiry span a permit may have.
 */
internal const val MAX_PERMIT_WINDOW_MILLIS = 125_000L

/**
 * Tolerance applied on both sides of the local clock when checking the permit window.
 */
internal const val PERMIT_CLOCK_SKEW_MILLIS = 60_000L
