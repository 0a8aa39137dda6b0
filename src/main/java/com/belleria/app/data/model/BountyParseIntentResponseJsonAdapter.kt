/*
 * Maps BountyParseIntentResponse to and from a JSON object with the keys locationDisplayName,
 * description and suggestedAmount. fromJson reads the object once, stores each value it recognises
 * and clears one bit of mask0 for each key it sees. It then either calls the constructor directly,
 * when all three keys were present, or calls the defaults constructor by reflection with mask0, so
 * that absent keys take the class's own defaults. toJson always writes all three keys in this
 * fixed order.
 */
package com.belleria.app.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class BountyParseIntentResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<BountyParseIntentResponse>() {
  /**
   * The position of each name here is the index selectName returns, and that index owns the mask
   * bit with the same number, so this order must match the branch numbers in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("locationDisplayName",
      "description", "suggestedAmount")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "locationDisplayName")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "suggestedAmount")

  @Volatile
  private var constructorRef: Constructor<BountyParseIntentResponse>? = null

  /**
   * A capacity of 47 is the exact length of the result: 21 characters of prefix, 25 of type name
   * and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("BountyParseIntentResponse").append(')')
      }

  public override fun fromJson(reader: JsonReader): BountyParseIntentResponse {
    var locationDisplayName: String? = null
    var description: String? = null
    var suggestedAmount: Int? = 0
    // Starts with every bit set; reading a key clears bit 0, 1 or 2, so a complete object leaves
    // 0xfffffff8.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for any of the three keys throws through Util.unexpectedNull and does not
        // fall back to a default; a key seen twice simply overwrites its earlier value.
        0 -> {
          // locationDisplayName
          locationDisplayName =
              stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("locationDisplayName",
              "locationDisplayName", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // description
          description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description",
              "description", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          // suggestedAmount
          suggestedAmount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("suggestedAmount",
              "suggestedAmount", reader)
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
    // For example, an object holding only description gives -1 and 0xfffffffd = 0xfffffffd, so the
    // else branch runs with bits 0 and 2 still set and the constructor substitutes defaults for
    // the two missing values.
    if (mask0 == 0xfffffff8.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return BountyParseIntentResponse(
        locationDisplayName = locationDisplayName!!,
        description = description!!,
        suggestedAmount = suggestedAmount!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<BountyParseIntentResponse> =
          this.constructorRef ?: BountyParseIntentResponse::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          locationDisplayName,
          description,
          suggestedAmount,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, `value`: BountyParseIntentResponse?) {
    if (`value` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("locationDisplayName")
    stringAdapter.toJson(writer, `value`.locationDisplayName)
    writer.name("description")
    stringAdapter.toJson(writer, `value`.description)
    writer.name("suggestedAmount")
    intAdapter.toJson(writer, `value`.suggestedAmount)
    writer.endObject()
  }
}
