/*
 * Converts PostCommentAgentDraftRequest to and from a JSON object with five optional fields. The
 * four strings go through one nullable String adapter, and candidateCount goes through a nullable
 * boxed Int adapter. fromJson clears one mask bit for each field name it sees and skips unknown
 * names. It uses the plain constructor only when all five names appeared, and otherwise the
 * reflective defaults constructor cached in constructorRef. toJson always names all five fields.
 */
package com.belleria.app.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PostCommentAgentDraftRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PostCommentAgentDraftRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("rootCommentId",
            "targetCommentId", "previousDraft", "requirement", "candidateCount")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "rootCommentId")

    /**
     * The boxed Int lets a JSON null for candidateCount come through as null rather than a
     * primitive value.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
            "candidateCount")

    @Volatile
    private var constructorRef: Constructor<PostCommentAgentDraftRequest>? = null

    override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(").append("PostCommentAgentDraftRequest").append(')')
    }

    override fun fromJson(reader: JsonReader): PostCommentAgentDraftRequest {
        var rootCommentId: String? = null
        var targetCommentId: String? = null
        var previousDraft: String? = null
        var requirement: String? = null
        var candidateCount: Int? = null
        // Bits 0 to 4 follow the options order: rootCommentId, targetCommentId, previousDraft,
        // requirement and candidateCount.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null is accepted here and still clears the bit, since the field is
                    // nullable.
                    rootCommentId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    targetCommentId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (2.inv())
                }
                2 -> {
                    previousDraft = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (4.inv())
                }
                3 -> {
                    requirement = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (8.inv())
                }
                4 -> {
                    candidateCount = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (0x10.inv())
                }
            }
        }
        reader.endObject()
        // -32 is -1 with the low five bits cleared. For example, a body with only candidateCount
        // gives -17, so the reflective path runs and the four missing strings take their null
        // defaults.
        return if (mask0 == -32) {
            PostCommentAgentDraftRequest(
                rootCommentId = rootCommentId,
                targetCommentId = targetCommentId,
                previousDraft = previousDraft,
                requirement = requirement,
                candidateCount = candidateCount
            )
        } else {
            // The lookup matches the synthetic constructor, which takes the five fields, an int
            // mask and the marker. Once found, it is stored in the volatile field for later calls.
            val localConstructor = this.constructorRef ?:
            PostCommentAgentDraftRequest::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, String::class.java, Int::class.javaObjectType,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).apply {
                    this@PostCommentAgentDraftRequestJsonAdapter.constructorRef = this
                }
            localConstructor.newInstance(rootCommentId, targetCommentId, previousDraft, requirement,
                    candidateCount, mask0, null)
        }
    }

    /**
     * Null values are written through the adapters, so whether they appear in the output depends
     * on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: PostCommentAgentDraftRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("rootCommentId")
        nullableStringAdapter.toJson(writer, value_.rootCommentId)
        writer.name("targetCommentId")
        nullableStringAdapter.toJson(writer, value_.targetCommentId)
        writer.name("previousDraft")
        nullableStringAdapter.toJson(writer, value_.previousDraft)
        writer.name("requirement")
        nullableStringAdapter.toJson(writer, value_.requirement)
        writer.name("candidateCount")
        nullableIntAdapter.toJson(writer, value_.candidateCount)
        writer.endObject()
    }
}
