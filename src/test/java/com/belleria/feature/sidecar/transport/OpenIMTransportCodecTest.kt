/*
 * Drives the sidecar's OpenIM transport codec with a real Ed25519 key pair and a permit signed
 * over its claims. An envelope is encoded into encrypted fragments, each fragment is decoded for
 * one sender and receiver pair at a given time, and OpenIMReassembler joins the decoded pieces
 * back into the envelope. The clock, permit, channel and envelope are built once per test
 * instance. Every case uses them, so the permit's window (one second before to 100 seconds after
 * now) lines up with the times the tests pass.
 */
package com.belleria.feature.sidecar.transport

import cn.belleria.agentsidecar.protocol.v1.ChannelPermitClaims
import cn.belleria.agentsidecar.protocol.v1.OpenIMTransportLogicalEnvelope
import cn.belleria.agentsidecar.protocol.v1.SignedChannelPermit
import cn.belleria.agentsidecar.protocol.v1.TransportDeliveryAck
import com.google.protobuf.ByteString
import java.security.MessageDigest
import java.time.Instant
import javax.crypto.AEADBadTagException
import net.i2p.crypto.eddsa.EdDSAEngine
import net.i2p.crypto.eddsa.EdDSAPrivateKey
import net.i2p.crypto.eddsa.EdDSAPublicKey
import net.i2p.crypto.eddsa.KeyPairGenerator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test

class OpenIMTransportCodecTest {
    /**
     * A fixed instant keeps every time check deterministic; each call below passes it, or an
     * offset from it, as the current time.
     */
    private val now = Instant.ofEpochMilli(1_800_000_000_000L)
    private val keys = KeyPairGenerator().generateKeyPair()
    private val claims = ChannelPermitClaims.newBuilder().setVersion(1).setIssuer("agent").setAudience("sidecar.openim.transport.v1")
        .setChannelId("ch-1").setChannelGeneration(3).setGrantGeneration(3).setControllerInstallationId("inst-1")
        .setControllerTransportUserId("phone-u").setSidecarDeviceId("dev-1").setSidecarTransportUserId("desk-u")
        .setDeviceGrantId("grant-1").setPermitId("permit-1")
        .setNotBeforeUnixMs(now.toEpochMilli() - 1_000).setExpiresAtUnixMs(now.toEpochMilli() + 100_000).build()
    /**
     * Ed25519 over SHA-512 signs the claims' serialized bytes. The channel below holds the
     * matching public key, so any change to the claims after this point fails verification.
     */
    private val signature = EdDSAEngine(MessageDigest.getInstance("SHA-512")).run {
        initSign(keys.private as EdDSAPrivateKey); update(claims.toByteArray()); sign()
    }
    private val permit = SignedChannelPermit.newBuilder().setSigningKeyId("k1").setClaims(claims).setSignature(ByteString.copyFrom(signature)).build()
    /**
     * The Instant built from claims.expiresAtUnixMs repeats the permit's own expiry. The last
     * argument is the public key that checks the permit signature.
     */
    private val channel = OpenIMChannel("grant-1", "inst-1", "dev-1", "phone-u", "desk-u", "ch-1", 3, "key-1",
        ByteArray(32) { it.toByte() }, now.plusSeconds(600), permit, Instant.ofEpochMilli(claims.expiresAtUnixMs), keys.public as EdDSAPublicKey)
    /**
     * The 300-character acknowledged id makes the envelope larger than 100 bytes, so a 100-byte
     * limit splits it into several fragments.
     */
    private val envelope = OpenIMTransportLogicalEnvelope.newBuilder().setLogicalMessageId("lm-1")
        .setDeliveryAck(TransportDeliveryAck.newBuilder().setAcknowledgedLogicalMessageId("x".repeat(300)).setReceivedAtUnixMs(42)).build()

