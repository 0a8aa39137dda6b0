package com.belleria.feature.sidecar.transport

import cn.belleria.agentsidecar.protocol.v1.OpenIMTransportFragmentAAD
import cn.belleria.agentsidecar.protocol.v1.OpenIMTransportFragmentHeader
import cn.belleria.agentsidecar.protocol.v1.OpenIMTransportLogicalEnvelope
import cn.belleria.agentsidecar.protocol.v1.TransportCipher
import com.google.protobuf.ByteString
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.security.MessageDigest
import java.security.SecureRandom
import java.time.Instant
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import okio.Buffer

/**
 * Used twice: encoding sets each header's expiry to send time plus this value, and validation
 * rejects any header whose expiry minus send time exceeds it.
 */
private const val FRAGMENT_TTL_MS = 300000L
const val MAX_FRAGMENT_COUNT = 2048
private const val MAX_INFLIGHT_MESSAGES = 8
/**
 * Caps the serialized envelope (including the stamped permit) on encode, and the header's declared
 * plaintextTotalBytes on decode.
 */
const val MAX_LOGICAL_BYTES = 33554432
private const val MAX_LOGICAL_RECORDS = 4096
private const val MAX_NONCE_RECORDS = 16384
private const val MAX_REASSEMBLY_BYTES = 67108864

/**
 * Splits one serialized envelope into fragments, each encrypted on its own with AES-256-GCM under
 * the channel key. The fragments come back in index order and share the logicalMessageId,
 * whole-payload digest, total size and timestamps. Only the fragment id and nonce differ between
 * them.
 */
internal fun encodeLogicalEnvelope(source: OpenIMTransportLogicalEnvelope, channel: OpenIMChannel, limits: OpenIMLimits, now: Instant = Instant.now()): List<OpenIMFragment> {
    require(source.logicalMessageId.isNotBlank() && source.payloadCase != OpenIMTransportLogicalEnvelope.PayloadCase.PAYLOAD_NOT_SET) { "OpenIM logical envelope 为空" }
    channel.validateLocal(now)
    // The size check below runs on this rebuilt envelope, so the permit's bytes count toward
    // MAX_LOGICAL_BYTES.
    val envelope = source.toBuilder().setVersion(1).setPermit(channel.permit).build()
    val payload = envelope.toByteArray()
    require(payload.isNotEmpty() && payload.size <= MAX_LOGICAL_BYTES) { "OpenIM logical envelope 超出 transport 自动拆包上限: size=${payload.size} limit=$MAX_LOGICAL_BYTES" }
    // Capped at 16384, the same bound decodeFragment enforces on each decrypted fragment. A larger
    // configured limit is therefore cut down, not rejected.
    val piece = limits.maxPlainFragmentBytes.coerceAtMost(16384)
    require(piece > 0) { "OpenIM fragment limit 无效" }
    // Ceiling division. For example, a 40000-byte payload with 16384-byte pieces gives total 3,
    // and the last piece holds 40000 - 32768 = 7232 bytes.
    val total = (payload.size + piece - 1) / piece
    require(total <= MAX_FRAGMENT_COUNT) { "OpenIM logical envelope 分片数超限: fragments=$total limit=$MAX_FRAGMENT_COUNT" }
    // The digest covers the whole payload, not one piece. It is copied into every header and the
    // AAD.
    val plainDigest = MessageDigest.getInstance("SHA-256").digest(payload)
    return (0 until total).map { index ->
        val from = index * piece
        val to = (from + piece).coerceAtMost(payload.size)
        // Every fragment gets its own random 12-byte nonce because all of them are encrypted under
        // the same channel key.
        val nonce = ByteArray(12).also(SecureRandom()::nextBytes)
        val fragmentId = UUID.randomUUID().toString()
        val header = OpenIMTransportFragmentHeader.newBuilder().setVersion(1).setChannelId(channel.channelId).setChannelGeneration(channel.generation).setKeyId(channel.keyId).setCipher(TransportCipher.TRANSPORT_CIPHER_AES_256_GCM).setLogicalMessageId(envelope.logicalMessageId).setFragmentId(fragmentId).setFragmentIndex(index).setFragmentCount(total).setPlaintextTotalBytes(payload.size.toLong()).setPlaintextSha256(ByteString.copyFrom(plainDigest)).setNonce(ByteString.copyFrom(nonce)).setSentAtUnixMs(now.toEpochMilli()).setExpiresAtUnixMs(now.toEpochMilli() + FRAGMENT_TTL_MS).build()
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(channel.key, "AES"), GCMParameterSpec(128, nonce))
        // The AAD names self as source and peer as target. The receiver must pass the sender as
        // source and itself as target, or the GCM tag check fails.
        cipher.updateAAD(fragmentAad(header, channel.selfTransportUserId, channel.peerTransportUserId))
        // With a 128-bit tag, GCM output is the piece plus 16 bytes.
        val ciphertext = cipher.doFinal(payload.copyOfRange(from, to))
        OpenIMFragment(fragmentId, encodeCustomContent(header.toByteArray(), ciphertext))
    }
}

/**
 * Returns the parsed header without decrypting it or applying any validateFragmentHeader checks.
 */
