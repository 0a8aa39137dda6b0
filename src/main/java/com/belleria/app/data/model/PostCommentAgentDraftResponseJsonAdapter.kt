/*
 * Converts PostCommentAgentDraftResponse to and from JSON with Moshi. fromJson reads the object's
 * keys in any order into locals and records each key it sees by clearing one bit of a mask. It
 * then builds the model in one of two ways. If all seven keys appeared, it calls the normal
 * constructor. If any key is missing, it calls the Kotlin default-argument constructor, found once
 * by reflection and cached, so that missing fields take their declared defaults. toJson always
 * writes all seven keys, nulls included.
 */
package com.belleria.app.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PostCommentAgentDraftResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<PostCommentAgentDraftResponse>() {

    /**
     * The position of each name here is the index that selectName returns, so it must match the
     * branch numbers and mask bits in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "status",
        "cooldownRemainingSeconds",
        "commentText",
        "candidates",
        "deliveryPolicy",
        "interactionMode",
        "partial"
    )

    /**
     * One nullable-string adapter serves status, deliveryPolicy and interactionMode; the name
     * argument is only the one used in its error messages.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "status")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "cooldownRemainingSeconds")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "commentText")

    private val nullableListOfPostCommentAgentDraftCandidateAdapter:
        JsonAdapter<List<PostCommentAgentDraftCandidate>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                PostCommentAgentDraftCandidate::class.java
            ),
            emptySet(),
            "candidatesRaw"
        )

    /**
     * A primitive Boolean adapter is used, so an explicit JSON null for partial is treated as an
     * error rather than as false.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "partial")

    @Volatile
    private var constructorRef: Constructor<PostCommentAgentDraftResponse>? = null

    override fun toString(): String =
        buildString(51) {
            append("GeneratedJsonAdapter(").append("PostCommentAgentDraftResponse").append(')')
        }

    override fun fromJson(reader: JsonReader): PostCommentAgentDraftResponse {
        reader.beginObject()
        var status: String? = null
        var cooldownRemainingSeconds: Int? = null
        var commentText: String? = null
        var candidatesRaw: List<PostCommentAgentDraftCandidate>? = null
        var deliveryPolicy: String? = null
        var interactionMode: String? = null
        var partial: Boolean? = false
        // Starts with all bits set; bit i is cleared when key i is read, so a set bit means "use
        // this parameter's default".
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    status = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 0).inv()
                }

                1 -> {
                    cooldownRemainingSeconds = nullableIntAdapter.fromJson(reader)
                    mask = mask and (1 shl 1).inv()
                }

                2 -> {
                    commentText = stringAdapter.fromJson(reader)
                    // commentText is non-null in the model, so an explicit JSON null fails here
                    // instead of falling back to "".
                    if (commentText == null) {
                        throw Util.unexpectedNull("commentText", "commentText", reader)
                    }
                    mask = mask and (1 shl 2).inv()
                }

                3 -> {
                    candidatesRaw = nullableListOfPostCommentAgentDraftCandidateAdapter.fromJson(reader)
                    mask = mask and (1 shl 3).inv()
                }

                4 -> {
                    deliveryPolicy = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 4).inv()
                }

                5 -> {
                    interactionMode = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 5).inv()
                }

                6 -> {
                    partial = booleanAdapter.fromJson(reader)
                    if (partial == null) {
                        throw Util.unexpectedNull("partial", "partial", reader)
                    }
                    mask = mask and (1 shl 6).inv()
                }

                -1 -> {
                    // Keys not in options are consumed and ignored, so extra server fields do not
                    // break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -128 is -1 with its low seven bits cleared, meaning every key was present. For example,
        // if partial is missing, bit 6 stays set, the mask is -64, and the else branch runs.
        if (mask == -128) {
            return PostCommentAgentDraftResponse(
                status = status,
                cooldownRemainingSeconds = cooldownRemainingSeconds,
                commentText = commentText!!,
                candidatesRaw = candidatesRaw,
                deliveryPolicy = deliveryPolicy,
                interactionMode = interactionMode,
                partial = partial!!
            )
        } else {
            // The trailing Int and the marker type match the extra parameters of Kotlin's
            // default-argument constructor. The Int carries the mask that selects which parameters
            // take defaults.
            val localConstructor: Constructor<PostCommentAgentDraftResponse> =
                constructorRef ?: PostCommentAgentDraftResponse::class.java.getDeclaredConstructor(
                    String::class.java,
                    Int::class.javaObjectType,
                    String::class.java,
                    List::class.java,
                    String::class.java,
                    String::class.java,
                    Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { constructorRef = it }
            // Locals for absent keys are still null, or false for partial, but the constructor
            // ignores them because their mask bits are set. This lets a missing commentText
            // default to "".
            return localConstructor.newInstance(
                status,
                cooldownRemainingSeconds,
                commentText,
                candidatesRaw,
                deliveryPolicy,
                interactionMode,
                partial,
                mask,
                null
            )
        }
    }

    /**
     * A null value is rejected. Callers that need to write null must wrap this adapter with
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: PostCommentAgentDraftResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("status")
        nullableStringAdapter.toJson(writer, value_.status)
        writer.name("cooldownRemainingSeconds")
        nullableIntAdapter.toJson(writer, value_.cooldownRemainingSeconds)
        writer.name("commentText")
        stringAdapter.toJson(writer, value_.commentText)
        writer.name("candidates")
        // The raw list is written, not the derived candidates, so a fallback candidate built from
        // commentText never appears in the output.
        nullableListOfPostCommentAgentDraftCandidateAdapter.toJson(writer, value_.candidatesRaw)
        writer.name("deliveryPolicy")
        nullableStringAdapter.toJson(writer, value_.deliveryPolicy)
        writer.name("interactionMode")
        nullableStringAdapter.toJson(writer, value_.interactionMode)
        writer.name("partial")
        booleanAdapter.toJson(writer, value_.partial)
        writer.endObject()
    }
}
