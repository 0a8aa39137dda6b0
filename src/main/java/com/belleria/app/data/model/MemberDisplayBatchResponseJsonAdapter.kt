package com.belleria.app.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Generated Moshi adapter that reads and writes only the "items" key and skips any other key.
 */
class MemberDisplayBatchResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<MemberDisplayBatchResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("items")

  private val listOfMemberDisplayBatchItemAdapter: JsonAdapter<List<MemberDisplayBatchItem>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      MemberDisplayBatchItem::class.java), emptySet(), "items")

  /**
   * Cached lazily. Racing callers may each look the constructor up, which only repeats the same
   * lookup.
   */
  @Volatile
  private var constructorRef: Constructor<MemberDisplayBatchResponse>? = null

  /**
   * 48 is the exact length: 21 for the prefix, 26 for the name, 1 for the closing paren.
   */
  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("MemberDisplayBatchResponse").append(')') }

  override fun fromJson(reader: JsonReader): MemberDisplayBatchResponse {
    var items: List<MemberDisplayBatchItem>? = null
    // All bits start set. A set bit means the parameter was absent, and the defaults constructor
    // supplies its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for items throws here and does not fall back to a default.
          items = listOfMemberDisplayBatchItemAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("items", "items", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only bit 0 cleared means items was read, so the plain constructor can be used.
    if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return MemberDisplayBatchResponse(
          items = items!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<MemberDisplayBatchResponse> =
          this.constructorRef ?: MemberDisplayBatchResponse::class.java.getDeclaredConstructor(
          List::class.java,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          items,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: MemberDisplayBatchResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("items")
    listOfMemberDisplayBatchItemAdapter.toJson(writer, value_.items)
    writer.endObject()
  }
}
