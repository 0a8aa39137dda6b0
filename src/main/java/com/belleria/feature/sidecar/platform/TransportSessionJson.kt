/*
 * Turns a JSON session payload string into a TransportSessionResponse by streaming through it with
 * a Moshi JsonReader. decode walks the top-level object and passes the one shared reader to a
 * private reader for the openim object, for each channels element and for the limits object. Each
 * of these consumes exactly one value, so the reader is positioned on the next name when it
 * returns. Unknown keys are skipped, and keys that are absent leave their defaults.
 */
package com.belleria.feature.sidecar.platform

import com.squareup.moshi.JsonReader
import okio.Buffer

object TransportSessionJson {
    /**
     * Malformed JSON, or a known key holding the wrong kind of value (such as channels given as an
     * object), makes Moshi throw. An empty object yields an empty user id, generation 0, null
     * openim, no channels and zero limits.
     */
    fun decode(payload: String): TransportSessionResponse {
        val reader = JsonReader.of(Buffer().apply { writeUtf8(payload) })
        var selfUserId = ""
        var generation = 0L
        var openim: OpenIMCredentialResponse? = null
        var channels = emptyList<TransportChannelResponse>()
        var limits = TransportLimitsResponse(maxPlainFragmentBytes = 0, maxEncodedFrameBytes = 0)

        reader.beginObject()
        while (reader.hasNext()) {
            // Keys may come in any order, and a repeated key overwrites the earlier value.
            // skipValue consumes a whole unknown value, nested objects and arrays included, so the
            // loop stays aligned.
            when (reader.nextName()) {
                "selfTransportUserId" -> selfUserId = reader.nextString()
                "credentialGeneration" -> generation = reader.nextLong()
                "openim" -> openim = if (reader.peek() == JsonReader.Token.NULL) {
                    // An explicit null must be consumed here; passing it to readCredential would
                    // fail at beginObject.
                    reader.nextNull<Unit>()
                    null
                } else {
                    readCredential(reader)
                }
                "channels" -> channels = buildList {
                    reader.beginArray()
                    while (reader.hasNext()) {
                        add(readChannel(reader))
                    }
                    reader.endArray()
                }
                "limits" -> limits = readLimits(reader)
                else -> reader.skipValue()
            }
        }
        // Only the closing brace is checked; anything after the object is never read.
        reader.endObject()

        return TransportSessionResponse(
            selfTransportUserId = selfUserId,
            transportCredentialGeneration = generation,
            openim = openim,
            channels = channels,
            limits = limits,
        )
    }

    /**
     * platformId defaults to 0 and the strings default to empty when their keys are missing.
     */
    private fun readCredential(reader: JsonReader): OpenIMCredentialResponse {
        var wsUrl = ""
        var platformId = 0
        var token = ""
        var expiresAt = ""
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "wsUrl" -> wsUrl = reader.nextString()
                "platformId" -> platformId = reader.nextInt()
                "userToken" -> token = reader.nextString()
                "tokenExpiresAt" -> expiresAt = reader.nextString()
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        return OpenIMCredentialResponse(
            wsUrl = wsUrl,
            platformId = platformId,
            userToken = token,
            tokenExpiresAt = expiresAt,
        )
    }

    private fun readChannel(reader: JsonReader): TransportChannelResponse {
        // Values are gathered by name first and mapped to fields afterwards. Only STRING tokens
        // are kept, so a number, null or nested value under a string field is skipped and that
        // field ends up empty.
        val stringValues = linkedMapOf<String, String>()
        var channelGeneration = 0L

        reader.beginObject()
        while (reader.hasNext()) {
            val name = reader.nextName()
            if (name == "channelGeneration") {
                channelGeneration = reader.nextLong()
            } else if (reader.peek() == JsonReader.Token.STRING) {
                stringValues[name] = reader.nextString()
            } else {
                reader.skipValue()
            }
        }
        reader.endObject()

        // Keys missing from the map become empty strings through orEmpty; keys not named here are
        // dropped.
        return TransportChannelResponse(
            route = stringValues["route"].orEmpty(),
            deviceGrantId = stringValues["deviceGrantId"].orEmpty(),
            controllerInstallationId = stringValues["controllerInstallationId"].orEmpty(),
            sidecarDeviceId = stringValues["sidecarDeviceId"].orEmpty(),
            peerTransportUserId = stringValues["peerTransportUserId"].orEmpty(),
            channelId = stringValues["channelId"].orEmpty(),
            channelGeneration = channelGeneration,
            channelKeyId = stringValues["channelKeyId"].orEmpty(),
            channelKey = stringValues["channelKey"].orEmpty(),
            keyExpiresAt = stringValues["keyExpiresAt"].orEmpty(),
            signedChannelPermit = stringValues["signedChannelPermit"].orEmpty(),
            permitExpiresAt = stringValues["permitExpiresAt"].orEmpty(),
            permitSigningKeyId = stringValues["permitSigningKeyId"].orEmpty(),
            permitSigningPublicKey = stringValues["permitSigningPublicKey"].orEmpty(),
        )
    }

    /**
     * A missing limit stays 0; a non-integer value such as 1.5 makes nextInt throw.
     */
    private fun readLimits(reader: JsonReader): TransportLimitsResponse {
        var maxPlain = 0
        var maxEncoded = 0
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "maxPlainFragmentBytes" -> maxPlain = reader.nextInt()
                "maxEncodedFrameBytes" -> maxEncoded = reader.nextInt()
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        return TransportLimitsResponse(
            maxPlainFragmentBytes = maxPlain,
            maxEncodedFrameBytes = maxEncoded,
        )
    }
}
