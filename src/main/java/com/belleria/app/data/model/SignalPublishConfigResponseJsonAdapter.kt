/*
 * Converts SignalPublishConfigResponse to and from a two-field JSON object through Moshi. Reading
 * fills local values and records in a bitmask which keys appeared, then builds the object directly
 * or through the defaults constructor, which is looked up once and cached. Writing always emits
 * both fields in a fixed order.
 */
package com.belleria.app.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SignalPublishConfigResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SignalPublishConfigResponse>() {
  /**
   * Option indexes 0 and 1 match the when branches in fromJson, so reordering these names would
   * swap the fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("maxVideoDurationSeconds",
      "recordVideo")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "maxVideoDurationSeconds")

  private val signalRecordVideoConfigDtoAdapter: JsonAdapter<SignalRecordVideoConfigDto> =
      moshi.adapter(SignalRecordVideoConfigDto::class.java, emptySet(), "recordVideo")

  /**
   * Volatile makes a constructor looked up on one thread visible to others; concurrent first calls
   * may each look it up.
   */
  @Volatile
  private var constructorRef: Constructor<SignalPublishConfigResponse>? = null

  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("SignalPublishConfigResponse").append(')') }

  override fun fromJson(reader: JsonReader): SignalPublishConfigResponse {
    var maxVideoDurationSeconds: Int? = 0
    var recordVideo: SignalRecordVideoConfigDto? = null
    // Bit 0 is cleared when maxVideoDurationSeconds is read and bit 1 when recordVideo is read;
    // unknown keys leave the mask alone.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          maxVideoDurationSeconds = intAdapter.fromJson(reader)
          // An explicit JSON null throws instead of falling back to the default.
          if (maxVideoDurationSeconds == null) {
              throw Util.unexpectedNull("maxVideoDurationSeconds", "maxVideoDurationSeconds",
                  reader)
          }
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          recordVideo = signalRecordVideoConfigDtoAdapter.fromJson(reader)
          if (recordVideo == null) {
              throw Util.unexpectedNull("recordVideo", "recordVideo", reader)
          }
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
    // Only both keys present gives 0xfffffffc; with only recordVideo, -1 and 0xfffffffd stays
    // 0xfffffffd, so the reflective path runs.
    return if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      SignalPublishConfigResponse(
          maxVideoDurationSeconds = maxVideoDurationSeconds!!,
          recordVideo = recordVideo!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<SignalPublishConfigResponse> =
          this.constructorRef ?:
          SignalPublishConfigResponse::class.java.getDeclaredConstructor(
              Int::class.javaPrimitiveType,
              SignalRecordVideoConfigDto::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      // The mask's set bits mark arguments the constructor replaces with defaults, and the
      // trailing null fills the marker parameter.
      localConstructor.newInstance(maxVideoDurationSeconds,
          recordVideo,
          mask0,
          null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: SignalPublishConfigResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("maxVideoDurationSeconds")
    intAdapter.toJson(writer, value_.maxVideoDurationSeconds)
    writer.name("recordVideo")
    signalRecordVideoConfigDtoAdapter.toJson(writer, value_.recordVideo)
    writer.endObject()
  }
}
