/*
 * Reads and writes BountyAnswerRequest as a JSON object with five keys through Moshi. One String
 * adapter serves both text fields and one Double adapter serves both coordinates. fromJson rejects
 * explicit nulls, requires responderMemberID and description, and records in a bit mask which of
 * the three defaulted keys appeared. That mask decides between the plain constructor and a cached
 * reflective defaults constructor, and toJson writes all five keys in declaration order.
 */
package com.belleria.app.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BountyAnswerRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<BountyAnswerRequest>() {

    /**
     * selectName returns 0 to 4 in this key order, and -1 for unknown keys, which are skipped.
     */
    @OptIn(ExperimentalStdlibApi::class)
    private val options: JsonReader.Options = JsonReader.Options.of("responderMemberID",
        "description", "imageURLs", "latitude", "longitude")

    @OptIn(ExperimentalStdlibApi::class)
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "responderMemberID")

    @OptIn(ExperimentalStdlibApi::class)
    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java,
            String::class.java), emptySet(), "imageURLs")

    @OptIn(ExperimentalStdlibApi::class)
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter<Double>(Double::class.java,
        emptySet(), "latitude")

    @Volatile
    private var constructorRef: Constructor<BountyAnswerRequest>? = null

    /**
     * Capacity 41 is the exact length: 21 prefix characters, 19 for the class name and 1
     * parenthesis.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("BountyAnswerRequest").append(')')
    }

    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): BountyAnswerRequest {
        var responderMemberID: String? = null
        var description: String? = null
        var imageURLs: List<String>? = null
        // Coordinates start at 0.0, not null, so an absent key still hands a valid value to the
        // primitive double parameters of the defaults constructor.
        var latitude: Double? = 0.0
        var longitude: Double? = 0.0
        // Only the last three keys have bits: imageURLs clears bit 2, latitude bit 3 and longitude
        // bit 4. The two required strings carry no bit and are checked for absence after parsing.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // responderMemberID
                    responderMemberID = stringAdapter.fromJson(reader)
                    if (responderMemberID == null) throw Util.unexpectedNull("responderMemberID",
                        "responderMemberID", reader)
                }
                1 -> {
                    // description
                    description = stringAdapter.fromJson(reader)
                    if (description == null) throw Util.unexpectedNull("description", "description",
                        reader)
                }
                2 -> {
                    // imageURLs
                    imageURLs = listOfStringAdapter.fromJson(reader)
                    if (imageURLs == null) throw Util.unexpectedNull("imageURLs", "imageURLs",
                        reader)
                    mask = mask and 0xFFFF_FFFB.toInt()
                }
                3 -> {
                    // latitude
                    latitude = doubleAdapter.fromJson(reader)
                    if (latitude == null) throw Util.unexpectedNull("latitude", "latitude", reader)
                    mask = mask and 0xFFFF_FFF7.toInt()
                }
                4 -> {
                    // longitude
                    longitude = doubleAdapter.fromJson(reader)
                    if (longitude == null) throw Util.unexpectedNull("longitude", "longitude",
                        reader)
                    mask = mask and 0xFFFF_FFEF.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFE3 has bits 2, 3 and 4 cleared, so all optional keys were present and no
        // defaults are needed.
        if (mask == 0xFFFF_FFE3.toInt()) {
            // A required key that never appeared is reported through missingProperty, separate
            // from the unexpectedNull error for an explicit null.
            return BountyAnswerRequest(
                responderMemberID = responderMemberID ?: throw Util.missingProperty("responderMemberID", "responderMemberID", reader),
                description = description ?: throw Util.missingProperty("description", "description", reader),
                imageURLs = imageURLs as List<String>,
                latitude = latitude as Double,
                longitude = longitude as Double,
            )
        } else {
            // Set bits tell the defaults constructor which arguments to replace. Example: keys
            // responderMemberID, description and latitude give mask 0xFFFFFFF7. Bits 2 and 4 stay
            // set, so imageURLs becomes an empty list and longitude 0.0, while the parsed latitude
            // is kept.
            val localConstructor: Constructor<BountyAnswerRequest> = this.constructorRef ?:
            (BountyAnswerRequest::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, List::class.java, Double::class.javaPrimitiveType,
                Double::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it })
            return localConstructor.newInstance(
                responderMemberID ?: throw Util.missingProperty("responderMemberID", "responderMemberID", reader),
                description ?: throw Util.missingProperty("description", "description", reader),
                imageURLs,
                latitude,
                longitude,
                mask,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: BountyAnswerRequest?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("responderMemberID")
        stringAdapter.toJson(writer, value_.responderMemberID)

        writer.name("description")
        stringAdapter.toJson(writer, value_.description)

        writer.name("imageURLs")
        listOfStringAdapter.toJson(writer, value_.imageURLs)

        writer.name("latitude")
        doubleAdapter.toJson(writer, value_.latitude)

        writer.name("longitude")
        doubleAdapter.toJson(writer, value_.longitude)

        writer.endObject()
    }
}
