/*
 * Converts MemberDisplayBatchRequestItem to and from a JSON object with the keys memberId and
 * memberIdKind. fromJson records which keys appeared in a two-bit mask. When both appear, it calls
 * the primary constructor. Otherwise it looks up the constructor that takes the mask once, caches
 * it, and uses it to substitute defaults for the absent keys. toJson always writes both keys,
 * memberId first.
 */
package com.belleria.app.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
class MemberDisplayBatchRequestItemJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<MemberDisplayBatchRequestItem>() {
  private val options: JsonReader.Options = JsonReader.Options.of("memberId", "memberIdKind")

  @Volatile
  private var constructorRef: Constructor<MemberDisplayBatchRequestItem>? = null

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "memberId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(),
      "memberIdKind")

  override fun toString(): String {
    return buildString {
        append("GeneratedJsonAdapter(").append("MemberDisplayBatchRequestItem").append(')')
    }
  }

  override fun fromJson(reader: JsonReader): MemberDisplayBatchRequestItem {
    var memberId: String? = null
    var memberIdKind: String? = null
    // Bit 0 stands for memberId and bit 1 for memberIdKind, and a bit still set after the loop
    // means that parameter takes its default.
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
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, an object holding only memberIdKind leaves 0xfffffffd, so memberId comes from
    // its declared default through the reflective constructor.
    if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return MemberDisplayBatchRequestItem(
        memberId = memberId as String,
        memberIdKind = memberIdKind
      )
    }
    val localConstructor: Constructor<MemberDisplayBatchRequestItem> = this.constructorRef ?:
        MemberDisplayBatchRequestItem::class.java.getDeclaredConstructor(String::class.java,
        String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    return localConstructor.newInstance(
      memberId,
      memberIdKind,
      mask0,
      null
    )
  }

  override fun toJson(writer: JsonWriter, value_: MemberDisplayBatchRequestItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("memberId")
    stringAdapter.toJson(writer, value_.memberId)
    writer.name("memberIdKind")
    nullableStringAdapter.toJson(writer, value_.memberIdKind)
    writer.endObject()
  }
}
