/*
 * Converts TopicSearchResponse to and from a JSON object with a single "items" array, handing each
 * element to the TopicSearchItemDto adapter obtained from Moshi. fromJson records in a one-bit
 * mask whether "items" appeared. If it did, fromJson calls the constructor directly. Otherwise it
 * calls a synthetic constructor, found by reflection and cached, so that the property's declared
 * default applies.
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
 * JsonAdapter for [TopicSearchResponse].
 */
class TopicSearchResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TopicSearchResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("items")

    /**
     * Built for List<TopicSearchItemDto> with a nullable result, so a JSON null for items is
     * accepted instead of rejected.
     */
    private val nullableListOfTopicSearchItemDtoAdapter =
        moshi.adapter<List<TopicSearchItemDto>?>(
            Types.newParameterizedType(
                List::class.java,
                TopicSearchItemDto::class.java,
            ),
            emptySet(),
            "itemsRaw",
        )

    @Volatile
    private var constructorRef: Constructor<TopicSearchResponse>? = null

    override fun fromJson(reader: JsonReader): TopicSearchResponse {
        reader.beginObject()
        var itemsRaw: List<TopicSearchItemDto>? = null
        var mask = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null still clears the bit, so null is passed as the value
                    // instead of the default being used.
                    itemsRaw = nullableListOfTopicSearchItemDtoAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // -1 with bit 1 cleared is -2, which means "items" was present, even if its value was
        // null.
        if (mask == -2) {
            return TopicSearchResponse(itemsRaw)
        } else {
            val ctorRef =
                (this.constructorRef ?: run {
                    val cachedCtorRef =
                        TopicSearchResponse::class.java.getDeclaredConstructor(
                            List::class.java,
                            Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER,
                        )
                    this.constructorRef = cachedCtorRef
                    cachedCtorRef
                })

            // With "items" absent, the mask stays -1, which tells the constructor to use the
            // declared default for itemsRaw.
            return ctorRef.newInstance(itemsRaw, mask, null)
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: TopicSearchResponse?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("items")
        nullableListOfTopicSearchItemDtoAdapter.toJson(writer, value_.itemsRaw)
        writer.endObject()
    }

    override fun toString(): String =
        buildString(41) {
            append("GeneratedJsonAdapter(").append("TopicSearchResponse").append(')')
        }
}
