/*
 * Converts ToggleFavoriteResponse to and from a JSON object with the keys favorited, favoriteCount
 * and favoriteApplied. fromJson reads each known key through the shared boolean or int adapter,
 * skips unknown keys, and clears one bit of a mask for each key it reads. If every key appeared,
 * it calls the plain constructor. Otherwise it passes the mask to Kotlin's default-argument
 * constructor, which is looked up by reflection once and cached in constructorRef, so missing keys
 * take the class defaults. toJson always writes all three keys.
 */
package com.belleria.app.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ToggleFavoriteResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ToggleFavoriteResponse>() {
  /**
   * selectName gives a key's position in this list (0 to 2) or -1 for any other key, and that
   * position picks the mask bit cleared below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("favorited", "favoriteCount",
      "favoriteApplied")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "favorited")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "favoriteCount")

  /**
   * Caches the default-argument constructor after its first lookup; concurrent first calls may
   * each look it up, but they find the same constructor.
   */
  @Volatile
  private var constructorRef: Constructor<ToggleFavoriteResponse>? = null

  /**
   * 44 is the exact result length: 21 + 22 + 1 characters.
   */
  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("ToggleFavoriteResponse").append(')') }

  override fun fromJson(reader: JsonReader): ToggleFavoriteResponse {
    var favorited: Boolean? = false
    var favoriteCount: Int? = 0
    var favoriteApplied: Boolean? = false
    // Bit i stays set while key i is absent; a null value throws before its bit is cleared, and a
    // repeated key overwrites the earlier value.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          favorited = booleanAdapter.fromJson(reader)
          if (favorited == null) {
            throw Util.unexpectedNull("favorited", "favorited", reader)
          }
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          favoriteCount = intAdapter.fromJson(reader)
          if (favoriteCount == null) {
            throw Util.unexpectedNull("favoriteCount", "favoriteCount", reader)
          }
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          favoriteApplied = booleanAdapter.fromJson(reader)
          if (favoriteApplied == null) {
            throw Util.unexpectedNull("favoriteApplied", "favoriteApplied", reader)
          }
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
    // Reading all three keys clears bits 0 to 2, so -1 becomes 0xfffffff8; if only favorited was
    // read, the mask is 0xfffffffe and the other two fields take their class defaults.
    if (mask0 == 0xfffffff8.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      @Suppress("UNCHECKED_CAST")
      return ToggleFavoriteResponse(
        favorited = favorited!!,
        favoriteCount = favoriteCount!!,
        favoriteApplied = favoriteApplied!!
      )
    }
    // Reflectively invoke the synthetic defaults constructor
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<ToggleFavoriteResponse> =
        this.constructorRef ?:
        ToggleFavoriteResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    // The arguments are the three fields, the int mask and the marker; where a bit is still set,
    // the false or 0 placeholder passed for that field is ignored.
    return localConstructor.newInstance(
      favorited,
      favoriteCount,
      favoriteApplied,
      mask0,
      /* DefaultConstructorMarker */ null
    )
  }

  override fun toJson(writer: JsonWriter, value_: ToggleFavoriteResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("favorited")
    booleanAdapter.toJson(writer, value_.favorited)
    writer.name("favoriteCount")
    intAdapter.toJson(writer, value_.favoriteCount)
    writer.name("favoriteApplied")
    booleanAdapter.toJson(writer, value_.favoriteApplied)
    writer.endObject()
  }
}
