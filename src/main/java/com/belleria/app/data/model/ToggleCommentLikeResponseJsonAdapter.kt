/*
 * Reads and writes ToggleCommentLikeResponse as a JSON object with the keys liked and likeCount,
 * and skips unknown keys. Each key read clears a bit in a mask. With both keys present, the
 * primary constructor is used; otherwise a cached reflective call to the default-argument
 * constructor fills the missing field from the class defaults.
 */
package com.belleria.app.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ToggleCommentLikeResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ToggleCommentLikeResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("liked", "likeCount")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "liked")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "likeCount")

  @Volatile
  private var constructorRef: Constructor<ToggleCommentLikeResponse>? = null

  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("ToggleCommentLikeResponse").append(')') }

  override fun fromJson(reader: JsonReader): ToggleCommentLikeResponse {
    var liked: Boolean = false
    var likeCount: Int = 0
    // Bit 1 tracks liked and bit 2 tracks likeCount; a bit still set at the end tells the defaults
    // constructor to use that parameter's default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for either field raises unexpectedNull rather than falling back to the
          // default.
          liked = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("liked", "liked",
              reader)
          mask0 = mask0 and (1.inv())
        }
        1 -> {
          likeCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("likeCount",
              "likeCount", reader)
          mask0 = mask0 and (2.inv())
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"likeCount":3} leaves the mask at 0xfffffffe, so liked comes out false and
    // likeCount 3.
    if (mask0 == 0xfffffffc.toInt()) {
      return ToggleCommentLikeResponse(
        liked,
        likeCount
      )
    }
    val localConstructor = constructorRef
    return (localConstructor ?: ToggleCommentLikeResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        constructorRef = it }).newInstance(
      liked,
      likeCount,
      mask0,
      null
    )
  }

  override fun toJson(writer: JsonWriter, value: ToggleCommentLikeResponse?) {
    // A null value is rejected; callers that need null output must wrap the adapter with nullSafe.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("liked")
    booleanAdapter.toJson(writer, value.liked)
    writer.name("likeCount")
    intAdapter.toJson(writer, value.likeCount)
    writer.endObject()
  }
}
