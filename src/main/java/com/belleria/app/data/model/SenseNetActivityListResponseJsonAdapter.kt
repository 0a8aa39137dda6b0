/*
 * Converts SenseNetActivityListResponse to and from JSON objects keyed data, hasMore and
 * nextOffset. Each value goes through a per-field Moshi adapter built once here. Reading tracks
 * seen keys in a bit mask that chooses the constructor; writing emits all three keys in fixed
 * order.
 */
package com.belleria.app.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SenseNetActivityListResponseJsonAdapter(moshi: Moshi) : JsonAdapter<SenseNetActivityListResponse>() {
  /**
   * Key order fixes the index selectName returns: 0 data, 1 hasMore, 2 nextOffset.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("data", "hasMore", "nextOffset")

  private val dataRawAdapter: JsonAdapter<List<SenseNetActivityScrollDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      SenseNetActivityScrollDto::class.java), emptySet(), "dataRaw")

  private val hasMoreAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "hasMore")

  private val nextOffsetAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "nextOffset")

  @Volatile
  private var constructorRef: Constructor<SenseNetActivityListResponse>? = null

  override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("SenseNetActivityListResponse").append(')') }

  override fun fromJson(reader: JsonReader): SenseNetActivityListResponse {
    var dataRaw: List<SenseNetActivityScrollDto>? = null
    var hasMore: Boolean? = null
    var nextOffset: Long? = null
    // All bits start set; reading a key clears its bit (0 data, 1 hasMore, 2 nextOffset), and
    // still-set bits mean defaults.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          dataRaw = dataRawAdapter.fromJson(reader)
          // A key present with JSON null still clears its bit, so the field is set, not defaulted.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          hasMore = hasMoreAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          nextOffset = nextOffsetAdapter.fromJson(reader)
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
    // With all three keys seen only the low three bits are clear, so no defaults are needed.
    if (mask0 == 0xfffffff8.toInt()) {
      return SenseNetActivityListResponse(
        dataRaw,
        hasMore,
        nextOffset
      )
    }
    val localConstructor: Constructor<SenseNetActivityListResponse> = this.constructorRef
        ?: SenseNetActivityListResponse::class.java.getDeclaredConstructor(List::class.java,
        Boolean::class.javaObjectType, Long::class.javaObjectType, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Example: only data present gives mask0 0xfffffffe; bits 1 and 2 stay set, so hasMore and
    // nextOffset take their null defaults.
    return localConstructor.newInstance(
      dataRaw,
      hasMore,
      nextOffset,
      mask0,
      null
    )
  }

  override fun toJson(writer: JsonWriter, value: SenseNetActivityListResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    dataRawAdapter.toJson(writer, value.dataRaw)
    writer.name("hasMore")
    hasMoreAdapter.toJson(writer, value.hasMore)
    writer.name("nextOffset")
    nextOffsetAdapter.toJson(writer, value.nextOffset)
    writer.endObject()
  }
}
