/*
 * Converts PoiItem objects to and from JSON objects with Moshi. fromJson reads the nine keys in
 * options in any order into nullable locals and passes each value to a per-type adapter built once
 * from the Moshi instance. It records in mask0 which properties were seen. If all were present it
 * calls the PoiItem constructor directly; otherwise it calls the synthetic defaults constructor by
 * reflection, so absent properties take their declared defaults. toJson writes every name in a
 * fixed order.
 */
package com.belleria.app.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PoiItemJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PoiItem>() {
  /**
   * Order matters: selectName returns the index of the matched name, and both the when branch in
   * fromJson and the bit it clears depend on that index.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("poiId", "name", "description",
      "geo", "status", "coverImageUrl", "gaodePoiId", "createdAt", "distanceMeters")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "poiId")

  private val listOfDoubleAdapter: JsonAdapter<List<Double>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Double::class.javaObjectType),
      emptySet(), "geo")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "coverImageUrl")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "distanceMeters")

  /**
   * Caches the defaults constructor after the first lookup; Volatile makes a lookup done on one
   * thread visible to the others, and a race between threads only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<PoiItem>? = null

  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("PoiItem").append(')')
    }

  override fun fromJson(reader: JsonReader): PoiItem {
    var poiId: String? = null
    var name: String? = null
    var description: String? = null
    var geo: List<Double>? = null
    var status: String? = null
    var coverImageUrl: String? = null
    var gaodePoiId: String? = null
    var createdAt: String? = null
    var distanceMeters: Double? = null
    // Starts with all 32 bits set, and each recognised key clears the bit at its own index (index
    // 0 clears bit 0, index 8 clears bit 8). A bit still set later means that property was absent,
    // and a key that repeats clears the same bit again while its later value wins.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the name and its value must be consumed, or the next hasNext and selectName calls
          // would be out of step with the stream.
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null for a non-null property throws through Util.unexpectedNull,
          // whereas a missing key is left to the declared default.
          poiId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("poiId", "poiId",
              reader)
          mask0 = mask0 and 0xFFFFFFFE.toInt()
        }
        1 -> {
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
              reader)
          mask0 = mask0 and 0xFFFFFFFD.toInt()
        }
        2 -> {
          description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description",
              "description", reader)
          mask0 = mask0 and 0xFFFFFFFB.toInt()
        }
        3 -> {
          geo = listOfDoubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("geo", "geo",
              reader)
          mask0 = mask0 and 0xFFFFFFF7.toInt()
        }
        4 -> {
          status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status",
              reader)
          mask0 = mask0 and 0xFFFFFFEF.toInt()
        }
        5 -> {
          coverImageUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xFFFFFFDF.toInt()
        }
        6 -> {
          gaodePoiId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xFFFFFFBF.toInt()
        }
        7 -> {
          createdAt = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createdAt",
              "createdAt", reader)
          mask0 = mask0 and 0xFFFFFF7F.toInt()
        }
        8 -> {
          distanceMeters = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xFFFFFEFF.toInt()
        }
        else -> {
        }
      }
    }
    reader.endObject()
    // This holds only when bits 0 to 8 are all cleared, meaning every key appeared. For example, a
    // body with only poiId and name gives -1 and ~1 and ~2 = 0xFFFFFFFC, which does not match, so
    // the reflective branch runs.
    if (mask0 == 0xFFFFFE00.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      @Suppress("UNCHECKED_CAST")
      return PoiItem(
          poiId = poiId as String,
          name = name as String,
          description = description as String,
          geo = geo as List<Double>,
          status = status as String,
          coverImageUrl = coverImageUrl,
          gaodePoiId = gaodePoiId,
          createdAt = createdAt as String,
          distanceMeters = distanceMeters
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST") val localConstructor: Constructor<PoiItem> = this.constructorRef
          ?: PoiItem::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, List::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, Double::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      // The bits still set in mask0 tell the defaults constructor which arguments to ignore and
      // replace with declared defaults, so the nulls passed for absent properties never reach
      // non-null fields.
      return localConstructor.newInstance(
          poiId,
          name,
          description,
          geo,
          status,
          coverImageUrl,
          gaodePoiId,
          createdAt,
          distanceMeters,
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  /**
   * A null root value is rejected. Nullable properties go to their nullable adapters, so a null
   * there does not throw.
   */
  override fun toJson(writer: JsonWriter, value_: PoiItem?) {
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
    writer.name("geo")
    listOfDoubleAdapter.toJson(writer, value_.geo)
    writer.name("status")
    stringAdapter.toJson(writer, value_.status)
    writer.name("coverImageUrl")
    nullableStringAdapter.toJson(writer, value_.coverImageUrl)
    writer.name("gaodePoiId")
    nullableStringAdapter.toJson(writer, value_.gaodePoiId)
    writer.name("createdAt")
    stringAdapter.toJson(writer, value_.createdAt)
    writer.name("distanceMeters")
    nullableDoubleAdapter.toJson(writer, value_.distanceMeters)
    writer.endObject()
  }
}
