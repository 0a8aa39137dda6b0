/*
 * Reads and writes PoiListResponse as a JSON object with the keys data and total, decoding each
 * list element through the PoiItem adapter supplied by Moshi. fromJson works like the PoiItem
 * adapter: bits 0 and 1 of mask0 record which keys appeared. It calls the constructor directly
 * when both did and uses the cached defaults constructor otherwise.
 */
package com.belleria.app.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PoiListResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PoiListResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data", "total")

  private val listOfPoiItemAdapter: JsonAdapter<List<PoiItem>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, PoiItem::class.java), emptySet(),
      "data")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "total")

  @Volatile
  private var constructorRef: Constructor<PoiListResponse>? = null

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("PoiListResponse").append(')')
    }

  override fun fromJson(reader: JsonReader): PoiListResponse {
    var data: List<PoiItem>? = null
    // Starts at 0 rather than null because the defaults constructor takes total as a primitive
    // int. Passing null there when the key is absent would make newInstance fail, while this 0 is
    // ignored because its bit stays set.
    var total: Int? = 0
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          data = listOfPoiItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data",
              reader)
          mask0 = mask0 and 0xFFFFFFFE.toInt()
        }
        1 -> {
          total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total", reader)
          mask0 = mask0 and 0xFFFFFFFD.toInt()
        }
        else -> {
        }
      }
    }
    reader.endObject()
    // 0xFFFFFFFC means both low bits were cleared. A body holding only data leaves bit 1 set, so
    // mask0 is 0xFFFFFFFE and total takes its default of 0.
    if (mask0 == 0xFFFFFFFC.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      @Suppress("UNCHECKED_CAST")
      return PoiListResponse(
          data = data as List<PoiItem>,
          total = total as Int
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST") val localConstructor: Constructor<PoiListResponse> =
          this.constructorRef ?: PoiListResponse::class.java.getDeclaredConstructor(List::class.java,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          data,
          total,
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  /**
   * Both keys are always written, and a null root value is rejected before anything is written.
   */
  override fun toJson(writer: JsonWriter, value_: PoiListResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    listOfPoiItemAdapter.toJson(writer, value_.data)
    writer.name("total")
    intAdapter.toJson(writer, value_.total)
    writer.endObject()
  }
}
