/*
 * Converts PoiBounty objects to and from JSON objects with the keys bountyId, title, rewardText
 * and countdownSec. fromJson accepts the keys in any order through the options table and records
 * in a bitmask which keys it read. It then builds the object with the plain constructor, or, when
 * a key was absent, with the reflective defaults constructor, whose lookup is cached in
 * constructorRef. toJson writes all four keys in a fixed order. One string adapter serves all
 * three string fields and a long adapter serves the countdown.
 */
package com.belleria.app.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.jvm.Volatile

class PoiBountyJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PoiBounty>() {
  /**
   * Index order here matches the when branches below, from bountyId at 0 to countdownSec at 3.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("bountyId", "title", "rewardText",
      "countdownSec")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "bountyId")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "countdownSec")

  /**
   * Holds the defaults constructor after its first lookup; concurrent first calls may each look it
   * up and store the same result.
   */
  @Volatile
  private var constructorRef: Constructor<PoiBounty>? = null

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("PoiBounty").append(')')
  }

  public override fun fromJson(reader: JsonReader): PoiBounty {
    var bountyId: String? = null
    var title: String? = null
    var rewardText: String? = null
    var countdownSec: Long? = 0L
    // Starts with all bits set, and each key read clears its own bit (1, 2, 4 or 8), so any bit
    // still set marks a field that should take its default.
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null throws here instead of falling back to the default.
          bountyId = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("bountyId", "bountyId", reader)
          mask = mask and (1.inv())
        }
        1 -> {
          title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
              reader)
          mask = mask and (2.inv())
        }
        2 -> {
          rewardText = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("rewardText", "rewardText", reader)
          mask = mask and (4.inv())
        }
        3 -> {
          countdownSec = longAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("countdownSec", "countdownSec", reader)
          mask = mask and (8.inv())
        }
      }
    }
    reader.endObject()
    // This is equal only when all four low bits were cleared. For example, JSON with just bountyId
    // and title leaves the mask at 0xfffffffc, so the else branch runs and rewardText and
    // countdownSec take their defaults.
    if (mask == 0xfffffff0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return PoiBounty(
        bountyId = bountyId ?: throw Util.missingProperty("bountyId", "bountyId", reader),
        title = title ?: throw Util.missingProperty("title", "title", reader),
        rewardText = rewardText ?: throw Util.missingProperty("rewardText", "rewardText", reader),
        countdownSec = countdownSec ?: throw Util.missingProperty("countdownSec", "countdownSec",
            reader)
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      val localConstructor: Constructor<PoiBounty> = this.constructorRef ?:
          PoiBounty::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The trailing null fills the constructor marker parameter, and the mask tells the
      // constructor which defaults to apply.
      return localConstructor.newInstance(
        bountyId,
        title,
        rewardText,
        countdownSec,
        mask,
        null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: PoiBounty?) {
    // Null values are rejected here, so callers that need null output must use the nullSafe
    // wrapper.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("bountyId")
    stringAdapter.toJson(writer, value_.bountyId)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("rewardText")
    stringAdapter.toJson(writer, value_.rewardText)
    writer.name("countdownSec")
    longAdapter.toJson(writer, value_.countdownSec)
    writer.endObject()
  }
}
