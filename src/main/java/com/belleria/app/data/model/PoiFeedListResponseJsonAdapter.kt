/*
 * Reads and writes PoiFeedListResponse as a JSON object, using a List<PoiFeedItem> adapter and an
 * Int adapter from the given Moshi. fromJson fills locals by option index and skips unknown names.
 * It then calls the constructor directly, using an empty list or 0 for any missing key instead of
 * a default mask. toJson always writes both keys.
 */
package com.belleria.app.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * PoiFeedListResponse 的 Moshi JsonAdapter
 */
class PoiFeedListResponseJsonAdapter(moshi: Moshi) : JsonAdapter<PoiFeedListResponse>() {

    private val options: JsonReader.Options = JsonReader.Options.of("items", "total")

    private val listOfPoiFeedItemAdapter = moshi.adapter<List<PoiFeedItem>>(
        Types.newParameterizedType(List::class.java, PoiFeedItem::class.java),
        emptySet(),
        "items"
    )
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "total")

    override fun fromJson(reader: JsonReader): PoiFeedListResponse {
        var items: List<PoiFeedItem>? = null
        var total = 0

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A missing items key later becomes an empty list, but an explicit JSON null
                // throws here.
                0 -> items = listOfPoiFeedItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull("items", "items", reader)
                1 -> total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // These fallbacks repeat the data class defaults by hand; changing a default there does
        // not change it here.
        return PoiFeedListResponse(
            items = items ?: emptyList(),
            total = total
        )
    }

    override fun toJson(writer: JsonWriter, value: PoiFeedListResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("items")
        listOfPoiFeedItemAdapter.toJson(writer, value.items)
        writer.name("total")
        intAdapter.toJson(writer, value.total)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(PoiFeedListResponse)"
}
