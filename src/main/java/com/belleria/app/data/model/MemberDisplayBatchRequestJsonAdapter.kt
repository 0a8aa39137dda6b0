/*
 * Converts MemberDisplayBatchRequest to and from a JSON object with the single key items and hands
 * the array to a list adapter for MemberDisplayBatchRequestItem. A missing items key produces the
 * empty-list default through the defaults constructor, while an explicit null is rejected. toJson
 * writes the items key with the current list.
 */
package com.belleria.app.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
class MemberDisplayBatchRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<MemberDisplayBatchRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("items")

  @Volatile
  private var constructorRef: Constructor<MemberDisplayBatchRequest>? = null

  private val listOfMemberDisplayBatchRequestItemAdapter: JsonAdapter<List<MemberDisplayBatchRequestItem>> =
      moshi.adapter<List<MemberDisplayBatchRequestItem>>(Types.newParameterizedType(List::class.java,
      MemberDisplayBatchRequestItem::class.java), emptySet(), "items")

  override fun toString(): String {
    return buildString {
        append("GeneratedJsonAdapter(").append("MemberDisplayBatchRequest").append(')')
    }
  }

  override fun fromJson(reader: JsonReader): MemberDisplayBatchRequest {
    var items: List<MemberDisplayBatchRequestItem>? = null
    // Only bit 0 is used, and it stays set when items never appears.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // items
          items = listOfMemberDisplayBatchRequestItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull("items",
              "items", reader)
          mask0 = mask0 and 0x0001.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The value 0xfffffffe means items was read, and the cast holds because a null list has
    // already thrown above.
    if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return MemberDisplayBatchRequest(
        items = items as List<MemberDisplayBatchRequestItem>
      )
    }
    val localConstructor: Constructor<MemberDisplayBatchRequest> = this.constructorRef ?:
        MemberDisplayBatchRequest::class.java.getDeclaredConstructor(List::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it
        }
    // Passing the mask with bit 0 set makes the constructor use the emptyList default, and the
    // trailing null fills the marker parameter.
    return localConstructor.newInstance(
      items,
      mask0,
      null
    )
  }

  override fun toJson(writer: JsonWriter, value_: MemberDisplayBatchRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("items")
    listOfMemberDisplayBatchRequestItemAdapter.toJson(writer, value_.items)
    writer.endObject()
  }
}
