/*
 * Reads and writes PublishResponse JSON for Moshi. fromJson tracks in a three-bit mask which of
 * signalId, reward and poiId appeared. If all three did, it calls the constructor directly.
 * Otherwise it calls a cached defaults constructor, found by reflection, which fills absent fields
 * with "", 0 and null. signalId and reward may be absent but may not be JSON null.
 */
package com.belleria.app.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PublishResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PublishResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("signalId", "reward",
        "poiId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "signalId")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "reward")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "poiId")

    @Volatile
    private var constructorRef: Constructor<PublishResponse>? = null

    /**
     * 37 is the exact length of GeneratedJsonAdapter(PublishResponse), which is 21 + 15 + 1
     * characters.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("PublishResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): PublishResponse {
        var signalId: String? = null
        // This initial 0 never reaches the object as a read value: if reward is absent, its mask
        // bit stays set and the constructor substitutes its own default.
        var reward: Int? = 0
        var poiId: String? = null
        // Bit 0 tracks signalId, bit 1 reward and bit 2 poiId, and each bit is cleared when its
        // key is read.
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
                    // A signalId that is present but null fails here, while an absent one later
                    // falls back to the default "".
                    signalId = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("signalId", "signalId", reader)
                    mask0 = mask0 and 0xFFFFFFFE.toInt()
                }
                1 -> {
                    reward = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("reward",
                            "reward", reader)
                    mask0 = mask0 and 0xFFFFFFFD.toInt()
                }
                2 -> {
                    poiId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFB.toInt()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFF8 has bits 0 to 2 all cleared, so on this path both signalId and reward were
        // read non-null and the !! below holds. For example, an object with only signalId and
        // reward leaves 0xFFFFFFFC, and the defaults constructor then sets poiId to null.
        if (mask0 == 0xFFFFFFF8.toInt()) {
            return PublishResponse(
                signalId = signalId!!,
                reward = reward!!,
                poiId = poiId
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            var ctorRef = constructorRef
            if (ctorRef == null) {
                // The parameter types are the three properties in order, then the int mask, then
                // the marker.
                ctorRef = PublishResponse::class.java.getDeclaredConstructor(String::class.java,
                        Int::class.java, String::class.java, Int::class.java,
                        Util.DEFAULT_CONSTRUCTOR_MARKER)
                constructorRef = ctorRef
            }
            // Absent fields arrive here as null or the initial 0 and are replaced by defaults
            // wherever their mask bit is set.
            val result = ctorRef.newInstance(
                /* signalId = */        signalId,
                /* reward = */          reward,
                /* poiId = */           poiId,
                /* mask0 = */           mask0,
                /* DefaultConstructorMarker = */null
            )
            return result
        }
    }

    override fun toJson(writer: JsonWriter, value: PublishResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All three keys are always written, and whether a null poiId appears in the output
        // depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("signalId")
        stringAdapter.toJson(writer, value.signalId)
        writer.name("reward")
        intAdapter.toJson(writer, value.reward)
        writer.name("poiId")
        nullableStringAdapter.toJson(writer, value.poiId)
        writer.endObject()
    }
}
