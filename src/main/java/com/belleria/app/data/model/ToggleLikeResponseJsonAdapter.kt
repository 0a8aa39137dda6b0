/*
 * Converts ToggleLikeResponse to and from a JSON object with the keys liked, disliked, likeCount
 * and dislikeCount. fromJson reads each known key through the shared boolean or int adapter, skips
 * unknown keys, and clears one mask bit per key read. A complete object goes to the plain
 * constructor. A partial one goes, with the mask, to Kotlin's default-argument constructor, which
 * is looked up reflectively once and kept in constructorRef, so missing keys become false or 0.
 * toJson writes all four keys in a fixed order.
 */
package com.belleria.app.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ToggleLikeResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ToggleLikeResponse>() {
  /**
   * The index order here, from 0 for liked to 3 for dislikeCount, fixes which mask bit each key
   * clears.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("liked", "disliked", "likeCount",
      "dislikeCount")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "liked")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "likeCount")

  /**
   * Holds the default-argument constructor after its first lookup; a race between first calls only
   * repeats the same lookup.
   */
  @Volatile
  private var constructorRef: Constructor<ToggleLikeResponse>? = null

  /**
   * 40 is the exact result length: 21 + 18 + 1 characters.
   */
  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("ToggleLikeResponse").append(')') }

  override fun fromJson(reader: JsonReader): ToggleLikeResponse {
    var liked: Boolean? = false
    var disliked: Boolean? = false
    var likeCount: Int? = 0
    var dislikeCount: Int? = 0
    // All bits start set; a null value throws before its bit is cleared, and a repeated key just
    // overwrites the earlier value.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          liked = booleanAdapter.fromJson(reader)
          if (liked == null) {
            throw Util.unexpectedNull("liked", "liked", reader)
          }
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          disliked = booleanAdapter.fromJson(reader)
          if (disliked == null) {
            throw Util.unexpectedNull("disliked", "disliked", reader)
          }
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          likeCount = intAdapter.fromJson(reader)
          if (likeCount == null) {
            throw Util.unexpectedNull("likeCount", "likeCount", reader)
          }
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          dislikeCount = intAdapter.fromJson(reader)
          if (dislikeCount == null) {
            throw Util.unexpectedNull("dislikeCount", "dislikeCount", reader)
          }
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reading all four keys clears bits 0 to 3, leaving 0xfffffff0; with only liked and likeCount
    // present the mask is 0xfffffffa, so disliked and dislikeCount take false and 0.
    if (mask0 == 0xfffffff0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      @Suppress("UNCHECKED_CAST")
      return ToggleLikeResponse(
        liked = liked!!,
        disliked = disliked!!,
        likeCount = likeCount!!,
        dislikeCount = dislikeCount!!
      )
    }
    // Reflectively invoke the synthetic defaults constructor
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<ToggleLikeResponse> =
        this.constructorRef ?:
        ToggleLikeResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
            Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    // The arguments are the four fields, the int mask and the marker; where a bit is still set,
    // the constructor ignores the placeholder for that field and uses its default.
    return localConstructor.newInstance(
      liked,
      disliked,
      likeCount,
      dislikeCount,
      mask0,
      /* DefaultConstructorMarker */ null
    )
  }

  override fun toJson(writer: JsonWriter, value_: ToggleLikeResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("liked")
    booleanAdapter.toJson(writer, value_.liked)
    writer.name("disliked")
    booleanAdapter.toJson(writer, value_.disliked)
    writer.name("likeCount")
    intAdapter.toJson(writer, value_.likeCount)
    writer.name("dislikeCount")
    intAdapter.toJson(writer, value_.dislikeCount)
    writer.endObject()
  }
}
