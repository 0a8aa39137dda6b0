/*
 * Moshi adapter that turns JSON objects into SignalPolishRequest instances and back. fromJson
 * matches each key against a fixed name table and reads the value with a shared nullable adapter.
 * It records in a bitmask which fields appeared. If every field appeared, it calls the constructor
 * directly; otherwise it calls the Kotlin defaults constructor through reflection and caches that
 * constructor for later calls.
 */
package com.belleria.app.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JsonAdapter for [com.belleria.app.data.model.SignalPolishRequest].
 */
public class SignalPolishRequestJsonAdapter(moshi: Moshi) : JsonAdapter<SignalPolishRequest>() {
  /**
   * The order of these names sets the indexes that selectName returns in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("mediaUrls", "mediaType",
      "videoUrl", "voiceText")

  /**
   * The string list adapter is built once here and reused on every read and write.
   */
  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "mediaUrls")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "mediaType")

  @Volatile
  private var constructorRef: Constructor<SignalPolishRequest>? = null

  override fun toString(): String = "GeneratedJsonAdapter(SignalPolishRequest)"

  public override fun fromJson(reader: JsonReader): SignalPolishRequest {
    var mediaUrls: List<String>? = null
    var mediaType: String? = null
    var videoUrl: String? = null
    var voiceText: String? = null
    // Starts with all bits set; each key that is read clears its own bit, so a set bit marks a
    // field still needing its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // Keys not in options give -1. If a key appears twice, the later value wins.
      when (reader.selectName(this.options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          mediaUrls = nullableListOfStringAdapter.fromJson(reader)
          // An explicit JSON null still clears the bit, so the field takes null rather than its
          // default.
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> {
          mediaType = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          videoUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          voiceText = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
      }
    }
    reader.endObject()
    // Only the low four bits are cleared, so every field was present. For example, if only
    // mediaUrls and voiceText are read, mask0 is 0xfffffff6 and the reflective branch runs
    // instead.
    return if (mask0 == 0xfffffff0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      SignalPolishRequest(
        mediaUrls,
        mediaType,
        videoUrl,
        voiceText
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<SignalPolishRequest> = this.constructorRef ?:
          SignalPolishRequest::class.java.getDeclaredConstructor(List::class.java, String::class.java,
          String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The trailing mask tells the synthetic constructor which parameters to replace with their
      // defaults; the marker argument is passed as null.
      localConstructor.newInstance(
          mediaUrls,
          mediaType,
          videoUrl,
          voiceText,
          mask0,
          null
      )
    }
  }

  /**
   * Throws on a null object. Each field name is always emitted, and null fields are passed to the
   * writer as null.
   */
  public override fun toJson(writer: JsonWriter, value_: SignalPolishRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("mediaUrls")
    nullableListOfStringAdapter.toJson(writer, value_.mediaUrls)
    writer.name("mediaType")
    nullableStringAdapter.toJson(writer, value_.mediaType)
    writer.name("videoUrl")
    nullableStringAdapter.toJson(writer, value_.videoUrl)
    writer.name("voiceText")
    nullableStringAdapter.toJson(writer, value_.voiceText)
    writer.endObject()
  }
}
