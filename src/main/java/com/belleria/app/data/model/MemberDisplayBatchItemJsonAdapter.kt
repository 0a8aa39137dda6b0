/*
 * Converts MemberDisplayBatchItem to and from a JSON object with the keys memberId, memberIdKind
 * and identityTags. fromJson accepts the keys in any order and records which ones it saw in a
 * bitmask. When all three were seen, it calls the primary constructor. Otherwise it uses a cached
 * reflective constructor that fills each missing parameter from its declared default. toJson
 * writes all three keys in a fixed order, and both directions hand the values to per-type adapters
 * taken from the Moshi instance.
 */
package com.belleria.app.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
class MemberDisplayBatchItemJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<MemberDisplayBatchItem>() {
  /**
   * selectName returns indexes in this order, so the when branches in fromJson must stay aligned
   * with it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("memberId", "memberIdKind", "identityTags")

  @Volatile
  private var constructorRef: Constructor<MemberDisplayBatchItem>? = null

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "memberId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(),
      "memberIdKind")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter<List<String>?>(Types.newParameterizedType(List::class.java, String::class.java),
      emptySet(), "identityTags")

  override fun toString(): String {
    return buildString {
        append("GeneratedJsonAdapter(").append("MemberDisplayBatchItem").append(')')
    }
  }

  override fun fromJson(reader: JsonReader): MemberDisplayBatchItem {
    var memberId: String? = null
    var memberIdKind: String? = null
    var identityTags: List<String>? = null
    // All bits start set, and reading a key clears its bit, so any bit still set marks a parameter
    // that should take its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // memberId
          memberId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("memberId", "memberId", reader)
          mask0 = mask0 and 0x0001.inv()
        }
        1 -> {
          // memberIdKind
          memberIdKind = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x0002.inv()
        }
        2 -> {
          // identityTags
          identityTags = nullableListOfStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x0004.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // This equals the mask only when bits 0 to 2 are all clear, meaning every key was read.
    // Example: with only memberId present the mask is 0xfffffffe, so the reflective path runs and
    // memberIdKind and identityTags are defaulted.
    if (mask0 == 0xfffffff8.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return MemberDisplayBatchItem(
        memberId = memberId as String,
        memberIdKind = memberIdKind,
        identityTags = identityTags
      )
    }
    val localConstructor: Constructor<MemberDisplayBatchItem> = this.constructorRef ?:
        MemberDisplayBatchItem::class.java.getDeclaredConstructor(String::class.java,
        String::class.java, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(
      memberId,
      memberIdKind,
      identityTags,
      mask0,
      null
    )
  }

  override fun toJson(writer: JsonWriter, value_: MemberDisplayBatchItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("memberId")
    stringAdapter.toJson(writer, value_.memberId)
    writer.name("memberIdKind")
    nullableStringAdapter.toJson(writer, value_.memberIdKind)
    writer.name("identityTags")
    nullableListOfStringAdapter.toJson(writer, value_.identityTags)
    writer.endObject()
  }
}
