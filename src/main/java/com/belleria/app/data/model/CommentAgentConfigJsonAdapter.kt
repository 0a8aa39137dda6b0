/*
 * Reads and writes CommentAgentConfig as a JSON object with the keys memberId, mentionName and
 * mentionMemberIdKind, sharing one Moshi String adapter for all three. fromJson clears one mask
 * bit for each key it finds. If every key was present it calls the constructor directly; otherwise
 * a cached reflective constructor lets the absent keys take the class defaults. toJson always
 * writes all three keys.
 */
package com.belleria.app.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("DEPRECATION", "UNUSED_PARAMETER")
public class CommentAgentConfigJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CommentAgentConfig>() {
  private val options: JsonReader.Options = JsonReader.Options.of("memberId", "mentionName",
      "mentionMemberIdKind")

  /**
   * A single adapter serves all three fields because they all have the String type.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "memberId")

  /**
   * Filled on the first partial object and reused afterwards. Volatile makes the stored reference
   * visible across threads.
   */
  @Volatile
  private var constructorRef: Constructor<CommentAgentConfig>? = null

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("CommentAgentConfig").append(')')
    }

  override fun fromJson(reader: JsonReader): CommentAgentConfig? {
    var memberId: String? = null
    var mentionName: String? = null
    var mentionMemberIdKind: String? = null
    // Bit 0 tracks memberId, bit 1 mentionName and bit 2 mentionMemberIdKind. A bit left set means
    // that key never appeared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null throws instead of falling back to the default; only a missing key gets the
          // default.
          memberId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("memberId",
              "memberId", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }

        1 -> {
          mentionName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mentionName",
              "mentionName", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }

        2 -> {
          mentionMemberIdKind = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("mentionMemberIdKind", "mentionMemberIdKind", reader)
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
    // Example: the input {"memberId":"a"} leaves mask0 at 0xfffffffe, so this test fails, and the
    // reflective constructor gives mentionMemberIdKind the default "member".
    if (mask0 == 0xfffffff8.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return CommentAgentConfig(
        memberId!!,
        mentionName!!,
        mentionMemberIdKind!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<CommentAgentConfig> = this.constructorRef ?:
          CommentAgentConfig::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The bits still set in mask0 select which arguments are replaced by defaults. The null
      // fills the marker parameter.
      return localConstructor.newInstance(
        memberId,
        mentionName,
        mentionMemberIdKind,
        mask0,
        null
      )
    }
  }

  /**
   * Emits the keys in the fixed order memberId, mentionName, mentionMemberIdKind, including values
   * that equal the defaults.
   */
  override fun toJson(writer: JsonWriter, value_: CommentAgentConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("memberId")
    stringAdapter.toJson(writer, value_.memberId)
    writer.name("mentionName")
    stringAdapter.toJson(writer, value_.mentionName)
    writer.name("mentionMemberIdKind")
    stringAdapter.toJson(writer, value_.mentionMemberIdKind)
    writer.endObject()
  }
}
