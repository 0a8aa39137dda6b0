/*
 * Reads and writes PostSignalShareBody as a JSON object with two optional string fields. Each
 * field read in fromJson clears its own bit in a mask, which tells an absent field apart from an
 * explicit null. With both fields seen it calls the constructor directly. Otherwise it passes the
 * mask to a cached reflected constructor, so Kotlin fills in defaults for the missing fields.
 */
package com.belleria.app.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PostSignalShareBodyJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PostSignalShareBody>() {
  private val options: JsonReader.Options = JsonReader.Options.of("shareChannel", "shareScene")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "shareChannel")

  @Volatile
  private var constructorRef: Constructor<PostSignalShareBody>? = null

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("PostSignalShareBody").append(')') }

  override fun fromJson(reader: JsonReader): PostSignalShareBody {
    var shareChannel: String? = null
    var shareScene: String? = null
    // Bit 0 tracks shareChannel and bit 1 tracks shareScene. For example, if only shareChannel
    // appears the mask ends at 0xfffffffe, which is not 0xfffffffc, so shareScene takes its
    // default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null is accepted here and still clears the bit, so it counts as present.
          shareChannel = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          shareScene = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (mask0 == 0xfffffffc.toInt()) {
      // All parameters present
      return PostSignalShareBody(
        shareChannel = shareChannel,
        shareScene = shareScene
      )
    } else {
      val localConstructor = this.constructorRef ?:
      PostSignalShareBody::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      return localConstructor.newInstance(
          shareChannel,
          shareScene,
          mask0,
          null // DefaultConstructorMarker
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: PostSignalShareBody?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Both names are written even when the values are null. Whether a null pair shows up in the
    // output depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("shareChannel")
    nullableStringAdapter.toJson(writer, value_.shareChannel)
    writer.name("shareScene")
    nullableStringAdapter.toJson(writer, value_.shareScene)
    writer.endObject()
  }
}
