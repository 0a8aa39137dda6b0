/*
 * Converts BountyScrollPageResult to and from a JSON object with the keys data, hasMore and
 * nextOffset, using one Moshi adapter per field type. fromJson accepts the keys in any order and
 * records in a bit mask which ones it saw. If all three appeared it calls the primary constructor;
 * otherwise it calls a cached reflective constructor that fills in the class defaults. toJson
 * writes all three keys back every time.
 */
package com.belleria.app.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("DEPRECATION", "UNUSED_PARAMETER")
public class BountyScrollPageResultJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<BountyScrollPageResult>() {
  /**
   * The position of each name here is the index selectName returns: 0 for data, 1 for hasMore and
   * 2 for nextOffset. The when branches in fromJson depend on this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("data", "hasMore", "nextOffset")

  /**
   * The adapter is looked up once, when this adapter is built, and reused for every read and write
   * of the list.
   */
  private val listOfBountyDetailResponseAdapter: JsonAdapter<List<BountyDetailResponse>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, BountyDetailResponse::class.java),
      emptySet(), "data")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "hasMore")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "nextOffset")

  /**
   * Caches the reflective constructor after the first lookup so later partial objects skip
   * getDeclaredConstructor. Volatile makes a stored reference visible to other threads.
   */
  @Volatile
  private var constructorRef: Constructor<BountyScrollPageResult>? = null

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("BountyScrollPageResult").append(')')
    }

  override fun fromJson(reader: JsonReader): BountyScrollPageResult? {
    var data_: List<BountyDetailResponse>? = null
    var hasMore: Boolean? = false
    var nextOffset: Long? = 0L
    // Starts with all bits set. Each key that is read clears its own bit (bit 0 data, bit 1
    // hasMore, bit 2 nextOffset), so a bit still set afterwards means that key was absent.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null throws here instead of being stored. If the key appears twice, the later
          // value overwrites the earlier one.
          data_ = listOfBountyDetailResponseAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("data_", "data", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }

        1 -> {
          hasMore = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasMore",
              "hasMore", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }

        2 -> {
          nextOffset = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nextOffset",
              "nextOffset", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value must be skipped as well as the name, or the reader would treat that value as
          // the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // This matches only when bits 0 to 2 are all cleared. For example, if nextOffset is missing,
    // mask0 ends as 0xfffffffc and the reflective path below runs.
    if (mask0 == 0xfffffff8.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return BountyScrollPageResult(
        data_!!,
        hasMore!!,
        nextOffset!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<BountyScrollPageResult> = this.constructorRef ?:
          BountyScrollPageResult::class.java.getDeclaredConstructor(List::class.java,
          Boolean::class.javaPrimitiveType, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The bits still set in mask0 tell this constructor which parameters take their declared
      // defaults. The trailing null fills the marker parameter.
      return localConstructor.newInstance(
        data_,
        hasMore,
        nextOffset,
        mask0,
        null
      )
    }
  }

  /**
   * Always writes data, hasMore and nextOffset in that order. A null value_ is rejected instead of
   * being written as JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: BountyScrollPageResult?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    listOfBountyDetailResponseAdapter.toJson(writer, value_.data)
    writer.name("hasMore")
    booleanAdapter.toJson(writer, value_.hasMore)
    writer.name("nextOffset")
    longAdapter.toJson(writer, value_.nextOffset)
    writer.endObject()
  }
}
