/*
 * Reads and writes PostCommentAgentDraftCandidate as a JSON object with "id" and "text", using one
 * shared String adapter for both. fromJson records which fields were present in a bit mask and
 * calls the plain constructor only when both were present. Otherwise it calls the Kotlin defaults
 * constructor found by reflection, so absent fields get their declared empty-string defaults.
 */
package com.belleria.app.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PostCommentAgentDraftCandidateJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PostCommentAgentDraftCandidate>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "text")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    @Volatile
    private var constructorRef: Constructor<PostCommentAgentDraftCandidate>? = null

    override fun toString(): String = buildString(52) {
        append("GeneratedJsonAdapter(").append("PostCommentAgentDraftCandidate").append(')')
    }

    override fun fromJson(reader: JsonReader): PostCommentAgentDraftCandidate {
        var id: String? = null
        var text: String? = null
        // Each bit starts set and is cleared when its field is read: bit 0 for id and bit 1 for
        // text, so -4 means both were read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null throws instead of falling back to the default.
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text", reader)
                    mask0 = mask0 and (2.inv())
                }
            }
        }
        reader.endObject()
        return if (mask0 == -4) {
            PostCommentAgentDraftCandidate(
                id = id!!,
                text = text!!
            )
        } else {
            // The constructor is cached only after the first partial object. If only "id" was
            // read, mask0 is -2, so text is passed as null and bit 1 tells the constructor to use
            // its default.
            val localConstructor = this.constructorRef ?:
            PostCommentAgentDraftCandidate::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).apply {
                    this@PostCommentAgentDraftCandidateJsonAdapter.constructorRef = this
                }
            localConstructor.newInstance(id, text, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: PostCommentAgentDraftCandidate?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("text")
        stringAdapter.toJson(writer, value_.text)
        writer.endObject()
    }
}
