/*
 * Converts BountyPublishV2Request to and from a JSON object with seven keys. fromJson reads keys
 * in any order, skips unknown ones and records in mask0 which defaultable properties appeared;
 * description has no bit and is required. When all six defaultable keys appeared, the primary
 * constructor is called directly. Otherwise a reflective constructor that takes the mask is used,
 * so absent properties get their declared defaults. toJson writes all seven keys in declaration
 * order.
 */
package com.belleria.app.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BountyPublishV2RequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BountyPublishV2Request>() {
    /**
     * The position of each name here is the index selectName returns, and the when branches in
     * fromJson match on that index.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("locationDisplayName",
        "latitude", "longitude", "description", "cityAdcode", "districtAdcode",
        "timeExpression")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "locationDisplayName")

    /**
     * Double::class.javaObjectType asks for the boxed type, so this adapter can read and write
     * null for latitude and longitude.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "latitude")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "description")

    @Volatile
    private var constructorRef: Constructor<BountyPublishV2Request>? = null

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("BountyPublishV2Request").append(')')
    }

    override fun fromJson(reader: JsonReader): BountyPublishV2Request {
        var locationDisplayName: String? = null
        var latitude: Double? = null
        var longitude: Double? = null
        var description: String? = null
        var cityAdcode: String? = null
        var districtAdcode: String? = null
        var timeExpression: String? = null
        // Bits 0 to 2 and 4 to 6 track locationDisplayName, latitude, longitude, cityAdcode,
        // districtAdcode and timeExpression; bit 3 stays set because description has no default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    locationDisplayName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    latitude = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    longitude = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                // An explicit null for description throws here; a missing description is caught
                // later by missingProperty.
                3 -> description = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("description", "description", reader)
                4 -> {
                    cityAdcode = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    districtAdcode = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    // Unlike the nullable fields, an explicit null for timeExpression throws
                    // instead of being stored.
                    timeExpression = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("timeExpression", "timeExpression", reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
            }
        }
        reader.endObject()
        // In 0xffffff88, bits 3 and 7 and everything above them are set, which means all six
        // defaultable keys were seen. If the JSON holds only description, mask0 stays -1 and the
        // else branch runs. The constructor then fills null for the nullable fields and an empty
        // string for timeExpression.
        if (mask0 == 0xffffff88.toInt()) {
            return BountyPublishV2Request(
                description = description ?: throw Util.missingProperty("description", "description", reader),
                locationDisplayName = locationDisplayName,
                latitude = latitude,
                longitude = longitude,
                cityAdcode = cityAdcode,
                districtAdcode = districtAdcode,
                timeExpression = timeExpression!!
            )
        } else {
            val localConstructorRef = this.constructorRef
            val constructorToUse: Constructor<BountyPublishV2Request> =
            if (localConstructorRef == null) {
                // The arguments are the seven properties in declaration order, then the Int mask
                // and the marker; the constructor found is stored in constructorRef so later calls
                // skip the lookup.
                BountyPublishV2Request::class.java.getDeclaredConstructor(String::class.java,
                Double::class.javaObjectType, Double::class.javaObjectType, String::class.java, String::class.java,
                String::class.java, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it }
            } else {
                localConstructorRef
            }
            // Absent properties are passed as null; their set mask bits make the constructor use
            // the declared default instead of that argument.
            return constructorToUse.newInstance(
                locationDisplayName,
                latitude,
                longitude,
                description ?: throw Util.missingProperty("description", "description", reader),
                cityAdcode,
                districtAdcode,
                timeExpression,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: BountyPublishV2Request?) {
        // Null values are refused; nullable writes have to go through nullSafe.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("locationDisplayName")
        nullableStringAdapter.toJson(writer, value.locationDisplayName)
        writer.name("latitude")
        nullableDoubleAdapter.toJson(writer, value.latitude)
        writer.name("longitude")
        nullableDoubleAdapter.toJson(writer, value.longitude)
        writer.name("description")
        stringAdapter.toJson(writer, value.description)
        writer.name("cityAdcode")
        nullableStringAdapter.toJson(writer, value.cityAdcode)
        writer.name("districtAdcode")
        nullableStringAdapter.toJson(writer, value.districtAdcode)
        writer.name("timeExpression")
        stringAdapter.toJson(writer, value.timeExpression)
        writer.endObject()
    }
}
