/*
 * Converts CommentItem to and from a JSON object of twenty keys, where the keys "replies" and
 * "imageUrls" carry the repliesRaw and imageUrlsRaw properties. fromJson reads keys in any order
 * into locals and clears one bit of a mask for each key it sees. If every key appeared, it calls
 * the plain constructor. Otherwise it calls Kotlin's default-argument constructor, looked up by
 * reflection and cached in constructorRef, so that absent keys take CommentItem's own defaults.
 * toJson writes all twenty keys back in the options order. When a property is added or moved, its
 * index in options, its when branch, its mask bit and its constructor parameter position must stay
 * aligned.
 */
package com.belleria.app.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

// Generated-style JSON adapter for com.belleria.app.data.model.CommentItem
class CommentItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CommentItem>() {

    /**
     * selectName returns a key's position in this list, so position 0 is commentId and mask bit 0,
     * running up to 19 for voiceDurationSec; any key not listed gives -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "commentId",
        "signalId",
        "authorMemberId",
        "authorMemberIdKind",
        "authorNickname",
        "authorAvatar",
        "content",
        "parentCommentId",
        "mentionMemberId",
        "mentionNickname",
        "likeCount",
        "liked",
        "createdAt",
        "updatedAt",
        "edited",
        "isOfficialAi",
        "replies",
        "imageUrls",
        "voiceUrl",
        "voiceDurationSec"
    )

    /**
     * This one adapter serves the five non-null String properties, even though it is requested
     * under the name commentId.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "commentId")
    /**
     * It is built by the same lookup as stringAdapter, and only its Kotlin type differs. The call
     * sites decide that a null result is kept for the six optional String properties but rejected
     * for the five required ones.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "authorMemberIdKind")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "likeCount")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "liked")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "createdAt")
    /**
     * With element type CommentItem, nested replies are decoded by whatever adapter Moshi resolves
     * for CommentItem, so a reply can hold its own replies.
     */
    private val nullableListOfCommentItemAdapter: JsonAdapter<List<CommentItem>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, CommentItem::class.java), emptySet(), "repliesRaw")
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "imageUrlsRaw")

    @Volatile
    private var constructorRef: Constructor<CommentItem>? = null

    /**
     * Each key seen again later overwrites the earlier local, and clearing its mask bit a second
     * time changes nothing.
     */
    override fun fromJson(reader: JsonReader): CommentItem {
        var commentId: String? = null
        var signalId: String? = null
        var authorMemberId: String? = null
        var authorMemberIdKind: String? = null
        var authorNickname: String? = null
        var authorAvatar: String? = null
        var content: String? = null
        var parentCommentId: String? = null
        var mentionMemberId: String? = null
        var mentionNickname: String? = null
        // Primitive locals start at zero or false rather than null because the reflective path
        // passes them to int, boolean and long parameters, where a null cannot be unboxed. The
        // mask bit, not this placeholder, tells that constructor the key was absent.
        var likeCount: Int? = 0
        var liked: Boolean? = false
        var createdAt: Long? = 0L
        var updatedAt: Long? = 0L
        var edited: Boolean? = false
        var isOfficialAi: Boolean? = false
        var repliesRaw: List<CommentItem>? = null
        var imageUrlsRaw: List<String>? = null
        var voiceUrl: String? = null
        var voiceDurationSec: Int? = 0
        // All 32 bits start set, and bit i is cleared once key i has been read, so a set bit among
        // the low 20 marks an absent key. Example: JSON holding only commentId leaves -1 with bit
        // 0 cleared, which is -2.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Both the name and the whole value of an unknown key are skipped, so
                    // unexpected keys never fail the parse.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A JSON null for a required property throws through Util.unexpectedNull
                    // instead of being stored, which is what lets the !! calls below hold.
                    commentId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "commentId",
                        "commentId",
                        reader
                    )
                    // (1 shl 0).inv() has every bit set except bit 0, so the and clears only that
                    // bit.
                    mask = mask and (1 shl 0).inv()
                }

                1 -> {
                    signalId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "signalId",
                        "signalId",
                        reader
                    )
                    mask = mask and (1 shl 1).inv()
                }

                2 -> {
                    authorMemberId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "authorMemberId",
                        "authorMemberId",
                        reader
                    )
                    mask = mask and (1 shl 2).inv()
                }

                3 -> {
                    // An explicit null still clears bit 3, so a JSON null counts as present and
                    // overrides any default, while a missing key does not.
                    authorMemberIdKind = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 3).inv()
                }

                4 -> {
                    authorNickname = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "authorNickname",
                        "authorNickname",
                        reader
                    )
                    mask = mask and (1 shl 4).inv()
                }

                5 -> {
                    authorAvatar = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 5).inv()
                }

                6 -> {
                    content = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "content",
                        "content",
                        reader
                    )
                    mask = mask and (1 shl 6).inv()
                }

                7 -> {
                    parentCommentId = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 7).inv()
                }

                8 -> {
                    mentionMemberId = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 8).inv()
                }

                9 -> {
                    mentionNickname = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 9).inv()
                }

                10 -> {
                    likeCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "likeCount",
                        "likeCount",
                        reader
                    )
                    mask = mask and (1 shl 10).inv()
                }

                11 -> {
                    liked = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "liked",
                        "liked",
                        reader
                    )
                    mask = mask and (1 shl 11).inv()
                }

                12 -> {
                    createdAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "createdAt",
                        "createdAt",
                        reader
                    )
                    mask = mask and (1 shl 12).inv()
                }

                13 -> {
                    updatedAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "updatedAt",
                        "updatedAt",
                        reader
                    )
                    mask = mask and (1 shl 13).inv()
                }

                14 -> {
                    edited = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "edited",
                        "edited",
                        reader
                    )
                    mask = mask and (1 shl 14).inv()
                }

                15 -> {
                    isOfficialAi = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "isOfficialAi",
                        "isOfficialAi",
                        reader
                    )
                    mask = mask and (1 shl 15).inv()
                }

                16 -> {
                    // The key is "replies" but the value lands in repliesRaw, the constructor
                    // parameter and property name; toJson reverses this mapping.
                    repliesRaw = nullableListOfCommentItemAdapter.fromJson(reader)
                    mask = mask and (1 shl 16).inv()
                }

                17 -> {
                    imageUrlsRaw = nullableListOfStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 17).inv()
                }

                18 -> {
                    voiceUrl = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 18).inv()
                }

                19 -> {
                    voiceDurationSec = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "voiceDurationSec",
                        "voiceDurationSec",
                        reader
                    )
                    mask = mask and (1 shl 19).inv()
                }
            }
        }
        reader.endObject()

        // All 20 properties were present, so no defaults are needed.
        if (mask == -1048576) {
            // The comparison value is -1 with bits 0 through 19 cleared, which is -(2^20) =
            // -1048576. Reaching it means every required local was assigned a non-null value, so
            // each !! holds.
            return CommentItem(
                commentId!!,
                signalId!!,
                authorMemberId!!,
                authorMemberIdKind,
                authorNickname!!,
                authorAvatar,
                content!!,
                parentCommentId,
                mentionMemberId,
                mentionNickname,
                likeCount!!,
                liked!!,
                createdAt!!,
                updatedAt!!,
                edited!!,
                isOfficialAi!!,
                repliesRaw,
                imageUrlsRaw,
                voiceUrl,
                voiceDurationSec!!
            )
        }

        // Otherwise some key was absent. The default-argument constructor takes the 20 property
        // types, then one Int mask (a single Int covers up to 32 parameters), then the
        // DEFAULT_CONSTRUCTOR_MARKER type. Primitive properties use javaPrimitiveType to match
        // that signature.
        val constructor = constructorRef ?: CommentItem::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            java.lang.Integer::class.javaPrimitiveType,
            java.lang.Boolean::class.javaPrimitiveType,
            java.lang.Long::class.javaPrimitiveType,
            java.lang.Long::class.javaPrimitiveType,
            java.lang.Boolean::class.javaPrimitiveType,
            java.lang.Boolean::class.javaPrimitiveType,
            List::class.java,
            List::class.java,
            String::class.java,
            java.lang.Integer::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }

        // Arguments follow the parameter-type order above, and the trailing null fills the marker
        // slot. Example: JSON lacking only liked leaves bit 11 set, so mask is -1048576 + 2048 =
        // -1046528 and only liked takes its default.
        return constructor.newInstance(
            commentId,
            signalId,
            authorMemberId,
            authorMemberIdKind,
            authorNickname,
            authorAvatar,
            content,
            parentCommentId,
            mentionMemberId,
            mentionNickname,
            likeCount,
            liked,
            createdAt,
            updatedAt,
            edited,
            isOfficialAi,
            repliesRaw,
            imageUrlsRaw,
            voiceUrl,
            voiceDurationSec,
            mask,
            null
        )
    }

    override fun toString(): String {
        // Capacity 33 is the exact length: 21 for "GeneratedJsonAdapter(", 11 for "CommentItem"
        // and 1 for ")".
        return StringBuilder(33).apply {
            append("GeneratedJsonAdapter(").append("CommentItem").append(')')
        }.toString()
    }

    /**
     * A null value is rejected with NullPointerException. Callers with nullable values wrap this
     * adapter with nullSafe(), as the message says.
     */
    override fun toJson(writer: JsonWriter, value: CommentItem?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // All twenty keys are written in the same order as options, with required values going
        // through the non-null adapters.
        writer.beginObject()
        writer.name("commentId")
        stringAdapter.toJson(writer, value.commentId)

        writer.name("signalId")
        stringAdapter.toJson(writer, value.signalId)

        writer.name("authorMemberId")
        stringAdapter.toJson(writer, value.authorMemberId)

        writer.name("authorMemberIdKind")
        // Passing null hands the writer a null value; whether the key then appears in the output
        // depends on the writer's serializeNulls setting.
        nullableStringAdapter.toJson(writer, value.authorMemberIdKind)

        writer.name("authorNickname")
        stringAdapter.toJson(writer, value.authorNickname)

        writer.name("authorAvatar")
        nullableStringAdapter.toJson(writer, value.authorAvatar)

        writer.name("content")
        stringAdapter.toJson(writer, value.content)

        writer.name("parentCommentId")
        nullableStringAdapter.toJson(writer, value.parentCommentId)

        writer.name("mentionMemberId")
        nullableStringAdapter.toJson(writer, value.mentionMemberId)

        writer.name("mentionNickname")
        nullableStringAdapter.toJson(writer, value.mentionNickname)

        writer.name("likeCount")
        intAdapter.toJson(writer, value.likeCount)

        writer.name("liked")
        booleanAdapter.toJson(writer, value.liked)

        writer.name("createdAt")
        longAdapter.toJson(writer, value.createdAt)

        writer.name("updatedAt")
        longAdapter.toJson(writer, value.updatedAt)

        writer.name("edited")
        booleanAdapter.toJson(writer, value.edited)

        writer.name("isOfficialAi")
        booleanAdapter.toJson(writer, value.isOfficialAi)

        writer.name("replies")
        // repliesRaw goes out under the key "replies", the same key fromJson reads, so a round
        // trip keeps nested replies.
        nullableListOfCommentItemAdapter.toJson(writer, value.repliesRaw)

        writer.name("imageUrls")
        nullableListOfStringAdapter.toJson(writer, value.imageUrlsRaw)

        writer.name("voiceUrl")
        nullableStringAdapter.toJson(writer, value.voiceUrl)

        writer.name("voiceDurationSec")
        intAdapter.toJson(writer, value.voiceDurationSec)

        writer.endObject()
    }
}
