/*
 * Converts a JSON object to and from SignalEngagementMineSummary, using one shared Int adapter for
 * all three counts. While reading, `fromJson` clears one bit in a mask for each known key it
 * finds. If every key was present, it calls the normal constructor. Otherwise it calls the Kotlin
 * defaults constructor, found by reflection and cached in `constructorRef`, so that missing counts
 * take their declared defaults.
 */
package com.belleria.app.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@OptIn(ExperimentalStdlibApi::class)
class SignalEngagementMineSummaryJsonAdapter(moshi: Moshi) : JsonAdapter<SignalEngagementMineSummary>() {

  /**
   * The index of each name here is the branch number in `fromJson` and the bit it clears in
   * `mask0`, so reordering this list means renumbering both.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("favoriteCount", "commentCount", "likedCount")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "favoriteCount")

  /**
   * Holds the reflected defaults constructor after its first use; if two threads find it empty at
   * the same time, each may do the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<SignalEngagementMineSummary>? = null

  override fun toString(): String = "GeneratedJsonAdapter(SignalEngagementMineSummary)"

  override fun fromJson(reader: JsonReader): SignalEngagementMineSummary {
    var favoriteCount: Int? = 0
    var commentCount: Int? = 0
    var likedCount: Int? = 0
    // Starts with every bit set; bits 0 to 2 mark favoriteCount, commentCount and likedCount as
    // still missing.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Any key not in `options` is skipped along with its value, so extra server fields are
          // ignored.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A JSON null throws instead of being stored. A repeated key overwrites the earlier
          // value and clears the same bit again.
          favoriteCount =
              intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                  "favoriteCount",
                  "favoriteCount",
                  reader,
              )
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          commentCount =
              intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                  "commentCount",
                  "commentCount",
                  reader,
              )
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          likedCount =
              intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                  "likedCount",
                  "likedCount",
                  reader,
              )
          mask0 = mask0 and 0xfffffffb.toInt()
        }
      }
    }
    reader.endObject()
    // Only the low three bits cleared means all three keys were read, so the 0 placeholders were
    // all replaced.
    if (mask0 == 0xfffffff8.toInt()) {
      return SignalEngagementMineSummary(
          favoriteCount = favoriteCount as Int,
          commentCount = commentCount as Int,
          likedCount = likedCount as Int,
      )
    } else {
      // Example: for {"commentCount":5}, mask0 is 0xfffffffd, so bits 0 and 2 tell this
      // constructor to use the defaults for favoriteCount and likedCount.
      val localConstructor: Constructor<SignalEngagementMineSummary> = this.constructorRef ?:
          SignalEngagementMineSummary::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
              Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(favoriteCount, commentCount, likedCount, mask0,
          null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: SignalEngagementMineSummary?) {
    // Nulls must be handled by a `nullSafe()` wrapper; this adapter only writes a real object.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All three counts are written every time, in the same order as `options`.
    writer.beginObject()
    writer.name("favoriteCount")
    intAdapter.toJson(writer, value_.favoriteCount)
    writer.name("commentCount")
    intAdapter.toJson(writer, value_.commentCount)
    writer.name("likedCount")
    intAdapter.toJson(writer, value_.likedCount)
    writer.endObject()
  }
}
