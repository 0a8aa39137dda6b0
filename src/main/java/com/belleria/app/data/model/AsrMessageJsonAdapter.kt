/*
 * Reads and writes AsrMessage as a JSON object with keys type, payload and message through Moshi,
 * passing each value to an adapter fetched once from the given Moshi. fromJson records in a bit
 * mask which optional keys appeared. That mask picks either the plain constructor or a cached
 * reflective defaults constructor. toJson writes all three keys in a fixed order.
 */
package com.belleria.app.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AsrMessageJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AsrMessage>() {

    /**
     * selectName returns indices in this key order: 0 type, 1 payload, 2 message; -1 means any
     * other key, which is skipped with its value.
     */
    @OptIn(ExperimentalStdlibApi::class)
    private val options: JsonReader.Options = JsonReader.Options.of("type", "payload", "message")

    @OptIn(ExperimentalStdlibApi::class)
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "type")

    @OptIn(ExperimentalStdlibApi::class)
    private val nullableAsrPayloadAdapter: JsonAdapter<AsrPayload?> =
        moshi.adapter<AsrPayload?>(AsrPayload::class.java, emptySet(), "payload")

    @OptIn(ExperimentalStdlibApi::class)
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
        emptySet(), "message")

    @Volatile
    private var constructorRef: Constructor<AsrMessage>? = null

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("AsrMessage").append(')')
    }

    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): AsrMessage {
        var type: String? = null
        var payload: AsrPayload? = null
        var message: String? = null

        // All bits start set; reading payload clears bit 1 and reading message clears bit 2, so a
        // set bit marks an absent key. type needs no bit because it is required.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // type
                    type = stringAdapter.fromJson(reader)
                    // An explicit JSON null for type fails here, while an absent type key fails
                    // later with missingProperty.
                    if (type == null) throw Util.unexpectedNull("type", "type", reader)
                }
                1 -> {
                    // payload
                    payload = nullableAsrPayloadAdapter.fromJson(reader)
                    // An explicit null still clears the bit, so null is kept instead of the
                    // default.
                    mask = mask and 0xFFFF_FFFD.toInt()
                }
                2 -> {
                    // message
                    message = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFF_FFFB.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFF9 has bits 1 and 2 cleared, meaning payload and message both appeared, so the
        // plain constructor gets every argument.
        if (mask == 0xFFFF_FFF9.toInt()) {
            if (type == null) throw Util.missingProperty("type", "type", reader)
            return AsrMessage(
                type = type,
                payload = payload,
                message = message
            )
        } else {
            // Otherwise the constructor Kotlin emits for default parameter values is looked up
            // once and cached, and set mask bits select which arguments take defaults. Example:
            // JSON with only type and message gives mask 0xFFFFFFFB, bit 1 is still set, so
            // payload takes its default.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<AsrMessage> = this.constructorRef ?:
            (AsrMessage::class.java.getDeclaredConstructor(String::class.java, AsrPayload::class.java,
                String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it })
            if (type == null) throw Util.missingProperty("type", "type", reader)

            return localConstructor.newInstance(
                type,
                payload,
                message,
                mask,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: AsrMessage?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)

        writer.name("payload")
        nullableAsrPayloadAdapter.toJson(writer, value_.payload)

        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)

        writer.endObject()
    }
}
