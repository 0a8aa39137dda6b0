/*
 * Reads and writes SquareListResponse as a JSON object with the keys data, hasMore and nextOffset,
 * and skips unknown keys. fromJson notes in a bitmask which keys appeared. When all three did, it
 * calls the primary constructor; otherwise it calls the Kotlin default-argument constructor
 * through reflection, so absent fields take the class defaults. toJson writes all three keys from
 * the stored values, including a null dataRaw.
 */
package com.belleria.app.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SquareListResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SquareListResponse>() {
  /**
   * The index order here fixes the when-branches below: 0 is data, 1 is hasMore, 2 is nextOffset.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("data", "hasMore", "nextOffset")

  private val nullableListOfSquareMessageAdapter: JsonAdapter<List<SquareMessage>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      SquareMessage::class.java), emptySet(), "dataRaw")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "hasMore")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "nextOffset")

  /**
   * Caches the default-argument constructor after one lookup; Volatile makes it visible across
   * threads, and a race only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<SquareListResponse>? = null

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("SquareListResponse").append(')') }

  override fun fromJson(reader: JsonReader): SquareListResponse {
    var dataRaw: List<SquareMessage>? = null
    var hasMore: Boolean = false
    var nextOffset: Long = 0L
    // Starts with all bits set; each field read clears its own bit (data 1, hasMore 2, nextOffset
    // 4), and a bit still set means that parameter takes its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null is accepted here and still clears the bit, so dataRaw stays null and the
          // data getter returns an empty list.
          dataRaw = nullableListOfSquareMessageAdapter.fromJson(reader)
          mask0 = mask0 and (1.inv())
        }
        1 -> {
          hasMore = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasMore", "hasMore",
              reader)
          mask0 = mask0 and (2.inv())
        }
        2 -> {
          nextOffset = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nextOffset",
              "nextOffset", reader)
          mask0 = mask0 and (4.inv())
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The mask is cleared only in its low three bits when every key was present; for example,
    // {"data":[]} alone leaves 0xfffffffe, so hasMore comes out false and nextOffset 0.
    if (mask0 == 0xfffffff8.toInt()) {
      return SquareListResponse(
        dataRaw,
        hasMore,
        nextOffset
      )
    }
    val localConstructor = constructorRef
    return (localConstructor ?: SquareListResponse::class.java.getDeclaredConstructor(List::class.java,
        Boolean::class.javaPrimitiveType, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }).newInstance(
      dataRaw,
      hasMore,
      nextOffset,
      mask0,
      null
    )
  }

  override fun toJson(writer: JsonWriter, value: SquareListResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    nullableListOfSquareMessageAdapter.toJson(writer, value.dataRaw)
    writer.name("hasMore")
    booleanAdapter.toJson(writer, value.hasMore)
    writer.name("nextOffset")
    longAdapter.toJson(writer, value.nextOffset)
    writer.endObject()
  }
}
