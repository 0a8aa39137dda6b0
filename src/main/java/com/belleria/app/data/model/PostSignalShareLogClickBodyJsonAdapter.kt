/*
 * Reads and writes PostSignalShareLogClickBody, whose one field, fromShareLogId, is required and
 * has no default. fromJson keeps the last value seen for that name and fails if the value is null
 * or never appears, so no bitmask or reflected constructor is needed. toJson writes the field back
 * under the same name.
 */
package com.belleria.app.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PostSignalShareLogClickBodyJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PostSignalShareLogClickBody>() {
  private val options: JsonReader.Options = JsonReader.Options.of("fromShareLogId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "fromShareLogId")

  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("PostSignalShareLogClickBody").append(')') }

  override fun fromJson(reader: JsonReader): PostSignalShareLogClickBody {
    var fromShareLogId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null fails here with unexpectedNull, and a duplicate key overwrites the
        // earlier value.
        0 -> fromShareLogId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "fromShareLogId", "fromShareLogId", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing key leaves the local null, which fails with missingProperty.
    return PostSignalShareLogClickBody(
        fromShareLogId = fromShareLogId ?: throw Util.missingProperty("fromShareLogId",
            "fromShareLogId", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: PostSignalShareLogClickBody?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("fromShareLogId")
    stringAdapter.toJson(writer, value_.fromShareLogId)
    writer.endObject()
  }
}
