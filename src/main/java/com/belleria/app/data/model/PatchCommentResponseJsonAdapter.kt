/*
 * Converts PatchCommentResponse to and from a JSON object for Moshi. fromJson reads the three
 * known keys with non-null delegate adapters and rejects a JSON null for any of them. Each key
 * seen clears one mask bit. With all three keys present it calls the primary constructor;
 * otherwise it calls the cached defaults constructor through reflection. toJson always writes all
 * three keys.
 */
package com.belleria.app.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PatchCommentResponseJsonAdapter(moshi: Moshi) : JsonAdapter<PatchCommentResponse>() {

    private val options: com.squareup.moshi.JsonReader.Options =
        com.squareup.moshi.JsonReader.Options.of("commentId", "edited", "updatedAt")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "commentId")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "edited")

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "updatedAt")

    @Volatile
    private var constructorRef: Constructor<PatchCommentResponse>? = null

    override fun toString(): String = "GeneratedJsonAdapter(PatchCommentResponse)"

    override fun fromJson(reader: com.squareup.moshi.JsonReader): PatchCommentResponse {
        // These start as non-null placeholders because the defaults constructor takes a primitive
        // boolean and long, and reflection cannot pass null to those. The mask bit that is still
        // set makes the constructor use the declared default in their place.
        var edited: Boolean? = false
        var updatedAt: Long? = 0L
        reader.beginObject()
        var commentId: String? = null
        var mask = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    commentId = stringAdapter.fromJson(reader)
                    if (commentId == null) {
                        throw Util.unexpectedNull("commentId", "commentId", reader)
                    }
                    mask = mask and 1.inv()
                }
                1 -> {
                    edited = booleanAdapter.fromJson(reader)
                    if (edited == null) {
                        throw Util.unexpectedNull("edited", "edited", reader)
                    }
                    mask = mask and 2.inv()
                }
                2 -> {
                    // Read into a local so the null check runs before updatedAt is assigned.
                    val ua = longAdapter.fromJson(reader)
                    if (ua == null) {
                        throw Util.unexpectedNull("updatedAt", "updatedAt", reader)
                    }
                    updatedAt = ua
                    mask = mask and 4.inv()
                }
            }
        }

        reader.endObject()

        // Clearing bits 0, 1 and 2 of -1 gives -8, which means every key was present.
        if (mask == -8) {
            // These casts smart-cast the vars to non-null for the primary constructor call.
            edited as Boolean
            updatedAt as Long
            @Suppress("UNCHECKED_CAST")
            return PatchCommentResponse(commentId as String, edited, updatedAt)
        }

        // For {"commentId":"c1"} the mask is -2, so this path runs with bits 1 and 2 still set,
        // and edited and updatedAt take their defaults of false and 0L.
        val localCtor = constructorRef ?: PatchCommentResponse::class.java.getDeclaredConstructor(
            String::class.java,
            Boolean::class.javaPrimitiveType,
            Long::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { constructorRef = it }

        return localCtor.newInstance(
            commentId,
            edited,
            updatedAt,
            mask,
            null,
        )
    }

    override fun toJson(writer: com.squareup.moshi.JsonWriter, value_: PatchCommentResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("commentId")
        stringAdapter.toJson(writer, value_.commentId)
        writer.name("edited")
        booleanAdapter.toJson(writer, value_.edited)
        writer.name("updatedAt")
        longAdapter.toJson(writer, value_.updatedAt)
        writer.endObject()
    }
}
