/*
 * Converts ListMineResponse to and from a JSON object with the keys total, totalLikeCount and
 * items. fromJson reads each known key through an int or list adapter, skips unknown keys and
 * clears one mask bit per key. An explicit JSON null for any of the three keys fails, because none
 * is nullable. When every key was present the constructor is called directly; otherwise the cached
 * defaults constructor fills the missing ones with 0 or an empty list. toJson writes all three
 * keys in a fixed order.
 */
package com.belleria.app.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("DEPRECATION")
class ListMineResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ListMineResponse>() {
    /**
     * The name order gives indexes 0, 1 and 2, which the when branches in fromJson match.
     */
    @Suppress("DEPRECATION") private val options: JsonReader.Options =
        JsonReader.Options.of("total", "totalLikeCount", "items")

    @Suppress("DEPRECATION") private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType!!, emptySet<Annotation>(), "total")

    @Suppress("DEPRECATION") private val listOfSignalItemAdapter: JsonAdapter<List<SignalItem>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, SignalItem::class.java),
            emptySet<Annotation>(), "items")

    /**
     * Volatile so a constructor cached by one thread is seen by other threads.
     */
    @Volatile
    private var constructorRef: Constructor<ListMineResponse>? = null

    override fun toString(): String =
        buildString {
            append("GeneratedJsonAdapter(").append("ListMineResponse").append(')')
        }

    override fun fromJson(reader: JsonReader): ListMineResponse {
        var total: Int? = 0
        // Both ints start at 0 and items at null; if a key is absent, its mask bit stays set and
        // the defaults constructor replaces the placeholder.
        var totalLikeCount: Int? = 0
        var items: List<SignalItem>? = null
        var mask: Int = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    total = intAdapter.fromJson(reader)

                    if (total == null) {
                        throw Util.unexpectedNull("total", "total", reader)
                    }

                    mask = mask and 0x01.inv()
                }

                1 -> {
                    totalLikeCount = intAdapter.fromJson(reader)

                    if (totalLikeCount == null) {
                        throw Util.unexpectedNull("totalLikeCount", "totalLikeCount", reader)
                    }

                    mask = mask and 0x02.inv()
                }

                2 -> {
                    items = listOfSignalItemAdapter.fromJson(reader)

                    // Unlike in ListCommentsResponse, a JSON null for items is rejected rather
                    // than stored.
                    if (items == null) {
                        throw Util.unexpectedNull("items", "items", reader)
                    }

                    mask = mask and 0x04.inv()
                }
            }
        }
        reader.endObject()
        // Example: if only total is present, mask is 0xfffffffe rather than 0xfffffff8, so the
        // reflective path runs and gives totalLikeCount 0 and items an empty list.
        return if (mask == 0xfffffff8.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            @Suppress("UNCHECKED_CAST")
            ListMineResponse(
                total = total!!,
                totalLikeCount = totalLikeCount!!,
                items =
                    items!!,
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<ListMineResponse> =
                constructorRef ?: ListMineResponse::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!,
                    List::class.java, Int::class.javaPrimitiveType!!,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            // The mask tells the synthetic constructor which arguments to replace with defaults;
            // the trailing null fills its marker parameter.
            localConstructor.newInstance(total, totalLikeCount, items, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: ListMineResponse?) {
        // A null top-level value throws; callers that need null must wrap the adapter with
        // nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("total")
        intAdapter.toJson(writer, value_.total)
        writer.name("totalLikeCount")
        intAdapter.toJson(writer, value_.totalLikeCount)
        writer.name("items")
        listOfSignalItemAdapter.toJson(writer, value_.items)
        writer.endObject()
    }
}
