/*
 * Converts TopicSearchItemDto to and from a JSON object with topicId, name, useCount and heat,
 * using Moshi. fromJson reads the fields in any order and records in a bit mask which ones
 * appeared. When all four are present it calls the constructor directly. Otherwise it calls a
 * synthetic constructor, found by reflection and cached, and passes the mask so that absent
 * parameters can be filled in. toJson writes the four fields in a fixed order and rejects a null
 * value.
 */
package com.belleria.app.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JsonAdapter for [TopicSearchItemDto].
 */
class TopicSearchItemDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TopicSearchItemDto>() {
    /**
     * The index order here matches the when branches in fromJson: 0 is topicId, 1 is name, 2 is
     * useCount and 3 is heat.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("topicId", "name", "useCount", "heat")

    /**
     * One String adapter serves both topicId and name, and one Int adapter serves both useCount
     * and heat; the last argument only names the property in error messages.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "topicId")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "useCount")

    /**
     * Filled lazily by the first object that lacks a field; volatile so that other threads see the
     * cached constructor.
     */
    @Volatile
    private var constructorRef: Constructor<TopicSearchItemDto>? = null

    override fun fromJson(reader: JsonReader): TopicSearchItemDto {
        reader.beginObject()
        var topicId: String? = null
        var name: String? = null
        var useCount: Int? = 0
        var heat: Int? = 0
        // Starts with every bit set, and each field read clears its own bit (1, 2, 4, 8), so a bit
        // still set means that parameter was not in the JSON.
        var mask = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null is rejected with an exception naming the field, rather
                    // than treated as absent.
                    topicId =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "topicId",
                            "topicId",
                            reader,
                        )
                    mask = mask and 1.inv()
                }

                1 -> {
                    name =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "name",
                            "name",
                            reader,
                        )
                    mask = mask and 2.inv()
                }

                2 -> {
                    useCount =
                        intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "useCount",
                            "useCount",
                            reader,
                        )
                    mask = mask and 4.inv()
                }

                3 -> {
                    heat =
                        intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "heat",
                            "heat",
                            reader,
                        )
                    mask = mask and 8.inv()
                }

                -1 -> {
                    // Unknown names make selectName return -1, and each is skipped along with its
                    // value, so extra fields from the server do not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // -1 with its low four bits cleared is -16, so this branch runs only when all four fields
        // were read.
        if (mask == -16) {
            return TopicSearchItemDto(
                topicId = topicId!!,
                name = name!!,
                useCount = useCount!!,
                heat = heat!!,
            )
        } else {
            // For example, JSON with only topicId and name leaves the mask at -4, with bits 4 and
            // 8 still set for useCount and heat.
            val ctorRef =
                (this.constructorRef ?: run {
                    // The parameter list is the four properties, then an Int for the mask, then
                    // the marker type, matching Kotlin's default-argument constructor.
                    val cachedCtorRef =
                        TopicSearchItemDto::class.java.getDeclaredConstructor(
                            String::class.java,
                            String::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER,
                        )
                    this.constructorRef = cachedCtorRef
                    cachedCtorRef
                })

            // The trailing null fills the marker parameter.
            return ctorRef.newInstance(topicId, name, useCount, heat, mask, null)
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: TopicSearchItemDto?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("topicId")
        stringAdapter.toJson(writer, value_.topicId)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("useCount")
        intAdapter.toJson(writer, value_.useCount)
        writer.name("heat")
        intAdapter.toJson(writer, value_.heat)
        writer.endObject()
    }

    override fun toString(): String =
        buildString(40) {
            append("GeneratedJsonAdapter(").append("TopicSearchItemDto").append(')')
        }
}
