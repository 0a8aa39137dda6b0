/*
 * Converts PostSignalShareLogClickResponse to and from JSON with one boolean field, recorded.
 * fromJson clears bit 0 of a mask when the field is read. If the field was read, the object is
 * built directly. If not, the mask goes to a cached reflected constructor, so Kotlin supplies the
 * parameter's default instead of the placeholder value.
 */
package com.belleria.app.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PostSignalShareLogClickResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PostSignalShareLogClickResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("recorded")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "recorded")

  @Volatile
  private var constructorRef: Constructor<PostSignalShareLogClickResponse>? = null

  override fun toString(): String = buildString(53) {
      append("GeneratedJsonAdapter(").append("PostSignalShareLogClickResponse").append(')') }

  override fun fromJson(reader: JsonReader): PostSignalShareLogClickResponse {
    // This starts as false so the reflective call has a non-null value to unbox into the primitive
    // parameter. While bit 0 is still set, that value is ignored.
    var recorded: Boolean? = false
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for recorded throws rather than falling back to false.
          recorded = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("recorded",
              "recorded", reader)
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
    if (mask0 == 0xfffffffe.toInt()) {
      // All parameters present
      return PostSignalShareLogClickResponse(
        recorded = recorded as kotlin.Boolean
      )
    } else {
      // For example, {} leaves mask0 at -1, so this path runs.
      val localConstructor = this.constructorRef ?:
      PostSignalShareLogClickResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      return localConstructor.newInstance(
          recorded,
          mask0,
          null // DefaultConstructorMarker
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: PostSignalShareLogClickResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("recorded")
    booleanAdapter.toJson(writer, value_.recorded)
    writer.endObject()
  }
}