    @Test
    fun envelopeSplitIntoEncryptedFragmentsReassemblesInAnyOrder() {
        val fragments = encodeLogicalEnvelope(envelope, channel, OpenIMLimits(100, 48 * 1024), now)
        // The size that gets split is the envelope after the encoder stamps version 1 and attaches
        // the permit, not the bare envelope.
        val sentBytes = envelope.toBuilder().setVersion(1).setPermit(permit).build().serializedSize
        // This is ceiling division: were sentBytes 450, (450 + 99) / 100 = 5 fragments of at most
        // 100 bytes each.
        assertEquals((sentBytes + 99) / 100, fragments.size)
        val reassembler = OpenIMReassembler()
        // The fragments are fed last-first to show that reassembly does not depend on arrival
        // order. Only the add that completes the set returns the envelope.
        val results = fragments.reversed().map { fragment ->
            val (header, plain) = decodeFragment(fragment.content, "phone-u", "desk-u", channel, now)
            // The logical message id is read from the raw fragment content alone, with no channel
            // or key passed.
            assertEquals("lm-1", peekFragmentHeader(fragment.content).logicalMessageId)
            reassembler.add(header, plain, now)
        }
        results.dropLast(1).forEach(::assertNull)
        val decoded = results.last()!!
        assertEquals(envelope.deliveryAck, decoded.deliveryAck)
        assertEquals(1, decoded.version)
        assertEquals(permit, decoded.permit)
    }

    @Test
    fun malformedOrForeignFramesAreRejected() {
        // A 16384-byte limit keeps this envelope in one fragment, whose content is text that the
        // cases below edit directly.
        val fragment = encodeLogicalEnvelope(envelope, channel, OpenIMLimits(16384, 48 * 1024), now).single()
        val text = String(fragment.content)
        // Swapped sender/receiver pair breaks the AAD tag.
        assertThrows(AEADBadTagException::class.java) { decodeFragment(fragment.content, "desk-u", "phone-u", channel, now) }
        // Other description, expired fragment and non-JSON content never decrypt.
        assertThrows(IllegalArgumentException::class.java) {
            decodeFragment(text.replace("sidecar.openim.transport.v1", "other").toByteArray(), "phone-u", "desk-u", channel, now)
        }
        assertThrows(IllegalArgumentException::class.java) { decodeFragment(fragment.content, "phone-u", "desk-u", channel, now.plusSeconds(301)) }
        assertThrows(Exception::class.java) { decodeFragment("not json".toByteArray(), "phone-u", "desk-u", channel, now) }
        // A tampered permit signature stops the sender before anything is encoded.
        val forged = channel.copy(permit = permit.toBuilder().setClaims(claims.toBuilder().setSidecarDeviceId("dev-2")).build())
        assertThrows(IllegalArgumentException::class.java) { encodeLogicalEnvelope(envelope, forged, OpenIMLimits(16384, 48 * 1024), now) }
    }

    @Test
    fun reassemblerRejectsConflictingDuplicateAndBadDigest() {
        // Each fragment is decoded first, so the reassembler gets headers and plaintexts as it did
        // in the first test.
        val fragments = encodeLogicalEnvelope(envelope, channel, OpenIMLimits(100, 48 * 1024), now)
            .map { decodeFragment(it.content, "phone-u", "desk-u", channel, now) }
        val reassembler = OpenIMReassembler()
        val (header0, plain0) = fragments[0]
        assertNull(reassembler.add(header0, plain0, now))
        assertNull(reassembler.add(header0, plain0, now)) // identical duplicate ignored
        // The same header with different bytes is a conflict, not a duplicate, and it raises
        // IllegalStateException.
        assertThrows(IllegalStateException::class.java) { reassembler.add(header0, plain0.copyOf().also { it[0] = 9 }, now) }
        // After the conflict the message starts over; swapped bytes fail the SHA-256 check.
        val swapped = fragments.mapIndexed { i, (h, p) -> h to if (i == 1) p.copyOf().also { it[0] = (it[0] + 1).toByte() } else p }
        // The altered second fragment is still taken into place. Only when the set completes does
        // the check over the joined bytes fail.
        assertThrows(IllegalArgumentException::class.java) { swapped.forEach { (h, p) -> reassembler.add(h, p, now) } }
    }
}
