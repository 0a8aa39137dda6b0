/*
 * Reads and writes PoiFeedItem as a JSON object by hand, handing each field's value to a Moshi
 * adapter that the constructor obtains once. fromJson matches each name against the options table
 * by index, keeps the value in a local and clears that index's bit in a mask; names it does not
 * know are skipped. If every field was seen, it calls the primary constructor. Otherwise it passes
 * the mask to PoiFeedItem's synthetic default-argument constructor, which it finds by reflection
 * and caches in constructorRef, so missing fields take their Kotlin defaults. toJson writes all
 * fourteen names in options order.
 */
package com.belleria.app.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * PoiFeedItem 的 Moshi JsonAdapter
 */
class PoiFeedItemJsonAdapter(moshi: Moshi) : JsonAdapter<PoiFeedItem>() {

    /**
     * The index order here is a contract: the when branch for index n and mask bit 1 shl n both
     * depend on it, so inserting a name shifts every later branch and bit. The JSON name mediaUrls
     * is read into mediaUrlsRaw.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "feedId", "signalId", "memberNickname", "memberAvatar",
        "contentText", "mediaUrl", "mediaUrls", "mediaType",
        "videoUrl", "likeCount", "dislikeCount", "likeType",
        "commentCount", "createdAt"
    )

    /**
     * Serves every non-null String field; fromJson turns a JSON null from it into an exception
     * rather than storing it.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "feedId")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "memberAvatar")
    /**
     * Built from a parameterized List<String> type so Moshi resolves the element adapter; a JSON
     * null yields a null list.
     */
    private val nullableListOfStringAdapter = moshi.adapter<List<String>?>(
        Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(),
        "mediaUrlsRaw"
    )
    /**
     * Boxed Int adapter; fromJson rejects a JSON null for any count field instead of falling back
     * to 0.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "likeCount")

    @Volatile
    private var constructorRef: Constructor<PoiFeedItem>? = null

    override fun fromJson(reader: JsonReader): PoiFeedItem {
        var feedId: String? = null
        var signalId: String? = null
        var memberNickname: String? = null
        var memberAvatar: String? = null
        var contentText: String? = null
        var mediaUrl: String? = null
        var mediaUrlsRaw: List<String>? = null
        var mediaType: String? = null
        var videoUrl: String? = null
        // These zeros are only placeholders: when a count's bit stays set, the synthetic
        // constructor ignores the passed value and applies the declared default.
        var likeCount = 0
        var dislikeCount = 0
        var likeType = 0
        var commentCount = 0
        var createdAt: String? = null
        // 每读到一个字段就清除对应的位，未清除的位由构造函数默认值填充
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for any name not in options.
            when (reader.selectName(options)) {
                0 -> {
                    feedId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("feedId", "feedId", reader)
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    signalId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("signalId", "signalId", reader)
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    memberNickname = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("memberNickname", "memberNickname", reader)
                    mask = mask and 0x4.inv()
                }
                3 -> {
                    // A key that is present but null still clears bit 3, so an explicit JSON null
                    // overrides whatever default the constructor declares for memberAvatar.
                    memberAvatar = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x8.inv()
                }
                4 -> {
                    contentText = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contentText", "contentText", reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    mediaUrl = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    mediaUrlsRaw = nullableListOfStringAdapter.fromJson(reader)
                    mask = mask and 0x40.inv()
                }
                7 -> {
                    mediaType = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x80.inv()
                }
                8 -> {
                    videoUrl = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x100.inv()
                }
                9 -> {
                    likeCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("likeCount", "likeCount", reader)
                    mask = mask and 0x200.inv()
                }
                10 -> {
                    dislikeCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dislikeCount", "dislikeCount", reader)
                    mask = mask and 0x400.inv()
                }
                11 -> {
                    likeType = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("likeType", "likeType", reader)
                    mask = mask and 0x800.inv()
                }
                12 -> {
                    commentCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("commentCount", "commentCount", reader)
                    mask = mask and 0x1000.inv()
                }
                13 -> {
                    createdAt = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createdAt", "createdAt", reader)
                    mask = mask and 0x2000.inv()
                }
                -1 -> {
                    // Both calls are needed. The unmatched name is still pending, and its value,
                    // which may be a nested object or array, must be consumed before hasNext is
                    // asked again.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // -16384 equals ~0x3FFF, meaning all fourteen low bits are cleared and every name was
        // seen. A duplicate name just overwrites the local and clears the same bit again, so it
        // cannot break this test.
        if (mask == -16384) {
            // 所有字段都已读到，直接调用主构造函数
            return PoiFeedItem(
                feedId = feedId as String,
                signalId = signalId as String,
                memberNickname = memberNickname as String,
                memberAvatar = memberAvatar,
                contentText = contentText as String,
                mediaUrl = mediaUrl,
                mediaUrlsRaw = mediaUrlsRaw,
                mediaType = mediaType,
                videoUrl = videoUrl,
                likeCount = likeCount,
                dislikeCount = dislikeCount,
                likeType = likeType,
                commentCount = commentCount,
                createdAt = createdAt as String
            )
        }

        // 缺少字段时通过带默认值的合成构造函数创建
        val localConstructor: Constructor<PoiFeedItem> = this.constructorRef
            ?: PoiFeedItem::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, String::class.java, String::class.java,
                String::class.java, String::class.java, List::class.java, String::class.java,
                String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Arguments follow the declared parameter order, then the mask, whose set bits tell the
        // constructor which parameters to replace with defaults, then null in the marker slot. For
        // example, with only likeCount absent the mask is -15872 (bit 0x200 still set), so
        // likeCount gets its default and the placeholder 0 is ignored.
        return localConstructor.newInstance(
            feedId,
            signalId,
            memberNickname,
            memberAvatar,
            contentText,
            mediaUrl,
            mediaUrlsRaw,
            mediaType,
            videoUrl,
            likeCount,
            dislikeCount,
            likeType,
            commentCount,
            createdAt,
            mask,
            null
        )
    }

    /**
     * A null value throws instead of producing JSON null; callers who need null output wrap this
     * adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: PoiFeedItem?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("feedId")
        stringAdapter.toJson(writer, value.feedId)
        writer.name("signalId")
        stringAdapter.toJson(writer, value.signalId)
        writer.name("memberNickname")
        stringAdapter.toJson(writer, value.memberNickname)
        writer.name("memberAvatar")
        nullableStringAdapter.toJson(writer, value.memberAvatar)
        writer.name("contentText")
        stringAdapter.toJson(writer, value.contentText)
        writer.name("mediaUrl")
        nullableStringAdapter.toJson(writer, value.mediaUrl)
        // Written under the JSON name mediaUrls, matching the name fromJson reads, so output
        // round-trips through this adapter.
        writer.name("mediaUrls")
        nullableListOfStringAdapter.toJson(writer, value.mediaUrlsRaw)
        writer.name("mediaType")
        nullableStringAdapter.toJson(writer, value.mediaType)
        writer.name("videoUrl")
        nullableStringAdapter.toJson(writer, value.videoUrl)
        writer.name("likeCount")
        intAdapter.toJson(writer, value.likeCount)
        writer.name("dislikeCount")
        intAdapter.toJson(writer, value.dislikeCount)
        writer.name("likeType")
        intAdapter.toJson(writer, value.likeType)
        writer.name("commentCount")
        intAdapter.toJson(writer, value.commentCount)
        writer.name("createdAt")
        stringAdapter.toJson(writer, value.createdAt)
        writer.endObject()
    }

    /**
     * Identifies this adapter whenever it is printed, for example in logs.
     */
    override fun toString(): String = "GeneratedJsonAdapter(PoiFeedItem)"
}
