/*
 * Reads and writes PrePublishRequest as JSON for Moshi, skipping unknown keys. The mask tracks
 * only mediaUrls, the one parameter with a default. text, longitude and latitude must be present
 * and non-null, or reading throws. The cached synthetic constructor is used only when mediaUrls
 * was absent, so its default applies. toJson writes all four keys.
 */
package com.belleria.app.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class PrePublishRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PrePublishRequest>() {
  /**
   * Positions here are the indices matched by the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("mediaUrls", "text", "longitude",
      "latitude")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "mediaUrls")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "text")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
      emptySet(), "longitude")

  @Volatile
  private var constructorRef: Constructor<PrePublishRequest>? = null

  override fun toString(): String = "GeneratedJsonAdapter(PrePublishRequest)"

  public override fun fromJson(reader: JsonReader): PrePublishRequest {
    var mediaUrls: List<String>? = null
    var text: String? = null
    var longitude: Double? = null
    var latitude: Double? = null
    // Only bit 0, for mediaUrls, is ever cleared; required parameters have no default, so their
    // bits are never consulted.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          mediaUrls = nullableListOfStringAdapter.fromJson(reader)
          // Assigning the value outright equals clearing bit 0, because nothing else in the loop
          // changes the mask.
          mask0 = 0xfffffffe.toInt()
        }
        // Explicit null fails here with unexpectedNull; a key that never appears is caught after
        // the loop by missingProperty.
        1 -> text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text",
            reader)
        2 -> longitude = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("longitude",
            "longitude", reader)
        3 -> latitude = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("latitude",
            "latitude", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // True once mediaUrls was read, even as JSON null. Example: a body without mediaUrls keeps the
    // mask at -1 and takes the reflective path.
    if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return PrePublishRequest(
          text = text ?: throw Util.missingProperty("text", "text", reader),
          longitude = longitude ?: throw Util.missingProperty("longitude", "longitude", reader),
          latitude = latitude ?: throw Util.missingProperty("latitude", "latitude", reader),
          mediaUrls = mediaUrls
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<PrePublishRequest> = this.constructorRef ?:
          PrePublishRequest::class.java.getDeclaredConstructor(List::class.java, String::class.java,
          Double::class.javaPrimitiveType, Double::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The same missingProperty checks apply on this path before the call. The final null fills
      // the DefaultConstructorMarker slot.
      return localConstructor.newInstance(
          mediaUrls,
          text ?: throw Util.missingProperty("text", "text", reader),
          longitude ?: throw Util.missingProperty("longitude", "longitude", reader),
          latitude ?: throw Util.missingProperty("latitude", "latitude", reader),
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: PrePublishRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Key order and spelling match options, so output reads back through fromJson; a null
    // mediaUrls is handed to the nullable adapter, not skipped.
    writer.beginObject()
    writer.name("mediaUrls")
    nullableListOfStringAdapter.toJson(writer, value_.mediaUrls)
    writer.name("text")
    stringAdapter.toJson(writer, value_.text)
    writer.name("longitude")
    doubleAdapter.toJson(writer, value_.longitude)
    writer.name("latitude")
    doubleAdapter.toJson(writer, value_.latitude)
    writer.endObject()
  }
}
