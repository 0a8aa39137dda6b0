/*
 * Converts PublishRequest objects to and from JSON for Moshi. Each field is read or written by a
 * typed adapter that is looked up from the Moshi instance at construction. fromJson reads keys in
 * any order into local variables and records in an integer bit mask which of the fifteen optional
 * fields appeared. It rejects a null or absent value for the three required fields description,
 * poiName and visibility. When every optional field was present, the constructor is called
 * directly. Otherwise a defaults constructor, found by reflection and cached across calls,
 * receives the mask so it can apply defaults for absent fields. toJson writes all eighteen fields
 * in one fixed order.
 */
package com.belleria.app.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PublishRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PublishRequest>() {
    /**
     * The order of these names fixes the index that selectName returns, and both the when branches
     * and the mask bit positions depend on that index, so reordering a name means updating both.
     * The JSON key poiId is read into the property poiID.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "mediaUrls", "mediaType", "videoUrl", "description", "geo", "poiName",
        "poiId", "title", "tags", "cityAdcode", "cityName", "districtAdcode",
        "districtName", "visibility", "groupId", "managedGroupIds", "linked", "mentionAt"
    )

    /**
     * One adapter serves the three List<String> fields: mediaUrls, tags and managedGroupIds.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(), "mediaUrls"
    )

    /**
     * One adapter serves every nullable String field: mediaType, videoUrl, poiId, title, the city
     * and district fields, and groupId.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(), "mediaType"
    )

    /**
     * This adapter is used only for the required fields description, poiName and visibility, and
     * fromJson null-checks each result itself.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "description"
    )

    /**
     * The element type is the boxed Double, because list elements must be objects.
     */
    private val nullableListOfDoubleAdapter: JsonAdapter<List<Double>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, Double::class.javaObjectType),
        emptySet(), "geo"
    )

    private val nullableListOfSignalLinkedRefAdapter: JsonAdapter<List<SignalLinkedRef>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, SignalLinkedRef::class.java),
        emptySet(), "linked"
    )

    private val nullableListOfSignalMentionAtAdapter: JsonAdapter<List<SignalMentionAt>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, SignalMentionAt::class.java),
        emptySet(), "mentionAt"
    )

    /**
     * This holds the defaults constructor, found lazily on the first fromJson call that needs it
     * and reused after that. It is volatile so that a reference stored by one thread is visible to
     * the others.
     */
    @Volatile
    private var constructorRef: Constructor<PublishRequest>? = null

    /**
     * The capacity of 36 is the exact length of GeneratedJsonAdapter(PublishRequest), which is 21
     * + 14 + 1 characters.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("PublishRequest").append(')')
    }

    /**
     * Consumes exactly one JSON object from reader, and throws a Util exception when a required
     * field is null or missing.
     */
    override fun fromJson(reader: JsonReader): PublishRequest {
        // All bits start set, and bit n is cleared when the key at options index n is read, but
        // only for optional fields. The required fields at indices 3, 5 and 13 never clear their
        // bits.
        var mask0 = -1

        // These locals stay null until their key is seen, so for optional fields only mask0 tells
        // an absent key apart from an explicit JSON null.
        var mediaUrls: List<String>? = null
        var mediaType: String? = null
        var videoUrl: String? = null
        var description: String? = null
        var geo: List<Double>? = null
        var poiName: String? = null
        var poiID: String? = null
        var title: String? = null
        var tags: List<String>? = null
        var cityAdcode: String? = null
        var cityName: String? = null
        var districtAdcode: String? = null
        var districtName: String? = null
        var visibility: String? = null
        var groupId: String? = null
        var managedGroupIds: List<String>? = null
        var linked: List<SignalLinkedRef>? = null
        var mentionAt: List<SignalMentionAt>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // A key not listed in options is dropped together with its whole value, nested
                    // or not, so extra keys do not make parsing fail.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    mediaUrls = nullableListOfStringAdapter.fromJson(reader)
                    // 0xFFFFFFFE is -1 with only bit 0 off. Each later optional case clears the
                    // bit whose number equals its case index in the same way, so case 4 uses
                    // 0xFFFFFFEF.
                    mask0 = mask0 and 0xFFFFFFFE.toInt()
                }
                1 -> {
                    mediaType = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFD.toInt()
                }
                2 -> {
                    videoUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFB.toInt()
                }
                3 -> {
                    // Unlike the optional cases, this case leaves mask0 alone. An explicit JSON
                    // null fails right here with unexpectedNull, and an absent key is caught by
                    // the null checks after the loop.
                    description = stringAdapter.fromJson(reader)
                    if (description == null) {
                        throw Util.unexpectedNull("description", "description", reader)
                    }
                }
                4 -> {
                    geo = nullableListOfDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFEF.toInt()
                }
                5 -> {
                    poiName = stringAdapter.fromJson(reader)
                    if (poiName == null) {
                        throw Util.unexpectedNull("poiName", "poiName", reader)
                    }
                }
                6 -> {
                    poiID = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFBF.toInt()
                }
                7 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFF7F.toInt()
                }
                8 -> {
                    tags = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFEFF.toInt()
                }
                9 -> {
                    cityAdcode = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFDFF.toInt()
                }
                10 -> {
                    cityName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFBFF.toInt()
                }
                11 -> {
                    districtAdcode = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFF7FF.toInt()
                }
                12 -> {
                    districtName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFEFFF.toInt()
                }
                13 -> {
                    visibility = stringAdapter.fromJson(reader)
                    if (visibility == null) {
                        throw Util.unexpectedNull("visibility", "visibility", reader)
                    }
                }
                14 -> {
                    groupId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFBFFF.toInt()
                }
                15 -> {
                    managedGroupIds = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFF7FFF.toInt()
                }
                16 -> {
                    linked = nullableListOfSignalLinkedRefAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFEFFFF.toInt()
                }
                17 -> {
                    mentionAt = nullableListOfSignalMentionAtAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFDFFFF.toInt()
                }
                else -> {}
            }
        }
        reader.endObject()
        
        // 0xFFFC2028 has bits 0 to 17 cleared except 3, 5 and 13, the bits of the required fields,
        // so equality means all fifteen optional keys appeared. For example, an object with only
        // the three required keys plus mediaUrls leaves mask0 at 0xFFFFFFFE and takes the
        // reflective path below.
        if (mask0 == 0xFFFC2028.toInt()) {
            // A required key that never appeared is still null at this point, so it fails with
            // missingProperty rather than unexpectedNull.
            if (description == null) {
                throw Util.missingProperty("description", "description", reader)
            }
            if (poiName == null) {
                throw Util.missingProperty("poiName", "poiName", reader)
            }
            if (visibility == null) {
                throw Util.missingProperty("visibility", "visibility", reader)
            }
            
            return PublishRequest(
                mediaUrls,
                mediaType,
                videoUrl,
                description,
                geo,
                poiName,
                poiID,
                title,
                tags,
                cityAdcode,
                cityName,
                districtAdcode,
                districtName,
                visibility,
                groupId,
                managedGroupIds,
                linked,
                mentionAt
            )
        }

        // This path is reached whenever at least one optional key was absent.
        @Suppress("UNCHECKED_CAST")
        var localConstructorRef = constructorRef
        if (localConstructorRef == null) {
            // The parameter list must be the eighteen properties in declaration order, then an int
            // mask, then the marker type. Any mismatch makes getDeclaredConstructor throw
            // NoSuchMethodException.
            localConstructorRef = PublishRequest::class.java.getDeclaredConstructor(
                List::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                List::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                List::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                List::class.java,
                List::class.java,
                List::class.java,
                Int::class.java,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            )
            // Threads that arrive here at the same time may each do the lookup, and the last write
            // is the one that stays cached.
            constructorRef = localConstructorRef
        }

        // These are the same required-field checks as on the direct path, repeated because that
        // path returned early. They run only after the constructor lookup.
        if (description == null) {
            throw Util.missingProperty("description", "description", reader)
        }
        if (poiName == null) {
            throw Util.missingProperty("poiName", "poiName", reader)
        }
        if (visibility == null) {
            throw Util.missingProperty("visibility", "visibility", reader)
        }

        // The bits of mask0 that are still set tell the defaults constructor which optional
        // parameters to replace with their defaults, and the trailing null fills the marker
        // parameter.
        return localConstructorRef.newInstance(
            mediaUrls,
            mediaType,
            videoUrl,
            description,
            geo,
            poiName,
            poiID,
            title,
            tags,
            cityAdcode,
            cityName,
            districtAdcode,
            districtName,
            visibility,
            groupId,
            managedGroupIds,
            linked,
            mentionAt,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: PublishRequest?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written in the same order as options, nulls included. Whether a null
        // entry actually appears in the output is decided by the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("mediaUrls")
        nullableListOfStringAdapter.toJson(writer, value.mediaUrls)
        writer.name("mediaType")
        nullableStringAdapter.toJson(writer, value.mediaType)
        writer.name("videoUrl")
        nullableStringAdapter.toJson(writer, value.videoUrl)
        writer.name("description")
        stringAdapter.toJson(writer, value.description)
        writer.name("geo")
        nullableListOfDoubleAdapter.toJson(writer, value.geo)
        writer.name("poiName")
        stringAdapter.toJson(writer, value.poiName)
        // The property poiID goes out under the key poiId, which matches the key that fromJson
        // reads.
        writer.name("poiId")
        nullableStringAdapter.toJson(writer, value.poiID)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.name("tags")
        nullableListOfStringAdapter.toJson(writer, value.tags)
        writer.name("cityAdcode")
        nullableStringAdapter.toJson(writer, value.cityAdcode)
        writer.name("cityName")
        nullableStringAdapter.toJson(writer, value.cityName)
        writer.name("districtAdcode")
        nullableStringAdapter.toJson(writer, value.districtAdcode)
        writer.name("districtName")
        nullableStringAdapter.toJson(writer, value.districtName)
        writer.name("visibility")
        stringAdapter.toJson(writer, value.visibility)
        writer.name("groupId")
        nullableStringAdapter.toJson(writer, value.groupId)
        writer.name("managedGroupIds")
        nullableListOfStringAdapter.toJson(writer, value.managedGroupIds)
        writer.name("linked")
        nullableListOfSignalLinkedRefAdapter.toJson(writer, value.linked)
        writer.name("mentionAt")
        nullableListOfSignalMentionAtAdapter.toJson(writer, value.mentionAt)
        writer.endObject()
    }
}
