/*
 * Maps PrePublishResponse to and from JSON for Moshi, with one String adapter shared by all three
 * fields. fromJson clears a mask bit for each key it reads. When every key was seen, it calls the
 * constructor directly. Otherwise it uses the cached synthetic defaults constructor, so each
 * missing field becomes an empty string. toJson writes description, poiName and imageAnalysis in
 * order.
 */
package com.belleria.app.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class PrePublishResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PrePublishResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("description", "poiName",
      "imageAnalysis")

  /**
   * A JSON null read through this adapter comes back as null, which fromJson rejects with
   * unexpectedNull for every field.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "description")

  @Volatile
  private var constructorRef: Constructor<PrePublishResponse>? = null

  override fun toString(): String = "GeneratedJsonAdapter(PrePublishResponse)"

  public override fun fromJson(reader: JsonReader): PrePublishResponse {
    var description: String? = null
    var poiName: String? = null
    var imageAnalysis: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A present-but-null value is an error here; only an absent key gets the empty-string
          // default.
          description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description",
              "description", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          poiName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("poiName", "poiName",
              reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          imageAnalysis = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("imageAnalysis",
              "imageAnalysis", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Matches only when bits 0 to 2 are all clear, so the !! below cannot fail. Example: reading
    // only poiName gives 0xfffffffd; bits 0 and 2 remain set, so description and imageAnalysis
    // default to empty.
    if (mask0 == 0xfffffff8.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return PrePublishResponse(
          description = description!!,
          poiName = poiName!!,
          imageAnalysis = imageAnalysis!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<PrePublishResponse> = this.constructorRef ?:
          PrePublishResponse::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      // Unread fields are passed as null and replaced by defaults because their mask bits are set;
      // the trailing null fills the marker slot.
      return localConstructor.newInstance(
          description,
          poiName,
          imageAnalysis,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: PrePublishResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("description")
    stringAdapter.toJson(writer, value_.description)
    writer.name("poiName")
    stringAdapter.toJson(writer, value_.poiName)
    writer.name("imageAnalysis")
    stringAdapter.toJson(writer, value_.imageAnalysis)
    writer.endObject()
  }
}
