/*
 * Converts PoiDetail objects to and from JSON objects with Moshi. Fourteen keys are matched by
 * their position in one options table. Each property is read through a per-type adapter built once
 * from the supplied Moshi, and the string, nullable-string and list adapters are shared across
 * several keys. fromJson records in a bit mask which keys appeared. It calls the primary
 * constructor when all fourteen appeared, and otherwise a defaults constructor found by
 * reflection, which fills absent properties from PoiDetail's declared defaults. toJson writes the
 * same fourteen keys in the same order.
 */
package com.belleria.app.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PoiDetailJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PoiDetail>() {
  /**
   * Position in this list is the index selectName returns, so both the when branches in fromJson
   * and the mask bit each branch clears depend on this order; inserting a name shifts every later
   * branch and bit.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("poiId", "name", "description",
      "fullAddress", "geo", "status", "coverImageUrl", "onlineCount", "isActive", "categoryIcon",
      "addressShort", "aiSuggestion", "feedItems", "bounty")

  /**
   * One non-null String adapter serves poiId, name, description, fullAddress, status and
   * addressShort.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "poiId")

  /**
   * The element type is the boxed Double because list elements are objects.
   */
  private val listOfDoubleAdapter: JsonAdapter<List<Double>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Double::class.javaObjectType),
      emptySet(), "geo")

  /**
   * Serves both coverImageUrl and categoryIcon, so a JSON null there is stored rather than
   * rejected.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "coverImageUrl")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "onlineCount")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "isActive")

  private val nullablePoiAISuggestionAdapter: JsonAdapter<PoiAISuggestion?> =
      moshi.adapter(PoiAISuggestion::class.java, emptySet(), "aiSuggestion")

  private val listOfPoiFeedItemAdapter: JsonAdapter<List<PoiFeedItem>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, PoiFeedItem::class.java),
      emptySet(), "feedItems")

  private val nullablePoiBountyAdapter: JsonAdapter<PoiBounty?> =
      moshi.adapter(PoiBounty::class.java, emptySet(), "bounty")

  /**
   * Caches the reflective constructor lookup so it runs once; concurrent first calls may each look
   * it up and store an equal result.
   */
  @Volatile
  private var constructorRef: Constructor<PoiDetail>? = null

  /**
   * Capacity 31 is the exact length of the text appended below: 20 + 1 + 9 + 1 characters.
   */
  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("PoiDetail").append(')') }

  /**
   * A key that appears twice keeps its last value, and keys not in options are skipped along with
   * their values.
   */
  override fun fromJson(reader: JsonReader): PoiDetail {
    var poiId: String? = null
    var name: String? = null
    var description: String? = null
    var fullAddress: String? = null
    var geo: List<Double>? = null
    var status: String? = null
    var coverImageUrl: String? = null
    // 0 and false are placeholders only: if onlineCount or isActive never appears, its mask bit
    // stays set and the defaults constructor substitutes the declared default.
    var onlineCount: Int? = 0
    var isActive: Boolean? = false
    var categoryIcon: String? = null
    var addressShort: String? = null
    var aiSuggestion: PoiAISuggestion? = null
    var feedItems: List<PoiFeedItem>? = null
    var bounty: PoiBounty? = null
    // All bits start set and each key read clears its own bit, so after the loop a set bit among
    // bits 0 to 13 marks a property absent from the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value must be consumed as well, or the reader would still sit on it when the next
          // name is read.
          reader.skipValue()
        }
        0 -> {
          // A JSON null for a non-null property fails here, naming the property, instead of
          // surfacing later at construction.
          poiId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("poiId", "poiId",
              reader)
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> {
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description",
              "description", reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          fullAddress = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fullAddress",
              "fullAddress", reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        4 -> {
          geo = listOfDoubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("geo", "geo",
              reader)
          mask0 = mask0 and (1 shl 4).inv()
        }
        5 -> {
          status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status",
              reader)
          mask0 = mask0 and (1 shl 5).inv()
        }
        6 -> {
          // Null is accepted, and the bit is still cleared, so an explicit null replaces any
          // default.
          coverImageUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 6).inv()
        }
        7 -> {
          onlineCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("onlineCount",
              "onlineCount", reader)
          mask0 = mask0 and (1 shl 7).inv()
        }
        8 -> {
          isActive = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isActive",
              "isActive", reader)
          mask0 = mask0 and (1 shl 8).inv()
        }
        9 -> {
          categoryIcon = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 9).inv()
        }
        10 -> {
          addressShort = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("addressShort",
              "addressShort", reader)
          mask0 = mask0 and (1 shl 10).inv()
        }
        11 -> {
          aiSuggestion = nullablePoiAISuggestionAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 11).inv()
        }
        12 -> {
          feedItems = listOfPoiFeedItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "feedItems", "feedItems", reader)
          mask0 = mask0 and (1 shl 12).inv()
        }
        13 -> {
          bounty = nullablePoiBountyAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 13).inv()
        }
      }
    }
    reader.endObject()
    // With all fourteen keys present, bits 0 to 13 are clear and every higher bit is set, which
    // equals (1 shl 14).inv(). If only bounty is missing, bit 13 stays set, the test fails and the
    // else branch runs.
    if (mask0 == (1 shl 14).inv()) {
      // We passed the mask bits for every property, which means we can take the fast path.
      return PoiDetail(
          poiId = poiId as String,
          name = name as String,
          description = description as String,
          fullAddress = fullAddress as String,
          geo = geo as List<Double>,
          status = status as String,
          coverImageUrl = coverImageUrl,
          onlineCount = onlineCount as Int,
          isActive = isActive as Boolean,
          categoryIcon = categoryIcon,
          addressShort = addressShort as String,
          aiSuggestion = aiSuggestion,
          feedItems = feedItems as List<PoiFeedItem>,
          bounty = bounty
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<PoiDetail> = this.constructorRef ?:
          PoiDetail::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, List::class.java, String::class.java,
          String::class.java, Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
          String::class.java, String::class.java, PoiAISuggestion::class.java, List::class.java,
          PoiBounty::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The arguments follow the looked-up signature: the fourteen properties, then mask0, whose
      // set bits make the constructor use those parameters' defaults, then null for the marker
      // slot.
      return localConstructor.newInstance(
          poiId,
          name,
          description,
          fullAddress,
          geo,
          status,
          coverImageUrl,
          onlineCount,
          isActive,
          categoryIcon,
          addressShort,
          aiSuggestion,
          feedItems,
          bounty,
          mask0,
          null
      )
    }
  }

  /**
   * Every key is written even when its value is null; whether null entries reach the output
   * depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: PoiDetail?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("poiId")
    stringAdapter.toJson(writer, value_.poiId)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("description")
    stringAdapter.toJson(writer, value_.description)
    writer.name("fullAddress")
    stringAdapter.toJson(writer, value_.fullAddress)
    writer.name("geo")
    listOfDoubleAdapter.toJson(writer, value_.geo)
    writer.name("status")
    stringAdapter.toJson(writer, value_.status)
    writer.name("coverImageUrl")
    nullableStringAdapter.toJson(writer, value_.coverImageUrl)
    writer.name("onlineCount")
    intAdapter.toJson(writer, value_.onlineCount)
    writer.name("isActive")
    booleanAdapter.toJson(writer, value_.isActive)
    writer.name("categoryIcon")
    nullableStringAdapter.toJson(writer, value_.categoryIcon)
    writer.name("addressShort")
    stringAdapter.toJson(writer, value_.addressShort)
    writer.name("aiSuggestion")
    nullablePoiAISuggestionAdapter.toJson(writer, value_.aiSuggestion)
    writer.name("feedItems")
    listOfPoiFeedItemAdapter.toJson(writer, value_.feedItems)
    writer.name("bounty")
    nullablePoiBountyAdapter.toJson(writer, value_.bounty)
    writer.endObject()
  }
}
