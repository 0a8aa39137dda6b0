/*
 * Converts SquareMessage values to and from JSON objects through Moshi. The constructor resolves
 * one adapter per value type from the given Moshi instance, and both fromJson and toJson reuse
 * those adapters. fromJson accepts keys in any order and skips unknown keys. It records which of
 * the 39 properties it saw in two bit masks. When every property was seen, it calls the
 * SquareMessage constructor directly. Otherwise it calls a cached reflective constructor that
 * takes the masks, so absent properties get their declared defaults. toJson writes every property
 * in one fixed order under the same keys fromJson reads.
 */
package com.belleria.app.data.model

import com.belleria.core.network.api.SignalOnlineActivityParticipationItem
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * All field adapters are requested from the supplied Moshi when this adapter is built. Adapters
 * for PublisherTag, SignalOnlineActivityParticipationItem, SignalMentionAt and SignalLinkedRef
 * must therefore be obtainable from that Moshi at construction time.
 */
class SquareMessageJsonAdapter(moshi: Moshi) : JsonAdapter<SquareMessage>() {
    /**
     * The position of each key here is the index that selectName returns, and it must match the
     * branch numbers in fromJson and the mask bit each branch clears. Several keys differ from
     * their property names: publisherTags, mediaUrls, activities, sellingPoints, tags, mentionAt
     * and linked map to the properties ending in Raw.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "messageType", "id", "publisherMemberId", "publisherNickname", "publisherAvatar", "publisherMemberIdKind", "publisherTags", "createdAt", "locationDisplayName", "distanceText", "amountJiaozi", "countdownSeconds", "title", "description", "status", "latitude", "longitude", "acceptRangeMeters", "content", "mediaUrls", "mediaType", "videoUrl", "likeCount", "dislikeCount", "likeType", "commentCount", "shareCount", "commodityId", "mainPic", "name", "maxPrice", "minPrice", "activities", "sellingPoints", "soldCount", "participatingOnlineActivities", "tags", "mentionAt", "linked")
    /**
     * One shared adapter serves every non-null String property. The name passed last labels the
     * first property that uses it.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "messageType")
    /**
     * Same String type as stringAdapter, but its result is kept even when null, so JSON null is
     * accepted for publisherMemberIdKind, mediaType and videoUrl.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "publisherMemberIdKind")
    /**
     * Reads the publisherTags key into publisherTagsRaw. A JSON null yields a null list instead of
     * an error.
     */
    private val nullableListOfPublisherTagAdapter: JsonAdapter<List<PublisherTag>?> = moshi.adapter(Types.newParameterizedType(List::class.java, PublisherTag::class.java), emptySet(), "publisherTagsRaw")
    /**
     * Primitive long adapter, shared by createdAt and countdownSeconds.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "createdAt")
    /**
     * Primitive int adapter, shared by amountJiaozi, acceptRangeMeters and the five
     * like/dislike/comment/share counters and likeType.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "amountJiaozi")
    /**
     * Primitive double adapter for latitude and longitude, which cannot be null.
     */
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType!!, emptySet(), "latitude")
    /**
     * Shared by the four string-list keys mediaUrls, activities, sellingPoints and tags. Each of
     * them may be null.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "mediaUrlsRaw")
    /**
     * Boxed Double rather than the primitive type, so soldCount alone among the double properties
     * may be null.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.java, emptySet(), "soldCount")
    /**
     * Adapter for the nullable participatingOnlineActivities list, whose key and property share
     * one name.
     */
    private val nullableListOfSignalOnlineActivityParticipationItemAdapter: JsonAdapter<List<SignalOnlineActivityParticipationItem>?> = moshi.adapter(Types.newParameterizedType(List::class.java, SignalOnlineActivityParticipationItem::class.java), emptySet(), "participatingOnlineActivities")
    /**
     * Reads the mentionAt key into mentionAtRaw, allowing null.
     */
    private val nullableListOfSignalMentionAtAdapter: JsonAdapter<List<SignalMentionAt>?> = moshi.adapter(Types.newParameterizedType(List::class.java, SignalMentionAt::class.java), emptySet(), "mentionAtRaw")
    /**
     * Reads the linked key into linkedRaw, allowing null.
     */
    private val nullableListOfSignalLinkedRefAdapter: JsonAdapter<List<SignalLinkedRef>?> = moshi.adapter(Types.newParameterizedType(List::class.java, SignalLinkedRef::class.java), emptySet(), "linkedRaw")

    @Volatile
    private var constructorRef: Constructor<SquareMessage>? = null

    /**
     * Fixed label returned by toString, useful when this adapter shows up in logs or error
     * messages.
     */
    override fun toString(): String = "GeneratedJsonAdapter(SquareMessage)"

    /**
     * Reads one JSON object into local variables, then builds SquareMessage on one of two paths
     * chosen by the masks. A non-nullable property that arrives as JSON null fails with
     * Util.unexpectedNull, naming both the property and the key.
     */
    override fun fromJson(reader: JsonReader): SquareMessage {
        var messageType: String? = null
        var id: String? = null
        var publisherMemberId: String? = null
        var publisherNickname: String? = null
        var publisherAvatar: String? = null
        var publisherMemberIdKind: String? = null
        var publisherTagsRaw: List<PublisherTag>? = null
        // Primitive properties start at zero instead of null. On the reflective path a missing
        // value is still passed to a primitive parameter, and unboxing null there would throw. The
        // set mask bit makes the constructor ignore the placeholder.
        var createdAt: Long? = 0L
        var locationDisplayName: String? = null
        var distanceText: String? = null
        var amountJiaozi: Int? = 0
        var countdownSeconds: Long? = 0L
        var title: String? = null
        var description: String? = null
        var status: String? = null
        var latitude: Double? = 0.0
        var longitude: Double? = 0.0
        var acceptRangeMeters: Int? = 0
        var content: String? = null
        var mediaUrlsRaw: List<String>? = null
        var mediaType: String? = null
        var videoUrl: String? = null
        var likeCount: Int? = 0
        var dislikeCount: Int? = 0
        var likeType: Int? = 0
        var commentCount: Int? = 0
        var shareCount: Int? = 0
        var commodityId: String? = null
        var mainPic: String? = null
        var name: String? = null
        var maxPrice: String? = null
        var minPrice: String? = null
        var activitiesRaw: List<String>? = null
        var sellingPointsRaw: List<String>? = null
        var soldCount: Double? = null
        var participatingOnlineActivities: List<SignalOnlineActivityParticipationItem>? = null
        var tagsRaw: List<String>? = null
        var mentionAtRaw: List<SignalMentionAt>? = null
        var linkedRaw: List<SignalLinkedRef>? = null
        // Every bit starts set, meaning not seen yet. Bits 0–31 of mask0 track properties 0–31 and
        // bits 0–6 of mask1 track properties 32–38. Reading a key clears its bit.
        var mask0 = -1
        var mask1 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName matches the next key against options and returns its index, or -1 for a
            // key not in the list.
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key is consumed together with its value, so the next loop pass
                    // starts at the following key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for a required string raises unexpectedNull instead of storing
                    // null, so every cleared bit for a non-null property guarantees a non-null
                    // value.
                    messageType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("messageType", "messageType", reader)
                    // 1.inv() is all ones except bit 0, so this marks messageType as present. The
                    // next branches clear bits 1, 2, 4, 8 and so on in turn.
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    publisherMemberId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("publisherMemberId", "publisherMemberId", reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    publisherNickname = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("publisherNickname", "publisherNickname", reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    publisherAvatar = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("publisherAvatar", "publisherAvatar", reader)
                    mask0 = mask0 and 16.inv()
                }
                5 -> {
                    // An explicit JSON null still clears the bit. The constructor then receives
                    // null rather than the property's default, which a missing key would give.
                    publisherMemberIdKind = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 32.inv()
                }
                6 -> {
                    publisherTagsRaw = nullableListOfPublisherTagAdapter.fromJson(reader)
                    mask0 = mask0 and 64.inv()
                }
                7 -> {
                    // A repeated key overwrites the earlier value. Clearing an already cleared bit
                    // changes nothing, so duplicates are harmless to the mask.
                    createdAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createdAt", "createdAt", reader)
                    mask0 = mask0 and 128.inv()
                }
                8 -> {
                    locationDisplayName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("locationDisplayName", "locationDisplayName", reader)
                    mask0 = mask0 and 256.inv()
                }
                9 -> {
                    distanceText = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("distanceText", "distanceText", reader)
                    mask0 = mask0 and 512.inv()
                }
                10 -> {
                    amountJiaozi = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("amountJiaozi", "amountJiaozi", reader)
                    mask0 = mask0 and 1024.inv()
                }
                11 -> {
                    countdownSeconds = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("countdownSeconds", "countdownSeconds", reader)
                    mask0 = mask0 and 2048.inv()
                }
                12 -> {
                    title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                    mask0 = mask0 and 4096.inv()
                }
                13 -> {
                    description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description", "description", reader)
                    mask0 = mask0 and 8192.inv()
                }
                14 -> {
                    status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status", reader)
                    mask0 = mask0 and 16384.inv()
                }
                15 -> {
                    latitude = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("latitude", "latitude", reader)
                    // -32769 equals 32768.inv(), which clears bit 15. From here on the masks are
                    // written as negative literals, each one being the inverse of 1 shifted left
                    // by the property index.
                    mask0 = mask0 and -32769
                }
                16 -> {
                    longitude = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("longitude", "longitude", reader)
                    mask0 = mask0 and -65537
                }
                17 -> {
                    acceptRangeMeters = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("acceptRangeMeters", "acceptRangeMeters", reader)
                    mask0 = mask0 and -131073
                }
                18 -> {
                    content = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content", "content", reader)
                    mask0 = mask0 and -262145
                }
                19 -> {
                    // mediaUrls is stored in mediaUrlsRaw. Like the other nullable lists, an empty
                    // array and null stay distinct values.
                    mediaUrlsRaw = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and -524289
                }
                20 -> {
                    mediaType = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and -1048577
                }
                21 -> {
                    videoUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and -2097153
                }
                22 -> {
                    likeCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("likeCount", "likeCount", reader)
                    mask0 = mask0 and -4194305
                }
                23 -> {
                    dislikeCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dislikeCount", "dislikeCount", reader)
                    mask0 = mask0 and -8388609
                }
                24 -> {
                    likeType = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("likeType", "likeType", reader)
                    mask0 = mask0 and -16777217
                }
                25 -> {
                    commentCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("commentCount", "commentCount", reader)
                    mask0 = mask0 and -33554433
                }
                26 -> {
                    shareCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("shareCount", "shareCount", reader)
                    mask0 = mask0 and -67108865
                }
                27 -> {
                    commodityId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("commodityId", "commodityId", reader)
                    mask0 = mask0 and -134217729
                }
                28 -> {
                    mainPic = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mainPic", "mainPic", reader)
                    mask0 = mask0 and -268435457
                }
                29 -> {
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                    mask0 = mask0 and -536870913
                }
                30 -> {
                    maxPrice = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxPrice", "maxPrice", reader)
                    mask0 = mask0 and -1073741825
                }
                31 -> {
                    minPrice = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("minPrice", "minPrice", reader)
                    // Int.MAX_VALUE has every bit set except the sign bit, so this clears bit 31
                    // for minPrice, the last property mask0 can hold.
                    mask0 = mask0 and Int.MAX_VALUE
                }
                // From property 32 onward the indices go past 31, so counting starts again at bit
                // 0 of mask1.
                32 -> {
                    activitiesRaw = nullableListOfStringAdapter.fromJson(reader)
                    mask1 = mask1 and 1.inv()
                }
                33 -> {
                    sellingPointsRaw = nullableListOfStringAdapter.fromJson(reader)
                    mask1 = mask1 and 2.inv()
                }
                34 -> {
                    soldCount = nullableDoubleAdapter.fromJson(reader)
                    mask1 = mask1 and 4.inv()
                }
                35 -> {
                    participatingOnlineActivities = nullableListOfSignalOnlineActivityParticipationItemAdapter.fromJson(reader)
                    mask1 = mask1 and 8.inv()
                }
                36 -> {
                    tagsRaw = nullableListOfStringAdapter.fromJson(reader)
                    mask1 = mask1 and 16.inv()
                }
                37 -> {
                    mentionAtRaw = nullableListOfSignalMentionAtAdapter.fromJson(reader)
                    mask1 = mask1 and 32.inv()
                }
                38 -> {
                    linkedRaw = nullableListOfSignalLinkedRefAdapter.fromJson(reader)
                    mask1 = mask1 and 64.inv()
                }
            }
        }
        reader.endObject()
        // mask0 == 0 means all 32 low-index properties appeared. mask1 == -128 means bits 0–6 are
        // clear while bits 7–31, never touched, stay set: -1 and 127.inv() give -128. Only when
        // all 39 keys were present is the direct call taken. Its !! cannot fail, since required
        // values were either read non-null or were primitive placeholders.
        if (mask0 == 0 && mask1 == -128) {
            return SquareMessage(
                messageType = messageType!!,
                id = id!!,
                publisherMemberId = publisherMemberId!!,
                publisherNickname = publisherNickname!!,
                publisherAvatar = publisherAvatar!!,
                publisherMemberIdKind = publisherMemberIdKind,
                publisherTagsRaw = publisherTagsRaw,
                createdAt = createdAt!!,
                locationDisplayName = locationDisplayName!!,
                distanceText = distanceText!!,
                amountJiaozi = amountJiaozi!!,
                countdownSeconds = countdownSeconds!!,
                title = title!!,
                description = description!!,
                status = status!!,
                latitude = latitude!!,
                longitude = longitude!!,
                acceptRangeMeters = acceptRangeMeters!!,
                content = content!!,
                mediaUrlsRaw = mediaUrlsRaw,
                mediaType = mediaType,
                videoUrl = videoUrl,
                likeCount = likeCount!!,
                dislikeCount = dislikeCount!!,
                likeType = likeType!!,
                commentCount = commentCount!!,
                shareCount = shareCount!!,
                commodityId = commodityId!!,
                mainPic = mainPic!!,
                name = name!!,
                maxPrice = maxPrice!!,
                minPrice = minPrice!!,
                activitiesRaw = activitiesRaw,
                sellingPointsRaw = sellingPointsRaw,
                soldCount = soldCount,
                participatingOnlineActivities = participatingOnlineActivities,
                tagsRaw = tagsRaw,
                mentionAtRaw = mentionAtRaw,
                linkedRaw = linkedRaw,
            )
        }
        // When some key was missing, the constructor is found by its parameter types. It takes the
        // 39 property types in declaration order, with lists as java.util.List, Long/Int/Double as
        // primitives except the boxed soldCount. Two Int masks and the marker class follow. The
        // lookup runs once and is then reused from constructorRef.
        val localConstructor = constructorRef
            ?: SquareMessage::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                MutableList::class.java,
                Long::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Long::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                String::class.java,
                Double::class.javaPrimitiveType,
                Double::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                String::class.java,
                MutableList::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                MutableList::class.java,
                MutableList::class.java,
                Double::class.java,
                MutableList::class.java,
                MutableList::class.java,
                MutableList::class.java,
                MutableList::class.java,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { constructorRef = it }
        // Arguments follow the parameter order above. The masks say which arguments to replace
        // with defaults, and the final null fills the marker parameter. Example: JSON holding only
        // messageType and id leaves mask0 = -1 and 1.inv() and 2.inv(), which is -4, and mask1 =
        // -1, so every other property takes its default.
        return localConstructor.newInstance(
            messageType,
            id,
            publisherMemberId,
            publisherNickname,
            publisherAvatar,
            publisherMemberIdKind,
            publisherTagsRaw,
            createdAt,
            locationDisplayName,
            distanceText,
            amountJiaozi,
            countdownSeconds,
            title,
            description,
            status,
            latitude,
            longitude,
            acceptRangeMeters,
            content,
            mediaUrlsRaw,
            mediaType,
            videoUrl,
            likeCount,
            dislikeCount,
            likeType,
            commentCount,
            shareCount,
            commodityId,
            mainPic,
            name,
            maxPrice,
            minPrice,
            activitiesRaw,
            sellingPointsRaw,
            soldCount,
            participatingOnlineActivities,
            tagsRaw,
            mentionAtRaw,
            linkedRaw,
            mask0,
            mask1,
            null,
        )
    }

    /**
     * Writes all 39 properties in the same order as the options list, using the JSON keys rather
     * than the Raw property names, so the output reads back through fromJson.
     */
    override fun toJson(writer: JsonWriter, value_: SquareMessage?) {
        // A null SquareMessage is rejected here. To allow it, callers wrap this adapter with
        // nullSafe().
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        // The object is opened before the first name and closed only after the last property, so a
        // failing adapter call leaves the writer mid-object.
        writer.beginObject()
        writer.name("messageType")
        stringAdapter.toJson(writer, value_.messageType)
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("publisherMemberId")
        stringAdapter.toJson(writer, value_.publisherMemberId)
        writer.name("publisherNickname")
        stringAdapter.toJson(writer, value_.publisherNickname)
        writer.name("publisherAvatar")
        stringAdapter.toJson(writer, value_.publisherAvatar)
        writer.name("publisherMemberIdKind")
        nullableStringAdapter.toJson(writer, value_.publisherMemberIdKind)
        writer.name("publisherTags")
        // publisherTagsRaw is written under publisherTags, the key that option index 6 matches on
        // the way back in.
        nullableListOfPublisherTagAdapter.toJson(writer, value_.publisherTagsRaw)
        writer.name("createdAt")
        // createdAt goes out as a JSON number through the primitive long adapter.
        longAdapter.toJson(writer, value_.createdAt)
        writer.name("locationDisplayName")
        stringAdapter.toJson(writer, value_.locationDisplayName)
        writer.name("distanceText")
        stringAdapter.toJson(writer, value_.distanceText)
        writer.name("amountJiaozi")
        intAdapter.toJson(writer, value_.amountJiaozi)
        writer.name("countdownSeconds")
        longAdapter.toJson(writer, value_.countdownSeconds)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("description")
        stringAdapter.toJson(writer, value_.description)
        writer.name("status")
        stringAdapter.toJson(writer, value_.status)
        writer.name("latitude")
        // Latitude and longitude go through the primitive double adapter. Moshi's writer rejects
        // NaN or infinite values unless it is lenient.
        doubleAdapter.toJson(writer, value_.latitude)
        writer.name("longitude")
        doubleAdapter.toJson(writer, value_.longitude)
        writer.name("acceptRangeMeters")
        intAdapter.toJson(writer, value_.acceptRangeMeters)
        writer.name("content")
        stringAdapter.toJson(writer, value_.content)
        writer.name("mediaUrls")
        // mediaUrlsRaw is written under mediaUrls. Whether a null list appears as JSON null or is
        // left out depends on the writer's serializeNulls setting.
        nullableListOfStringAdapter.toJson(writer, value_.mediaUrlsRaw)
        writer.name("mediaType")
        nullableStringAdapter.toJson(writer, value_.mediaType)
        writer.name("videoUrl")
        nullableStringAdapter.toJson(writer, value_.videoUrl)
        writer.name("likeCount")
        intAdapter.toJson(writer, value_.likeCount)
        writer.name("dislikeCount")
        intAdapter.toJson(writer, value_.dislikeCount)
        writer.name("likeType")
        intAdapter.toJson(writer, value_.likeType)
        writer.name("commentCount")
        intAdapter.toJson(writer, value_.commentCount)
        writer.name("shareCount")
        intAdapter.toJson(writer, value_.shareCount)
        writer.name("commodityId")
        stringAdapter.toJson(writer, value_.commodityId)
        writer.name("mainPic")
        stringAdapter.toJson(writer, value_.mainPic)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("maxPrice")
        stringAdapter.toJson(writer, value_.maxPrice)
        writer.name("minPrice")
        stringAdapter.toJson(writer, value_.minPrice)
        writer.name("activities")
        // The Raw list properties are written under their short keys activities, sellingPoints,
        // tags, mentionAt and linked.
        nullableListOfStringAdapter.toJson(writer, value_.activitiesRaw)
        writer.name("sellingPoints")
        nullableListOfStringAdapter.toJson(writer, value_.sellingPointsRaw)
        writer.name("soldCount")
        // soldCount uses the nullable Double adapter, matching the boxed parameter used when
        // reading.
        nullableDoubleAdapter.toJson(writer, value_.soldCount)
        writer.name("participatingOnlineActivities")
        nullableListOfSignalOnlineActivityParticipationItemAdapter.toJson(writer, value_.participatingOnlineActivities)
        writer.name("tags")
        nullableListOfStringAdapter.toJson(writer, value_.tagsRaw)
        writer.name("mentionAt")
        nullableListOfSignalMentionAtAdapter.toJson(writer, value_.mentionAtRaw)
        writer.name("linked")
        // linkedRaw is the last property, matching the final index 38 in options.
        nullableListOfSignalLinkedRefAdapter.toJson(writer, value_.linkedRaw)
        // Closes the object opened at the start, after every property has been written.
        writer.endObject()
    }

}
