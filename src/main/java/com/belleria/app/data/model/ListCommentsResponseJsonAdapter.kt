/*
 * Converts ListCommentsResponse to and from a JSON object with the keys total, items,
 * pinnedCommentId and focusReplyCommentId, where items maps to the itemsRaw property. fromJson
 * reads each known key through a per-type adapter, skips unknown keys and clears one mask bit per
 * key seen. If all four keys were present it calls the constructor directly; otherwise it calls
 * the defaults constructor reflectively with the mask, so absent fields take their Kotlin
 * defaults. toJson always writes all four keys in a fixed order. The reflective constructor is
 * looked up once and cached for later calls.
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
class ListCommentsResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ListCommentsResponse>() {
    /**
     * The order of these names fixes the indexes 0 to 3 that selectName returns, and the when
     * branches in fromJson depend on that order.
     */
    @Suppress("DEPRECATION") private val options: JsonReader.Options =
        JsonReader.Options.of("total", "items", "pinnedCommentId", "focusReplyCommentId")

    @Suppress("DEPRECATION") private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType!!, emptySet<Annotation>(), "total")

    /**
     * A JSON null for items is accepted and stored as null in itemsRaw.
     */
    @Suppress("DEPRECATION") private val nullableListOfCommentItemAdapter: JsonAdapter<List<CommentItem>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, CommentItem::class.java),
            emptySet<Annotation>(), "itemsRaw")

    @Suppress("DEPRECATION") private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet<Annotation>(), "pinnedCommentId")

    /**
     * Volatile so a constructor cached by one thread is seen by others; if two threads race, both
     * simply repeat the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<ListCommentsResponse>? = null

    override fun toString(): String =
        buildString {
            append("GeneratedJsonAdapter(").append("ListCommentsResponse").append(')')
        }

    override fun fromJson(reader: JsonReader): ListCommentsResponse {
        // The 0 is only a placeholder: if total is absent, its mask bit stays set and the defaults
        // constructor ignores the value passed.
        var total: Int? = 0
        var itemsRaw: List<CommentItem>? = null
        var pinnedCommentId: String? = null
        var focusReplyCommentId: String? = null
        // All bits start set; bit i is cleared when the key with option index i is read.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for any key not in options, and that key's value is skipped
            // whole.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    total = intAdapter.fromJson(reader)

                    // An explicit JSON null for total fails with a JsonDataException naming the
                    // field and path.
                    if (total == null) {
                        throw Util.unexpectedNull("total", "total", reader)
                    }

                    mask = mask and 0x01.inv()
                }

                1 -> {
                    // A JSON null still clears the bit, so an explicit null overrides the
                    // constructor default while a missing key does not.
                    itemsRaw = nullableListOfCommentItemAdapter.fromJson(reader)
                    mask = mask and 0x02.inv()
                }

                2 -> {
                    pinnedCommentId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x04.inv()
                }

                3 -> {
                    focusReplyCommentId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x08.inv()
                }
            }
        }
        reader.endObject()
        // Example: with only total and items present, mask is -1 with bits 0 and 1 cleared, which
        // is 0xfffffffc. That does not equal 0xfffffff0, so the reflective path runs, and bits 2
        // and 3 tell it to use the defaults for both id fields.
        if (mask == 0xfffffff0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            @Suppress("UNCHECKED_CAST")
            return ListCommentsResponse(
                total = total!!,
                itemsRaw = itemsRaw,
                pinnedCommentId =
                    pinnedCommentId,
                focusReplyCommentId = focusReplyCommentId
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<ListCommentsResponse> =
                constructorRef ?: ListCommentsResponse::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType!!,
                    List::class.java, String::class.java, String::class.java,
                    Int::class.javaPrimitiveType!!, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                // Caches the constructor so later parses skip the reflection lookup.
                constructorRef = it
            }
            // The final null fills the DEFAULT_CONSTRUCTOR_MARKER parameter that the synthetic
            // constructor requires.
            return localConstructor.newInstance(
                total,
                itemsRaw,
                pinnedCommentId,
                focusReplyCommentId,
                mask,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: ListCommentsResponse?) {
        // A null top-level value throws; callers that need null must wrap the adapter with
        // nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("total")
        intAdapter.toJson(writer, value_.total)
        // The itemsRaw property is written under the key items, which mirrors how fromJson reads
        // it.
        writer.name("items")
        nullableListOfCommentItemAdapter.toJson(writer, value_.itemsRaw)
        writer.name("pinnedCommentId")
        nullableStringAdapter.toJson(writer, value_.pinnedCommentId)
        writer.name("focusReplyCommentId")
        nullableStringAdapter.toJson(writer, value_.focusReplyCommentId)
        writer.endObject()
    }
}
