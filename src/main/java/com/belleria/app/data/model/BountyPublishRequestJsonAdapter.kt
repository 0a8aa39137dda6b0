/*
 * Converts BountyPublishRequest to and from JSON with Moshi. fromJson reads the object key by key
 * and matches each name against the options table. It hands each value to one of four per-type
 * adapters, which are built once from the supplied Moshi. It then builds the request, throwing
 * when a required key is absent and filling defaults for the rest. toJson writes all thirteen keys
 * in a fixed order.
 */
package com.belleria.app.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BountyPublishRequestJsonAdapter(moshi: Moshi) : JsonAdapter<BountyPublishRequest>() {
  /**
   * selectName returns a position in this list, so index 0 is memberID and index 12 is
   * amountJiaozi. A new key needs a when branch at the matching index.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("memberID",
      "poiID", "locationDisplayName", "latitude", "longitude", "cityAdcode", "cityName",
      "districtAdcode", "districtName", "acceptRangeMeters", "description", "visibility",
      "amountJiaozi")

  /**
   * Shared by every required string property; the name passed in is only used by Moshi in lookup
   * error messages.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "memberID")

  /**
   * Uses the same String type as stringAdapter, but its nullable result is stored as is, so an
   * optional key may hold JSON null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "poiID")

  /**
   * A primitive double adapter shared by latitude and longitude.
   */
  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
      emptySet(), "latitude")

  /**
   * A primitive int adapter shared by acceptRangeMeters and amountJiaozi.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "acceptRangeMeters")

  override fun toString(): String = "GeneratedJsonAdapter(BountyPublishRequest)"

  override fun fromJson(reader: JsonReader): BountyPublishRequest {
    // Every slot starts as null, so a null after the loop means the key never appeared, or an
    // optional string was explicitly null.
    var memberID: String? = null
    var poiID: String? = null
    var locationDisplayName: String? = null
    var latitude: Double? = null
    var longitude: Double? = null
    var cityAdcode: String? = null
    var cityName: String? = null
    var districtAdcode: String? = null
    var districtName: String? = null
    var acceptRangeMeters: Int? = null
    var description: String? = null
    var visibility: String? = null
    var amountJiaozi: Int? = null
    reader.beginObject()
    // If a key repeats, the later value overwrites the earlier one.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null for a required key fails here, naming the JSON path; an absent key is
        // caught only after the loop.
        0 -> memberID = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("memberID",
            "memberID", reader)
        1 -> poiID = nullableStringAdapter.fromJson(reader)
        2 -> locationDisplayName = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("locationDisplayName", "locationDisplayName", reader)
        // Latitude has a default, but an explicit null is still rejected; only an absent key falls
        // back to 0.0.
        3 -> latitude = doubleAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("latitude", "latitude", reader)
        4 -> longitude = doubleAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("longitude", "longitude", reader)
        5 -> cityAdcode = nullableStringAdapter.fromJson(reader)
        6 -> cityName = nullableStringAdapter.fromJson(reader)
        7 -> districtAdcode = nullableStringAdapter.fromJson(reader)
        8 -> districtName = nullableStringAdapter.fromJson(reader)
        9 -> acceptRangeMeters = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("acceptRangeMeters", "acceptRangeMeters", reader)
        10 -> description = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("description", "description", reader)
        11 -> visibility = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("visibility", "visibility", reader)
        12 -> amountJiaozi = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("amountJiaozi", "amountJiaozi", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and its value leaves the reader at the next key, so unknown
          // fields are dropped without error.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, a body with only the five required keys yields latitude 0.0, longitude 0.0,
    // acceptRangeMeters 50 and null poi, city and district fields.
    return BountyPublishRequest(
        memberID = memberID ?: throw Util.missingProperty("memberID", "memberID", reader),
        poiID = poiID,
        locationDisplayName = locationDisplayName ?: throw
            Util.missingProperty("locationDisplayName", "locationDisplayName", reader),
        latitude = latitude ?: 0.0,
        longitude = longitude ?: 0.0,
        cityAdcode = cityAdcode,
        cityName = cityName,
        districtAdcode = districtAdcode,
        districtName = districtName,
        acceptRangeMeters = acceptRangeMeters ?: 50,
        description = description ?: throw Util.missingProperty("description", "description",
            reader),
        visibility = visibility ?: throw Util.missingProperty("visibility", "visibility", reader),
        amountJiaozi = amountJiaozi ?: throw Util.missingProperty("amountJiaozi", "amountJiaozi",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: BountyPublishRequest?) {
    // A null request cannot be written by this adapter; only a nullSafe() wrapper handles null.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("memberID")
    stringAdapter.toJson(writer, value.memberID)
    writer.name("poiID")
    // A null optional string goes to the writer, which emits or omits the key depending on its
    // serializeNulls setting.
    nullableStringAdapter.toJson(writer, value.poiID)
    writer.name("locationDisplayName")
    stringAdapter.toJson(writer, value.locationDisplayName)
    writer.name("latitude")
    doubleAdapter.toJson(writer, value.latitude)
    writer.name("longitude")
    doubleAdapter.toJson(writer, value.longitude)
    writer.name("cityAdcode")
    nullableStringAdapter.toJson(writer, value.cityAdcode)
    writer.name("cityName")
    nullableStringAdapter.toJson(writer, value.cityName)
    writer.name("districtAdcode")
    nullableStringAdapter.toJson(writer, value.districtAdcode)
    writer.name("districtName")
    nullableStringAdapter.toJson(writer, value.districtName)
    writer.name("acceptRangeMeters")
    intAdapter.toJson(writer, value.acceptRangeMeters)
    writer.name("description")
    stringAdapter.toJson(writer, value.description)
    writer.name("visibility")
    stringAdapter.toJson(writer, value.visibility)
    writer.name("amountJiaozi")
    intAdapter.toJson(writer, value.amountJiaozi)
    writer.endObject()
  }
}
