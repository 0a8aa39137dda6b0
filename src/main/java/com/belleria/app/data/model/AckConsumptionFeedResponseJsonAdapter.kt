/*
 * Converts AckConsumptionFeedResponse to and from a JSON object with a single "ok" key. Reading
 * walks the object's names, hands the value to a Boolean adapter taken from the supplied Moshi,
 * and skips any other key; writing always emits "ok". A bitmask records whether "ok" was seen,
 * which picks either the plain constructor or a reflected default-argument constructor that is
 * cached in a volatile field.
 */
package com.belleria.app.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JsonAdapter for [AckConsumptionFeedResponse].
 */
class AckConsumptionFeedResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AckConsumptionFeedResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("ok")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.java, emptySet(), "ok")

  @Volatile
  private var constructorRef: Constructor<AckConsumptionFeedResponse>? = null

  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("AckConsumptionFeedResponse").append(')')
    }

  override fun fromJson(reader: JsonReader): AckConsumptionFeedResponse {
    var ok: Boolean? = false
    // Starts with all bits set, meaning every parameter still needs its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok", "ok", reader)
          // A JSON null for ok throws rather than falling back to false; clearing bit 0 marks ok
          // as supplied.
          mask0 = 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set
      return AckConsumptionFeedResponse(
        ok = ok!!
      )
    } else {
      // Reached only when ok was absent: for example, {} leaves the mask at -1, so the constructor
      // fills in false. The constructor lookup is cached for later calls.
      val localConstructor: Constructor<AckConsumptionFeedResponse> = this.constructorRef ?:
          AckConsumptionFeedResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      return localConstructor.newInstance(
        ok,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: AckConsumptionFeedResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ok")
    booleanAdapter.toJson(writer, value_.ok)
    writer.endObject()
  }
}
