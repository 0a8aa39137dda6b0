/*
 * Converts CreatePoiResponse to and from a JSON object with one poiId field. fromJson tracks the
 * fields it has read in a bit mask. When every field was present, it calls the primary
 * constructor; otherwise it calls the cached synthetic constructor that applies defaults. toJson
 * always writes every field.
 */
package com.belleria.app.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CreatePoiResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CreatePoiResponse>() {
  /**
   * selectName returns 0 for poiId and -1 for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("poiId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "poiId")

  @Volatile
  private var constructorRef: Constructor<CreatePoiResponse>? = null

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("CreatePoiResponse").append(')') }

  override fun fromJson(reader: JsonReader): CreatePoiResponse {
    // All bits set means every parameter still uses its default, and each field that is read
    // clears its own bit.
    var mask0 = -1

    var poiId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for poiId fails with JsonDataException instead of falling back to the
          // default.
          poiId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("poiId", "poiId",
              reader)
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
    // Only bit 0 cleared means poiId was present, so no defaults are needed.
    if (mask0 == 0xfffffffe.toInt()) {
      return CreatePoiResponse(
        poiId = poiId!!,
      )
    }
    val localConstructor: Constructor<CreatePoiResponse> = this.constructorRef ?:
        CreatePoiResponse::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    // With poiId absent, the mask stays -1, so the constructor ignores the null and uses the
    // empty-string default.
    return localConstructor.newInstance(
      poiId,
      mask0,
      null,
    )
  }

  override fun toJson(writer: JsonWriter, value_: CreatePoiResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("poiId")
    stringAdapter.toJson(writer, value_.poiId)
    writer.endObject()
  }
}
