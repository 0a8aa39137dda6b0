/*
 * Converts realtime interaction events between JSON text and Kotlin maps through one Moshi map
 * adapter. Outgoing client events are checked against an allowed type set, stamped with the
 * protocol name and version, a fresh event id and a clock reading, and serialized with null fields
 * dropped. Incoming server frames are parsed, checked for the matching protocol, version and an
 * allowed type, and read into an InteractionRealtimeEnvelope. Turn-lifecycle types also yield a
 * typed ProviderTurnUpdate, and voice-state payloads are type-checked field by field. Rule
 * violations raise InteractionRealtimeProtocolException.
 */
package com.belleria.app.interaction.realtime

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.util.UUID

/**
 * Passing fixed lambdas for nowMillis and eventId makes encodeClientEvent output repeatable. The
 * defaults use system time and a prefixed random UUID.
 */
class InteractionRealtimeProtocolCodec(
    moshi: Moshi = Moshi.Builder().build(),
    private val nowMillis: () -> Long = { System.currentTimeMillis() },
    private val eventId: () -> String = { "evt_android_${UUID.randomUUID()}" },
) {
    // The untyped adapter reads JSON numbers as Double, which is why the number readers below
    // accept any Number and convert it.
    private val mapAdapter: JsonAdapter<Map<String, Any?>> = moshi.adapter(
        Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
    )

    // linkedMapOf keeps insertion order, so the protocol fields lead the JSON. With only the
    // required arguments, the frame has nine keys, and an empty payload is written as {}.
    fun encodeClientEvent(
        type: String,
        conversationId: String,
        clientInstanceId: String,
        connectionEpoch: String,
        payload: Map<String, Any?> = emptyMap(),
        turnId: String? = null,
        responsePlanId: String? = null,
        outputGeneration: Long? = null,
    ): String {
        // The type is checked before eventId() and nowMillis() run, so a rejected call consumes
        // neither.
        if (type !in CLIENT_EVENT_TYPES) throw InteractionRealtimeProtocolException("unsupported client event type")
        // filterValues drops turnId, responsePlanId and outputGeneration when they are null,
        // rather than writing null.
        return mapAdapter.toJson(
            linkedMapOf<String, Any?>(
                "protocol" to INTERACTION_REALTIME_PROTOCOL,
                "protocolVersion" to INTERACTION_REALTIME_PROTOCOL_VERSION,
                "type" to type,
                "eventId" to eventId(),
                "timestampMs" to nowMillis(),
                "conversationId" to conversationId,
                "clientInstanceId" to clientInstanceId,
                "connectionEpoch" to connectionEpoch,
                "turnId" to turnId,
                "responsePlanId" to responsePlanId,
                "outputGeneration" to outputGeneration,
                "payload" to payload,
            ).filterValues { it != null },
        )
    }

    fun decodeServerEvent(text: String): InteractionRealtimeEnvelope {
        // fromJson returns null only for a literal JSON null. Malformed text or a non-object root
        // raises Moshi's own exception instead.
        val map = mapAdapter.fromJson(text) ?: throw InteractionRealtimeProtocolException("empty server frame")
        // The lenient string() makes a non-string protocol fail as a mismatch. The version arrives
        // as 1.0 and becomes 1 through toLong. A missing version throws "protocolVersion is
        // required" from long().
        if (map.string("protocol") != INTERACTION_REALTIME_PROTOCOL || map.long("protocolVersion") != INTERACTION_REALTIME_PROTOCOL_VERSION.toLong()) {
            throw InteractionRealtimeProtocolException("unsupported realtime protocol")
        }
        val type = map.requiredString("type")
        if (type !in SERVER_EVENT_TYPES) throw InteractionRealtimeProtocolException("unsupported server event type: $type")
        // A missing payload becomes an empty map, so the voice-state check passes and turn
        // decoding then fails on executionID.
        val payload = map.map("payload")
        // This call only validates; the raw payload map is stored unchanged in the envelope.
        if (type == "server.voice.state") validateVoiceStatePayload(payload)
        val providerTurnUpdate = if (type in PROVIDER_TURN_EVENT_TYPES) decodeProviderTurnUpdate(type, payload) else null
        // eventId and timestampMs are mandatory. The three ids fall back to empty strings when
        // absent, while the remaining optional fields stay null.
        return InteractionRealtimeEnvelope(
            type = type,
            eventId = map.requiredString("eventId"),
            timestampMs = map.long("timestampMs"),
            conversationId = map.optionalString("conversationId").orEmpty(),
            clientInstanceId = map.optionalString("clientInstanceId").orEmpty(),
            connectionEpoch = map.optionalString("connectionEpoch").orEmpty(),
            turnId = map.optionalString("turnId"),
            responsePlanId = map.optionalString("responsePlanId"),
            outputGeneration = map.optionalLong("outputGeneration"),
            serverSequence = map.optionalLong("serverSequence"),
            payload = payload,
            providerTurnUpdate = providerTurnUpdate,
        )
    }

    // Payload keys here use a different casing (executionID, providerTurnID, seq) from the
    // envelope fields. Blank text, speechText or cancel code become null, and Completed and Failed
    // add their own required fields. decodeServerEvent calls this only for
    // PROVIDER_TURN_EVENT_TYPES, so the else branch is not reached from there.
    private fun decodeProviderTurnUpdate(type: String, payload: Map<String, Any?>): ProviderTurnUpdate {
        val executionId = payload.requiredString("executionID")
        val providerTurnId = payload.requiredString("providerTurnID")
        val sequence = payload.positiveLong("seq")
        val text = payload.optionalString("text")?.takeIf { it.isNotBlank() }
        return when (type) {
            "server.turn.accepted", "server.turn.queued", "server.turn.started" -> ProviderTurnUpdate.Status(executionId, providerTurnId, sequence, type, text)
            "server.turn.progress" -> ProviderTurnUpdate.Progress(executionId, providerTurnId, sequence, text)
            "server.turn.completed" -> ProviderTurnUpdate.Completed(executionId, providerTurnId, sequence, payload.requiredString("finalResponse"), payload.optionalString("speechText")?.takeIf { it.isNotBlank() })
            "server.turn.failed" -> ProviderTurnUpdate.Failed(executionId, providerTurnId, sequence, payload.requiredString("code"), payload.requiredBoolean("retryable"))
            "server.turn.cancelled" -> ProviderTurnUpdate.Cancelled(executionId, providerTurnId, sequence, payload.optionalString("code")?.takeIf { it.isNotBlank() })
            else -> throw InteractionRealtimeProtocolException("unsupported provider turn event type: $type")
        }
    }

    // A blank string counts as missing, and a non-string value throws "must be a string" before
    // the blank check.
    private fun Map<String, Any?>.requiredString(key: String): String = optionalString(key)?.takeIf { it.isNotBlank() } ?: throw InteractionRealtimeProtocolException("$key is required")
    private fun Map<String, Any?>.optionalString(key: String): String? = when (val value = this[key]) { null -> null; is String -> value; else -> throw InteractionRealtimeProtocolException("$key must be a string") }
    // Unlike optionalString, this never throws; any non-string value reads as null.
    private fun Map<String, Any?>.string(key: String): String? = this[key] as? String
    private fun Map<String, Any?>.long(key: String): Long = optionalLong(key) ?: throw InteractionRealtimeProtocolException("$key is required")
    // Fractions truncate toward zero, so 12.9 becomes 12.
    private fun Map<String, Any?>.optionalLong(key: String): Long? = when (val value = this[key]) { null -> null; is Number -> value.toLong(); else -> throw InteractionRealtimeProtocolException("$key must be a number") }
    // Accepts only finite whole numbers above zero: 3.0 gives 3, while 3.5, 0 and NaN are
    // rejected. A missing or non-numeric value reports "is required".
    private fun Map<String, Any?>.positiveLong(key: String): Long = (this[key] as? Number)?.let {
        val value = it.toDouble(); val integer = it.toLong(); if (value.isFinite() && value == integer.toDouble() && integer > 0L) integer else throw InteractionRealtimeProtocolException("$key must be a positive integer")
    } ?: throw InteractionRealtimeProtocolException("$key is required")
    private fun Map<String, Any?>.requiredBoolean(key: String): Boolean = optionalBoolean(key) ?: throw InteractionRealtimeProtocolException("$key is required")

    // Only types are checked, and the results are discarded. Absent fields and unknown keys pass.
    private fun validateVoiceStatePayload(payload: Map<String, Any?>) {
        payload.optionalBoolean("active")
        payload.optionalBoolean("half_duplex_required")
        payload.optionalObject("input_gate_policy")
        payload.optionalObject("gate_metrics")
        payload.optionalObject("capabilities")?.let(::validateVoiceCapabilities)
        payload.optionalString("reason")
    }

    // Each of the eight listed flags must be a Boolean or absent. Any other key in the object is
    // not inspected.
    private fun validateVoiceCapabilities(capabilities: Map<*, *>) {
        listOf(
            "protocol_v2_parser",
            "metrics",
            "resume",
            "background_call",
            "tool_router",
            "acoustic_shadow",
            "acoustic_enforce",
            "identity_enforce",
        ).forEach { key ->
            val value = capabilities[key]
            if (value != null && value !is Boolean) {
                throw InteractionRealtimeProtocolException("capabilities.$key must be a boolean")
            }
        }
    }

    private fun Map<String, Any?>.optionalBoolean(key: String): Boolean? =
        when (val value = this[key]) {
            null -> null
            is Boolean -> value
            else -> throw InteractionRealtimeProtocolException("$key must be a boolean")
        }

    // The result is typed Map<*, *>, so callers get no key type guarantee.
    private fun Map<String, Any?>.optionalObject(key: String): Map<*, *>? =
        when (val value = this[key]) {
            null -> null
            is Map<*, *> -> value
            else -> throw InteractionRealtimeProtocolException("$key must be an object")
        }

    // A missing object reads as empty; any other non-object value is rejected.
    @Suppress("UNCHECKED_CAST")
    private fun Map<String, Any?>.map(key: String): Map<String, Any?> =
        when (val value = this[key]) {
            null -> emptyMap()
            is Map<*, *> -> value as Map<String, Any?>
            else -> throw InteractionRealtimeProtocolException("$key must be an object")
        }

    // PROVIDER_TURN_EVENT_TYPES is a subset of SERVER_EVENT_TYPES, and each of its members needs a
    // branch in decodeProviderTurnUpdate.
    private companion object {
        /**
         * Only these types pass encodeClientEvent; anything else throws before serialization.
         */
        val CLIENT_EVENT_TYPES = setOf(
            "client.environment.refreshed",
            "client.hello", "client.resume", "client.stream.ack", "client.snapshot_reset.applied",
            "client.voice.start", "client.voice.media.ready", "client.voice.stop",
            "client.voice.announcement.request", "client.voice.announcement.cancel",
            "client.speech.interrupt", "client.speech.started", "client.speech.completed", "client.speech.interrupted",
            "client.page.changed", "client.context.snapshot", "client.continuation.submit",
            "client.action.ack", "client.display.ack",
        )
        /**
         * decodeServerEvent rejects any type outside this set before reading the other fields.
         */
        val SERVER_EVENT_TYPES = setOf(
            "server.environment.refresh",
            "server.hello", "server.ready", "server.reset", "server.stream.cursor", "server.error",
            "server.turn.accepted", "server.turn.queued", "server.turn.started", "server.turn.progress", "server.turn.completed", "server.turn.failed", "server.turn.cancelled",
            "server.voice.ready", "server.voice.media.ready", "server.voice.state", "server.voice.stopped",
            "server.asr.started", "server.asr.partial", "server.asr.committed",
            "server.assistant.partial", "server.assistant.committed",
            "server.page.state", "server.response.status", "server.view.present", "server.client.action",
            "server.speech.bound", "server.speech.end", "server.speech.interrupted",
        )
        val PROVIDER_TURN_EVENT_TYPES = setOf(
            "server.turn.accepted", "server.turn.queued", "server.turn.started",
            "server.turn.progress", "server.turn.completed", "server.turn.failed", "server.turn.cancelled",
        )
    }
}
