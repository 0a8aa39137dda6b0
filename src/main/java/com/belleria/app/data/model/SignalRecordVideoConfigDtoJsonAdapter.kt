/*
 * Converts SignalRecordVideoConfigDto to and from a JSON object with the keys resolution,
 * frameRate and bitrateBps. fromJson reads the keys in any order, skips unknown names and rejects
 * explicit nulls. It also tracks in a bit mask which keys it saw, and that mask decides which
 * constructor builds the result. toJson always writes all three keys.
 */
package com.belleria.app.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SignalRecordVideoConfigDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SignalRecordVideoConfigDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("resolution", "frameRate",
        "bitrateBps")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "resolution")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "frameRate")

    @Volatile
    private var constructorRef: Constructor<SignalRecordVideoConfigDto>? = null

    override fun toString(): String = buildString(48) {
            append("GeneratedJsonAdapter(").append("SignalRecordVideoConfigDto").append(')')
        }

    override fun fromJson(reader: JsonReader): SignalRecordVideoConfigDto {
        var resolution: String? = null
        // These zeros are placeholders only: when a key is absent its mask bit stays set, and the
        // class default replaces the placeholder.
        var frameRate: Int? = 0
        var bitrateBps: Int? = 0

        // Starts with every bit set. Reading a key clears its bit: bit 0 for resolution, bit 1 for
        // frameRate and bit 2 for bitrateBps.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // resolution was not null.
                    resolution = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("resolution", "resolution", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    // frameRate was not null.
                    frameRate = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("frameRate",
                            "frameRate", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    // bitrateBps was not null.
                    bitrateBps = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("bitrateBps", "bitrateBps", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        // Equals 0xfffffff8 only once all three low bits are cleared, meaning every key was read,
        // so the primary constructor can take the values directly.
        if (mask0 == 0xfffffff8.toInt()) {
            return SignalRecordVideoConfigDto(
                resolution = resolution!!,
                frameRate = frameRate!!,
                bitrateBps = bitrateBps!!
            )
        } else {
            // Kotlin's defaults constructor takes the values, the mask and a marker, and each set
            // bit selects the declared default. For example, {"frameRate":24} leaves mask
            // 0xfffffffd, which yields "1080p", 24 and 6,000,000. The constructor lookup is cached
            // after the first use.
            val localConstructor: Constructor<SignalRecordVideoConfigDto> = this.constructorRef ?:
                    SignalRecordVideoConfigDto::class.java.getDeclaredConstructor(String::class.java,
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it }
            return localConstructor.newInstance(resolution, frameRate, bitrateBps, mask0, null)
        }
    }

    /**
     * A null value throws instead of writing JSON null, so nullable use needs nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: SignalRecordVideoConfigDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("resolution")
        stringAdapter.toJson(writer, value.resolution)
        writer.name("frameRate")
        intAdapter.toJson(writer, value.frameRate)
        writer.name("bitrateBps")
        intAdapter.toJson(writer, value.bitrateBps)
        writer.endObject()
    }
}
