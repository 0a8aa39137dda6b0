/*
 * Moshi adapter for SignalPolishResponse. It reads the three known keys into locals and skips any
 * other key. A bitmask tracks which keys were present, and that choice decides between a direct
 * constructor call and a cached reflective call to the Kotlin defaults constructor. The
 * description may be missing, but it may not be JSON null.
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
 * JsonAdapter for [com.belleria.app.data.model.SignalPolishResponse].
 */
public class SignalPolishResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<SignalPolishResponse>() {
  /**
   * Index order here matches the branches in fromJson: 0 is description, 1 is title, 2 is tags.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("description", "title", "tags")

  /**
   * This adapter is non-null, so a description that is present must be a string.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "description")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "title")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "tags")

  @Volatile
  private var constructorRef: Constructor<SignalPolishResponse>? = null

  override fun toString(): String = "GeneratedJsonAdapter(SignalPolishResponse)"

  public override fun fromJson(reader: JsonReader): SignalPolishResponse {
    // The local is nullable so a missing description can be told apart from a present one.
    var description: String? = null
    var title: String? = null
    var tags: List<String>? = null
    // Bit 0 is description, bit 1 is title and bit 2 is tags; a bit stays set while its field is
    // still unread.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          description = stringAdapter.fromJson(reader)
          // A "description": null entry fails here with a JsonDataException, while an absent key
          // falls back to "".
          if (description == null) {
            throw Util.unexpectedNull("description", "description", reader)
          }
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> {
          title = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          tags = nullableListOfStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
      }
    }
    reader.endObject()
    // 0xfffffff8 means all three bits were cleared. The cast on description is valid then, because
    // bit 0 is only cleared after the null check passes. With only description present, mask0 is
    // 0xfffffffe, and title and tags get null defaults.
    return if (mask0 == 0xfffffff8.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      SignalPolishResponse(
        description = description as String,
        title = title,
        tags = tags
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<SignalPolishResponse> = this.constructorRef ?:
          SignalPolishResponse::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // The parameter order must match the getDeclaredConstructor signature above, with the mask
      // and the marker last.
      localConstructor.newInstance(
          description,
          title,
          tags,
          mask0,
          null
      )
    }
  }

  /**
   * Writes all three keys in a fixed order, and rejects a null object instead of writing a JSON
   * null.
   */
  public override fun toJson(writer: JsonWriter, value_: SignalPolishResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("description")
    stringAdapter.toJson(writer, value_.description)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("tags")
    nullableListOfStringAdapter.toJson(writer, value_.tags)
    writer.endObject()
  }
}
