/*
 * Converts PostCommentAgentReplyResponse to and from JSON for Moshi. fromJson reads keys in any
 * order into locals and records in a bit mask which defaulted properties appeared. It then calls
 * the plain constructor when all three appeared, or the Kotlin synthetic defaults constructor
 * otherwise. toJson writes all three keys in declaration order.
 */
package com.belleria.app.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PostCommentAgentReplyResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PostCommentAgentReplyResponse>() {
    /**
     * The position of each name here is the index selectName returns, so the order must match the
     * when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("commentId",
        "replyMode", "content")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "commentId")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "replyMode")

    /**
     * Caches the synthetic constructor after the first lookup; the volatile write makes it visible
     * to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<PostCommentAgentReplyResponse>? = null

    override fun toString(): String = "GeneratedJsonAdapter(PostCommentAgentReplyResponse)"

    override fun fromJson(reader: JsonReader): PostCommentAgentReplyResponse? {
        reader.beginObject()
        // All bits set means every defaulted parameter is still missing; bits 0, 1 and 2 are
        // cleared as commentId, replyMode and content arrive.
        var mask = -1
        var commentId_: String? = null
        var replyMode_: String? = null
        var content_: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unrecognised keys are skipped together with their values, so extra fields do
                    // not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    commentId_ = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    // An explicit JSON null is rejected here rather than falling back to
                    // "comment"; only an absent key gets the default.
                    replyMode_ = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("replyMode",
                            "replyMode", reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    content_ = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content",
                            "content", reader)
                    mask = mask and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffff8 is -1 with the low three bits cleared, meaning all three keys were present.
        if (mask == 0xfffffff8.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return PostCommentAgentReplyResponse(
                commentId = commentId_,
                replyMode = replyMode_ as String,
                content = content_ as String
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST", "RedundantSuppression")
            val localConstructor: Constructor<PostCommentAgentReplyResponse> =
                this.constructorRef ?:
                    PostCommentAgentReplyResponse::class.java.getDeclaredConstructor(String::class.java,
                        String::class.java, String::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Set mask bits tell the synthetic constructor which parameters to replace with
            // defaults. For example, if only content is present the mask is 0xfffffffb, so
            // commentId becomes null and replyMode becomes "comment". The trailing null fills the
            // marker parameter.
            return localConstructor.newInstance(
                commentId_, replyMode_, content_, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: PostCommentAgentReplyResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("commentId")
        nullableStringAdapter.toJson(writer, value_.commentId)
        writer.name("replyMode")
        stringAdapter.toJson(writer, value_.replyMode)
        writer.name("content")
        stringAdapter.toJson(writer, value_.content)
        writer.endObject()
    }
}
