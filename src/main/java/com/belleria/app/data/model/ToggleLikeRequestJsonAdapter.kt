/*
 * Converts ToggleLikeRequest to and from a JSON object with a single memberId key. fromJson keeps
 * the last memberId it sees and skips unknown keys. It throws if the value is null or the key is
 * missing, because the field has no default. toJson rejects a null request and writes only that
 * key.
 */
package com.belleria.app.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ToggleLikeRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ToggleLikeRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("memberId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "memberId")

  /**
   * 39 is the exact result length: 21 + 17 + 1 characters.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("ToggleLikeRequest").append(')') }

  override fun fromJson(reader: JsonReader): ToggleLikeRequest {
    var memberId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          memberId = stringAdapter.fromJson(reader)
          if (memberId == null) {
            throw Util.unexpectedNull("memberId", "memberId", reader)
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // No mask or reflection is needed here; a missing key throws only after the whole object has
    // been consumed.
    return ToggleLikeRequest(
      memberId = memberId ?: throw Util.missingProperty("memberId", "memberId", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ToggleLikeRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("memberId")
    stringAdapter.toJson(writer, value_.memberId)
    writer.endObject()
  }
}