internal fun peekFragmentHeader(content: ByteArray): OpenIMTransportFragmentHeader {
    val custom = decodeCustomContent(content)
    require(custom.description == "sidecar.openim.transport.v1") { "OpenIM Custom description 无效" }
    return OpenIMTransportFragmentHeader.parseFrom(decodeBase64Url(custom.extension))
}

/**
 * Handles one fragment only, without reassembly. It checks the description, parses and validates
 * the header against the channel and clock, then decrypts. doFinal throws if the ciphertext, any
 * header field in the AAD, or either user id differs from what was encrypted.
 */
internal fun decodeFragment(content: ByteArray, sourceTransportUserId: String, targetTransportUserId: String, channel: OpenIMChannel, now: Instant = Instant.now()): Pair<OpenIMTransportFragmentHeader, ByteArray> {
    val custom = decodeCustomContent(content)
    require(custom.description == "sidecar.openim.transport.v1") { "OpenIM Custom description 无效" }
    val header = OpenIMTransportFragmentHeader.parseFrom(decodeBase64Url(custom.extension))
    // Runs before decryption, so a wrong channel, generation, key, or an expired header is
    // rejected without any cipher work.
    validateFragmentHeader(header, channel, now)
    val nonce = header.nonce.toByteArray()
    val cipher = Cipher.getInstance("AES/GCM/NoPadding")
    cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(channel.key, "AES"), GCMParameterSpec(128, nonce))
    cipher.updateAAD(fragmentAad(header, sourceTransportUserId, targetTransportUserId))
    val plain = cipher.doFinal(decodeBase64Url(custom.data))
    // Matches the 16384 cap applied to piece size when encoding.
    require(plain.size <= 16384) { "fragment 明文超限" }
    return header to plain
}

// Binds each fragment's ciphertext to its header fields and to the sender/receiver pair.
private fun fragmentAad(header: OpenIMTransportFragmentHeader, sourceTransportUserId: String, targetTransportUserId: String): ByteArray = OpenIMTransportFragmentAAD.newBuilder().setDescription("sidecar.openim.transport.v1").setSourceTransportUserId(sourceTransportUserId).setTargetTransportUserId(targetTransportUserId).setChannelId(header.channelId).setChannelGeneration(header.channelGeneration).setKeyId(header.keyId).setLogicalMessageId(header.logicalMessageId).setFragmentIndex(header.fragmentIndex).setFragmentCount(header.fragmentCount).setPlaintextTotalBytes(header.plaintextTotalBytes).setPlaintextSha256(header.plaintextSha256).setSentAtUnixMs(header.sentAtUnixMs).setExpiresAtUnixMs(header.expiresAtUnixMs).build().toByteArray()

/**
 * The expiry must be later than now, and the window from send to expiry is at most
 * FRAGMENT_TTL_MS. For example, sent=1000 and expires=301000 pass while now is before 301000;
 * expires=301001 fails.
 */
private fun validateFragmentHeader(header: OpenIMTransportFragmentHeader, channel: OpenIMChannel, now: Instant) {
    require(header.version == 1 && header.channelId == channel.channelId && header.channelGeneration == channel.generation && header.keyId == channel.keyId && header.cipher == TransportCipher.TRANSPORT_CIPHER_AES_256_GCM && header.logicalMessageId.isNotBlank() && header.logicalMessageId.length <= 128 && header.fragmentId.isNotBlank() && header.fragmentId.length <= 128 && header.fragmentCount in 1..MAX_FRAGMENT_COUNT && header.fragmentIndex < header.fragmentCount && header.plaintextTotalBytes in 1L..MAX_LOGICAL_BYTES.toLong() && header.plaintextSha256.size() == 32 && header.nonce.size() == 12 && header.sentAtUnixMs > 0L && header.expiresAtUnixMs > now.toEpochMilli() && header.expiresAtUnixMs - header.sentAtUnixMs <= FRAGMENT_TTL_MS) { "fragment header 无效" }
}

/**
 * Builds a JSON object with three string fields: the fixed description, the base64url header bytes
 * as extension, and the base64url ciphertext as data.
 */
private fun encodeCustomContent(headerBytes: ByteArray, ciphertext: ByteArray): ByteArray = Buffer().also { buffer ->
    JsonWriter.of(buffer).use { writer -> writer.beginObject()
        writer.name("description").value("sidecar.openim.transport.v1")
        writer.name("extension").value(encodeBase64Url(headerBytes))
        writer.name("data").value(encodeBase64Url(ciphertext)) ; writer.endObject() }
}.readByteArray()

/**
 * Keys other than the three known ones are skipped. A missing key stays "", so a missing
 * description fails the literal comparison in the callers.
 */
private fun decodeCustomContent(content: ByteArray): CustomContent {
    var description = ""; var extension = ""; var data = ""
    // Buffer().write copies the bytes into an okio buffer for the Moshi reader.
    JsonReader.of(Buffer().write(content)).use { reader ->
        reader.beginObject(); while (reader.hasNext()) { when (reader.nextName()) { "description" -> description = reader.nextString(); "extension" -> extension = reader.nextString(); "data" -> data = reader.nextString(); else -> reader.skipValue() } }; reader.endObject()
    }
    return CustomContent(description, extension, data)
}
