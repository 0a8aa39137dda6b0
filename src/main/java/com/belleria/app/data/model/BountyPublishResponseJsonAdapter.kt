/*
 * Converts BountyPublishResponse to and from a JSON object with the keys bountyID and amountPaid,
 * using Moshi's Long and Int adapters for the values. fromJson clears one bit of mask0 for each
 * key it finds. When both keys were seen it calls the primary constructor; otherwise it uses a
 * reflective constructor that takes the mask.
 */
package com.belleria.app.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BountyPublishResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BountyPublishResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("bountyID",
        "amountPaid")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
        "bountyID")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "amountPaid")

    @Volatile
    private var constructorRef: Constructor<BountyPublishResponse>? = null

    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("BountyPublishResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): BountyPublishResponse {
        var bountyID: Long? = 0L
        var amountPaid: Int? = 0
        // Bit 0 stands for bountyID and bit 1 for amountPaid; a bit still set at the end marks a
        // key absent from the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for any other key, whose name
            // and value are then skipped.
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null is rejected here instead of being treated as an absent
                    // key.
                    bountyID = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bountyID",
                        "bountyID", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    amountPaid = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("amountPaid", "amountPaid", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        // Clearing both bits gives 0xfffffffc. With only bountyID present the mask is 0xfffffffe,
        // so the else branch runs with bit 1 still set for amountPaid.
        if (mask0 == 0xfffffffc.toInt()) {
            return BountyPublishResponse(
                bountyID = bountyID!!,
                amountPaid = amountPaid!!
            )
        } else {
            val localConstructorRef = this.constructorRef
            val constructorToUse: Constructor<BountyPublishResponse> =
            if (localConstructorRef == null) {
                // The parameters are the two properties, the Int mask and the marker type; the
                // constructor found is cached in constructorRef, so the lookup happens only while
                // it is null.
                BountyPublishResponse::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it }
            } else {
                localConstructorRef
            }
            return constructorToUse.newInstance(
                bountyID,
                amountPaid,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: BountyPublishResponse?) {
        // Null values are refused; callers writing nullable values need the nullSafe wrapper.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("bountyID")
        longAdapter.toJson(writer, value.bountyID)
        writer.name("amountPaid")
        intAdapter.toJson(writer, value.amountPaid)
        writer.endObject()
    }
}
