/*
 * Reads and writes AsrPayload as a JSON object with keys text and is_final through Moshi's String
 * and Boolean adapters. fromJson clears one mask bit per key found. It then builds with the plain
 * constructor when both keys appeared, or with a cached reflective defaults constructor otherwise.
 * toJson always writes both keys.
 */
package com.belleria.app.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AsrPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AsrPayload>() {

    @OptIn(ExperimentalStdlibApi::class)
    private val options: JsonReader.Options = JsonReader.Options.of("text", "is_final")

    @OptIn(ExperimentalStdlibApi::class)
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "text")

    @OptIn(ExperimentalStdlibApi::class)
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
        emptySet(), "isFinal")

    @Volatile
    private var constructorRef: Constructor<AsrPayload>? = null

    /**
     * Capacity 32 matches the result length: 21 prefix characters, 10 for AsrPayload and 1 closing
     * parenthesis.
     */
    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("AsrPayload").append(')')
    }

    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): AsrPayload {
        var text: String? = null
        // Starting at false rather than null means an absent key still passes a non-null value to
        // the primitive boolean parameter of the defaults constructor, which then substitutes the
        // default.
        var isFinal: Boolean? = false
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // text
                    text = stringAdapter.fromJson(reader)
                    // An explicit null for either key throws unexpectedNull; only an absent key
                    // falls back to a default.
                    if (text == null) throw Util.unexpectedNull("text", "text", reader)
                    mask = mask and 0xFFFF_FFFE.toInt()
                }
                1 -> {
                    // isFinal
                    isFinal = booleanAdapter.fromJson(reader)
                    if (isFinal == null) throw Util.unexpectedNull("isFinal", "is_final", reader)
                    mask = mask and 0xFFFF_FFFD.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFFC means bits 0 and 1 are both cleared, so both keys appeared and the casts
        // below cannot fail.
        if (mask == 0xFFFF_FFFC.toInt()) {
            return AsrPayload(
                text = text as String,
                isFinal = isFinal!!,
            )
        } else {
            // Set bits mark absent keys for defaulting. Example: {"text":"hi"} leaves mask
            // 0xFFFFFFFD with bit 1 set, so isFinal becomes false while text stays "hi".
            val localConstructor: Constructor<AsrPayload> = this.constructorRef ?:
            (AsrPayload::class.java.getDeclaredConstructor(String::class.java,
                Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it })
            return localConstructor.newInstance(
                text,
                isFinal,
                mask,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: AsrPayload?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("text")
        stringAdapter.toJson(writer, value_.text)

        writer.name("is_final")
        booleanAdapter.toJson(writer, value_.isFinal)

        writer.endObject()
    }
}
