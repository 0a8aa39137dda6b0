/*
 * Converts CreatePoiRequest to and from a JSON object with the keys name, geo, source, description
 * and gaodePoiId. fromJson collects values into locals but tracks only the three defaulted keys in
 * a bit mask, checking name and geo separately through Util.missingProperty. When all three
 * defaulted keys appeared, it calls the plain constructor. Otherwise it uses Kotlin's
 * default-argument constructor, looked up by reflection once and kept in constructorRef. toJson
 * writes all five keys in the options order.
 */
package com.belleria.app.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

// Generated-style JSON adapter for com.belleria.app.data.model.CreatePoiRequest
class CreatePoiRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CreatePoiRequest>() {

    /**
     * Each name's position here is the number returned by selectName and, for positions 2 to 4,
     * the mask bit cleared in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "name",
        "geo",
        "source",
        "description",
        "gaodePoiId"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")
    /**
     * Double::class.javaObjectType requests List<java.lang.Double>, because a generic list element
     * cannot be the primitive double.
     */
    private val listOfDoubleAdapter: JsonAdapter<List<Double>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Double::class.javaObjectType), emptySet(), "geo")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "gaodePoiId")

    @Volatile
    private var constructorRef: Constructor<CreatePoiRequest>? = null

    override fun fromJson(reader: JsonReader): CreatePoiRequest {
        var name: String? = null
        var geo: List<Double>? = null
        var source: String? = null
        var description: String? = null
        var gaodePoiId: String? = null
        // Only bits 2, 3 and 4 are ever cleared. Bits 0 and 1 stay set because name and geo have
        // no defaults, and their presence is checked with missingProperty instead.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // No mask bit is cleared here. An explicit null throws at once, while a
                    // missing name is caught after the loop.
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "name",
                        "name",
                        reader
                    )
                }

                1 -> {
                    geo = listOfDoubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "geo",
                        "geo",
                        reader
                    )
                }

                2 -> {
                    source = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "source",
                        "source",
                        reader
                    )
                    // source is cleared only after a non-null read, so a cleared bit 2 guarantees
                    // the !! below holds.
                    mask = mask and (1 shl 2).inv()
                }

                3 -> {
                    description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "description",
                        "description",
                        reader
                    )
                    mask = mask and (1 shl 3).inv()
                }

                4 -> {
                    // An explicit JSON null still clears bit 4 and so counts gaodePoiId as
                    // present. Its default is also null, so the result matches an absent key.
                    gaodePoiId = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 4).inv()
                }
            }
        }
        reader.endObject()

        // All properties with defaults were present.
        if (mask == -29) {
            // The test value is -1 with bits 2, 3 and 4 cleared: -1 - (4 + 8 + 16) = -29. At that
            // point source and description are known to be non-null, while name and geo still need
            // their own check.
            return CreatePoiRequest(
                name ?: throw Util.missingProperty("name", "name", reader),
                geo ?: throw Util.missingProperty("geo", "geo", reader),
                source!!,
                description!!,
                gaodePoiId
            )
        }

        // The parameter types are the five properties, followed by one Int mask and the marker
        // type.
        val constructor = constructorRef ?: CreatePoiRequest::class.java.getDeclaredConstructor(
            String::class.java,
            List::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }

        // Example: {"name":"A","geo":[1.0,2.0]} leaves mask at -1, so the null source, description
        // and gaodePoiId are replaced by the defaults "ugc", "" and null. Either way, name and geo
        // are checked before the call.
        return constructor.newInstance(
            name ?: throw Util.missingProperty("name", "name", reader),
            geo ?: throw Util.missingProperty("geo", "geo", reader),
            source,
            description,
            gaodePoiId,
            mask,
            null
        )
    }

    override fun toString(): String {
        // Capacity 38 is the exact length: 21 for "GeneratedJsonAdapter(", 16 for
        // "CreatePoiRequest" and 1 for ")".
        return StringBuilder(38).apply {
            append("GeneratedJsonAdapter(").append("CreatePoiRequest").append(')')
        }.toString()
    }

    /**
     * Throws NullPointerException for a null request, so nullable values need nullSafe().
     * Otherwise it hands all five keys to the writer, including a null gaodePoiId.
     */
    override fun toJson(writer: JsonWriter, value: CreatePoiRequest?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.name)

        writer.name("geo")
        listOfDoubleAdapter.toJson(writer, value.geo)

        writer.name("source")
        stringAdapter.toJson(writer, value.source)

        writer.name("description")
        stringAdapter.toJson(writer, value.description)

        writer.name("gaodePoiId")
        nullableStringAdapter.toJson(writer, value.gaodePoiId)

        writer.endObject()
    }
}
