/*
 * Reads and writes PoiByGaodeResponse as a JSON object with one poiId key. Unknown keys are
 * skipped. A poiId that is present is read by the string adapter and clears bit 1 of the mask,
 * after which the plain constructor is used. An absent poiId sends construction through the cached
 * reflective defaults constructor, so poiId becomes its empty default.
 */
package com.belleria.app.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.jvm.Volatile

class PoiByGaodeResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PoiByGaodeResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("poiId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "poiId")

  @Volatile
  private var constructorRef: Constructor<PoiByGaodeResponse>? = null

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("PoiByGaodeResponse").append(')')
  }

  public override fun fromJson(reader: JsonReader): PoiByGaodeResponse {
    var poiId: String? = null
    // All bits set means every parameter still needs its default; only bit 1 is used here.
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A JSON null for poiId throws instead of yielding the empty default.
          poiId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("poiId", "poiId",
              reader)
          mask = mask and (1.inv())
        }
      }
    }
    reader.endObject()
    // This matches only when poiId was read, since reading it clears the sole tracked bit.
    if (mask == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return PoiByGaodeResponse(
        poiId = poiId ?: throw Util.missingProperty("poiId", "poiId", reader)
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      val localConstructor: Constructor<PoiByGaodeResponse> = this.constructorRef ?:
          PoiByGaodeResponse::class.java.getDeclaredConstructor(String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // The arguments are the value, the mask that says which defaults apply, and null for the
      // marker parameter.
      return localConstructor.newInstance(
        poiId,
        mask,
        null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: PoiByGaodeResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("poiId")
    stringAdapter.toJson(writer, value_.poiId)
    writer.endObject()
  }
}
