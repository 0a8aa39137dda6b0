/*
 * Converts PostSignalShareResponse to and from JSON for Moshi. fromJson records each key it reads
 * in a bitmask. If all three keys were read, it calls the constructor directly. Otherwise it calls
 * Kotlin's synthetic defaults constructor with the mask, so absent fields take their defaults.
 * toJson writes the same three keys.
 */
package com.belleria.app.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class PostSignalShareResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PostSignalShareResponse>() {
  /**
   * Index order fixes the numbers selectName returns, so these keys and the when branches must
   * stay aligned; the JSON key is signalShareLogID, with a capital D.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("recorded", "shareUrl",
      "signalShareLogID")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "recorded")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "shareUrl")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "signalShareLogId")

  @Volatile
  private var constructorRef: Constructor<PostSignalShareResponse>? = null

  override fun toString(): String = "GeneratedJsonAdapter(PostSignalShareResponse)"

  public override fun fromJson(reader: JsonReader): PostSignalShareResponse {
    var recorded: Boolean? = false
    var shareUrl: String? = null
    var signalShareLogId: Long? = null
    // Bit i set means parameter i is still missing; -1 starts with every bit set, and each key
    // read clears its bit.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null for recorded fails; only an absent key falls back to the
          // default.
          recorded = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("recorded",
              "recorded", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          shareUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          signalShareLogId = nullableLongAdapter.fromJson(reader)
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
    // 0xfffffff8 has its low three bits clear, so this matches only when all three keys were read.
    // Example: input with only recorded leaves 0xfffffffe, bits 1 and 2 stay set, and shareUrl and
    // signalShareLogId take their defaults.
    if (mask0 == 0xfffffff8.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return PostSignalShareResponse(
          recorded = recorded!!,
          shareUrl = shareUrl,
          signalShareLogId = signalShareLogId
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<PostSignalShareResponse> = this.constructorRef ?:
          PostSignalShareResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
          String::class.java, Long::class.javaObjectType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The trailing null fills the DefaultConstructorMarker slot; recorded may still be its
      // initial false, which is ignored while bit 0 is set.
      return localConstructor.newInstance(
          recorded,
          shareUrl,
          signalShareLogId,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: PostSignalShareResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("recorded")
    booleanAdapter.toJson(writer, value_.recorded)
    writer.name("shareUrl")
    nullableStringAdapter.toJson(writer, value_.shareUrl)
    writer.name("signalShareLogID")
    nullableLongAdapter.toJson(writer, value_.signalShareLogId)
    writer.endObject()
  }
}
