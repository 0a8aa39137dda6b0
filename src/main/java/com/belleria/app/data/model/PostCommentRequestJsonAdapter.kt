/*
 * Converts PostCommentRequest to and from JSON for Moshi. fromJson reads keys in any order and
 * requires content. A bit mask tracks which of the six defaulted fields appeared: if all six did,
 * it uses the normal constructor; otherwise it uses the Kotlin synthetic defaults constructor,
 * which is looked up once and cached in constructorRef. toJson writes all seven keys and leaves
 * the handling of nulls to the writer.
 */
package com.belleria.app.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PostCommentRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PostCommentRequest>() {
    /**
     * Positions in this list are the indexes selectName returns, matching the when branches 0 to 6
     * below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("content",
        "parentCommentId", "mentionMemberId", "mentionMemberIdKind", "imageUrls", "voiceUrl",
        "voiceDurationSec")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "content")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "parentCommentId")

    /**
     * A parameterized List<String> type lets Moshi pick an adapter for the String elements rather
     * than for a raw List.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
            "imageUrls")

    /**
     * Uses the boxed Integer type because the property is nullable and a JSON null must map to
     * null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "voiceDurationSec")

    @Volatile
    private var constructorRef: Constructor<PostCommentRequest>? = null

    override fun toString(): String = "GeneratedJsonAdapter(PostCommentRequest)"

    override fun fromJson(reader: JsonReader): PostCommentRequest? {
        reader.beginObject()
        // Bits 1 to 6 are cleared as the six defaulted fields arrive. Bit 0 belongs to content,
        // which has no default, so it is never cleared.
        var mask = -1
        var content_: String? = null
        var parentCommentId_: String? = null
        var mentionMemberId_: String? = null
        var mentionMemberIdKind_: String? = null
        var imageUrls_: List<String>? = null
        var voiceUrl_: String? = null
        var voiceDurationSec_: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unrecognised keys and their values are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // content has no default and sets no mask bit. An explicit null throws here,
                    // while a missing key is caught after the loop by missingProperty.
                    content_ = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content",
                            "content", reader)
                }
                1 -> {
                    parentCommentId_ = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    mentionMemberId_ = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    mentionMemberIdKind_ = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    imageUrls_ = nullableListOfStringAdapter.fromJson(reader)
                    mask = mask and 0xffffffef.toInt()
                }
                5 -> {
                    voiceUrl_ = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffffdf.toInt()
                }
                6 -> {
                    voiceDurationSec_ = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xffffffbf.toInt()
                }
            }
        }
        reader.endObject()
        // 0xffffff81 is -1 with bits 1 through 6 cleared, meaning every optional key was present;
        // bit 0 stays set.
        if (mask == 0xffffff81.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return PostCommentRequest(
                content = content_ ?: throw Util.missingProperty("content", "content", reader),
                parentCommentId = parentCommentId_,
                mentionMemberId = mentionMemberId_,
                mentionMemberIdKind = mentionMemberIdKind_,
                imageUrls = imageUrls_,
                voiceUrl = voiceUrl_,
                voiceDurationSec = voiceDurationSec_
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST", "RedundantSuppression")
            val localConstructor: Constructor<PostCommentRequest> =
                this.constructorRef ?:
                    PostCommentRequest::class.java.getDeclaredConstructor(String::class.java,
                        String::class.java, String::class.java, String::class.java,
                        List::class.java, String::class.java, Int::class.javaObjectType,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it
                    }
            // Arguments follow the constructor signature above: the seven property values, then
            // the mask, then null for the marker. For example, {"content":"hi","voiceUrl":"u"}
            // leaves the mask at 0xffffffdf, so the other five optional fields take their null
            // defaults.
            return localConstructor.newInstance(
                content_ ?: throw Util.missingProperty("content", "content", reader),
                parentCommentId_,
                mentionMemberId_,
                mentionMemberIdKind_,
                imageUrls_,
                voiceUrl_,
                voiceDurationSec_,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: PostCommentRequest?) {
        if (value_ == null) {
            // Only a null root object is rejected here; wrapping the adapter with nullSafe makes
            // it write a JSON null instead.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        stringAdapter.toJson(writer, value_.content)
        writer.name("parentCommentId")
        nullableStringAdapter.toJson(writer, value_.parentCommentId)
        writer.name("mentionMemberId")
        nullableStringAdapter.toJson(writer, value_.mentionMemberId)
        writer.name("mentionMemberIdKind")
        nullableStringAdapter.toJson(writer, value_.mentionMemberIdKind)
        writer.name("imageUrls")
        nullableListOfStringAdapter.toJson(writer, value_.imageUrls)
        writer.name("voiceUrl")
        nullableStringAdapter.toJson(writer, value_.voiceUrl)
        writer.name("voiceDurationSec")
        // Whether null-valued fields appear in the output depends on the writer's serializeNulls
        // setting.
        nullableIntAdapter.toJson(writer, value_.voiceDurationSec)
        writer.endObject()
    }
}
