/*
 * Converts PatchCommentRequest to and from a JSON object for Moshi. fromJson walks the object's
 * keys through the options table and reads each known value with its delegate adapter. Each key it
 * sees clears one bit of a mask. If all four keys were seen, it calls the primary constructor
 * directly. Otherwise it calls the Kotlin defaults constructor through reflection and caches that
 * constructor in constructorRef. toJson writes all four keys in a fixed order.
 */
package com.belleria.app.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PatchCommentRequestJsonAdapter(moshi: Moshi) : JsonAdapter<PatchCommentRequest>() {

    /**
     * The order of keys here sets the index that selectName returns, so each when branch and mask
     * bit in fromJson depends on it: content is 0, imageUrls 1, voiceUrl 2 and voiceDurationSec 3.
     */
    private val options: com.squareup.moshi.JsonReader.Options =
        com.squareup.moshi.JsonReader.Options.of("content", "imageUrls", "voiceUrl", "voiceDurationSec")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "content")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(),
            "imageUrls",
        )

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "voiceUrl")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "voiceDurationSec")

    @Volatile
    private var constructorRef: Constructor<PatchCommentRequest>? = null

    override fun toString(): String = "GeneratedJsonAdapter(PatchCommentRequest)"

    override fun fromJson(reader: com.squareup.moshi.JsonReader): PatchCommentRequest {
        reader.beginObject()
        var content: String? = null
        var imageUrls: List<String>? = null
        var voiceUrl: String? = null
        var voiceDurationSec: Int? = null
        // All bits start set, and each key read clears its own bit, so a bit still set marks a
        // parameter whose declared default must be used.
        var mask = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so they do not fail the
                    // parse.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    content = stringAdapter.fromJson(reader)
                    if (content == null) {
                        throw Util.unexpectedNull("content", "content", reader)
                    }
                    mask = mask and 1.inv()
                }
                1 -> {
                    imageUrls = nullableListOfStringAdapter.fromJson(reader)
                    // An explicit JSON null still clears the bit, so null is passed on in place of
                    // the default.
                    mask = mask and 2.inv()
                }
                2 -> {
                    voiceUrl = nullableStringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    voiceDurationSec = nullableIntAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
            }
        }

        reader.endObject()

        // Reading all four keys clears bits 0 to 3 of -1, which leaves -16. If only content and
        // voiceUrl arrive, mask ends at -6 and the reflective path below runs.
        if (mask == -16) {
            @Suppress("UNCHECKED_CAST")
            return PatchCommentRequest(content as String, imageUrls, voiceUrl, voiceDurationSec)
        }

        // The parameter types match the defaults constructor: the four properties, then the Int
        // mask, then the marker type.
        val localCtor = constructorRef ?: PatchCommentRequest::class.java.getDeclaredConstructor(
            String::class.java,
            List::class.java,
            String::class.java,
            Int::class.javaObjectType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { constructorRef = it }

        return localCtor.newInstance(
            content,
            imageUrls,
            voiceUrl,
            voiceDurationSec,
            mask,
            null,
        )
    }

    override fun toJson(writer: com.squareup.moshi.JsonWriter, value_: PatchCommentRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        stringAdapter.toJson(writer, value_.content)
        writer.name("imageUrls")
        nullableListOfStringAdapter.toJson(writer, value_.imageUrls)
        writer.name("voiceUrl")
        nullableStringAdapter.toJson(writer, value_.voiceUrl)
        writer.name("voiceDurationSec")
        nullableIntAdapter.toJson(writer, value_.voiceDurationSec)
        writer.endObject()
    }
}
