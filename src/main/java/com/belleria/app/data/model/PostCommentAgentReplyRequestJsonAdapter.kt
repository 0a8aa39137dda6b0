/*
 * Converts PostCommentAgentReplyRequest to and from JSON with Moshi. triggerCommentId is required:
 * a JSON null for it fails while reading, and a missing key fails after the object ends.
 * targetCommentId is optional. If it was present, the normal constructor is used. If it was
 * absent, a cached Kotlin default-argument constructor supplies its default.
 */
package com.belleria.app.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PostCommentAgentReplyRequestJsonAdapter(moshi: Moshi) :
    JsonAdapter<PostCommentAgentReplyRequest>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "triggerCommentId",
        "targetCommentId"
    )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "triggerCommentId")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "targetCommentId")

    @Volatile
    private var constructorRef: Constructor<PostCommentAgentReplyRequest>? = null

    override fun toString(): String =
        buildString(50) {
            append("GeneratedJsonAdapter(").append("PostCommentAgentReplyRequest").append(')')
        }

    override fun fromJson(reader: JsonReader): PostCommentAgentReplyRequest {
        reader.beginObject()
        var triggerCommentId: String? = null
        var targetCommentId: String? = null
        // Only bit 1 (targetCommentId) is ever cleared, because triggerCommentId has no default
        // and needs no bit.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A present but null triggerCommentId throws unexpectedNull here. A wholly
                    // missing one is caught later by missingProperty.
                    triggerCommentId = stringAdapter.fromJson(reader)
                    if (triggerCommentId == null) {
                        throw Util.unexpectedNull("triggerCommentId", "triggerCommentId", reader)
                    }
                }

                1 -> {
                    targetCommentId = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 1).inv()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -3 is -1 with bit 1 cleared, meaning targetCommentId was present. Otherwise the mask
        // stays -1 and the default-argument path runs.
        if (mask == -3) {
            if (triggerCommentId == null) {
                throw Util.missingProperty("triggerCommentId", "triggerCommentId", reader)
            }
            return PostCommentAgentReplyRequest(
                triggerCommentId = triggerCommentId,
                targetCommentId = targetCommentId
            )
        } else {
            // The Int and marker parameters match Kotlin's default-argument constructor. The
            // lookup is cached in the @Volatile constructorRef.
            val localConstructor: Constructor<PostCommentAgentReplyRequest> =
                constructorRef ?: PostCommentAgentReplyRequest::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { constructorRef = it }
            // The required-field check is repeated on this path, so a missing triggerCommentId
            // fails in both branches.
            return localConstructor.newInstance(
                triggerCommentId ?: throw Util.missingProperty("triggerCommentId", "triggerCommentId", reader),
                targetCommentId,
                mask,
                null
            )
        }
    }

    /**
     * Both keys are always written, and targetCommentId is written as JSON null when it is unset.
     */
    override fun toJson(writer: JsonWriter, value_: PostCommentAgentReplyRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("triggerCommentId")
        stringAdapter.toJson(writer, value_.triggerCommentId)
        writer.name("targetCommentId")
        nullableStringAdapter.toJson(writer, value_.targetCommentId)
        writer.endObject()
    }
}
