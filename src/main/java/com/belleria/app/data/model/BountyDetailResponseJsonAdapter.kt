/*
 * Converts BountyDetailResponse to and from a JSON object with 21 named properties, using Moshi's
 * reader and writer. fromJson matches each key against a fixed options table, decodes the value
 * with a per-type delegate adapter, and clears that property's bit in a 32-bit mask as it goes.
 * When every bit is cleared it calls the constructor directly. Otherwise it looks up Kotlin's
 * default-argument constructor by reflection, caches it, and passes the mask so absent properties
 * take their defaults. toJson writes all 21 properties back in the same fixed order.
 */
package com.belleria.app.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BountyDetailResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<BountyDetailResponse>() {
    /**
     * The position of each name here is the index selectName returns. fromJson uses that same
     * index as its branch label and as the bit it clears in mask0, so inserting, removing or
     * reordering a name means renumbering both.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "bountyID",
            "memberID",
            "memberName",
            "winnerName",
            "memberAvatarURL",
            "nickName",
            "avatar",
            "poiID",
            "locationDisplayName",
            "latitude",
            "longitude",
            "acceptRangeMeters",
            "description",
            "visibility",
            "amountJiaozi",
            "status",
            "expiresAt",
            "createdAt",
            "selectedAnswerID",
            "answers",
            "accepted",
        )

    /**
     * Delegates are resolved once from the supplied Moshi. The string argument is only the
     * property name Moshi uses in error messages, so one delegate serves every property of its
     * type even though it names only the first.
     */
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "bountyID")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "memberID")

    /**
     * poiID is the only string property that accepts JSON null. This delegate has the nullable
     * type, so its result is stored without an unexpectedNull check.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "poiID")

    private val doubleAdapter: JsonAdapter<Double> =
        moshi.adapter(Double::class.java, emptySet(), "latitude")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "acceptRangeMeters")

    /**
     * javaObjectType asks for boxed Long, so a JSON null for selectedAnswerID decodes to Kotlin
     * null instead of failing.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "selectedAnswerID")

    /**
     * The parameterized type makes Moshi supply a list adapter that decodes each element as
     * BountyPoolAnswerItem.
     */
    private val listOfBountyPoolAnswerItemAdapter: JsonAdapter<List<BountyPoolAnswerItem>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, BountyPoolAnswerItem::class.java),
            emptySet(),
            "answers",
        )

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "accepted")

    @Volatile
    private var constructorRef: Constructor<BountyDetailResponse>? = null

    /**
     * Capacity 42 is the exact output length: 21 characters for "GeneratedJsonAdapter(", 20 for
     * the class name and 1 for the closing parenthesis.
     */
    override fun toString(): String =
        buildString(42) {
            append("GeneratedJsonAdapter(").append("BountyDetailResponse").append(')')
        }

    /**
     * Keys may arrive in any order, unknown keys are skipped, and a repeated key overwrites the
     * earlier value.
     */
    override fun fromJson(reader: JsonReader): BountyDetailResponse {
        // Primitive locals start at 0, 0.0 or false only as placeholders. If a property is absent,
        // its bit stays set and the default-argument constructor is told to use its default
        // instead.
        var bountyID = 0L
        var memberID: String? = null
        var memberName: String? = null
        var winnerName: String? = null
        var memberAvatarURL: String? = null
        var nickName: String? = null
        var avatar: String? = null
        var poiID: String? = null
        var locationDisplayName: String? = null
        var latitude = 0.0
        var longitude = 0.0
        var acceptRangeMeters = 0
        var description: String? = null
        var visibility: String? = null
        var amountJiaozi = 0
        var status: String? = null
        var expiresAt = 0L
        var createdAt = 0L
        var selectedAnswerID: Long? = null
        var answers: List<BountyPoolAnswerItem>? = null
        var accepted = false
        // Starts with all 32 bits set. Bit i stands for option index i and is cleared only after
        // that property is read successfully. Bits 21 to 31 are never touched.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Returns the index of the matching option, or -1 for a name not in the table.
            when (reader.selectName(options)) {
                -1 -> {
                    // Both the name and its value must be consumed so the reader stays positioned
                    // at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for a non-nullable property throws here, built from the property
                    // name and the reader, before its bit is cleared. Every required branch below
                    // follows this rule.
                    bountyID = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "bountyID",
                            "bountyID",
                            reader,
                        )
                    // 0xfffffffe exceeds Int.MAX_VALUE, so it is a Long literal. toInt wraps it to
                    // -2, whose only zero bit is bit 0, so the AND clears just bountyID's bit.
                    // Each later branch clears the next bit up.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    memberID = stringAdapter.fromJson(reader)
                    if (memberID == null) {
                        throw Util.unexpectedNull("memberID", "memberID", reader)
                    } else {
                        mask0 = mask0 and 0xfffffffd.toInt()
                    }
                }
                2 -> {
                    memberName = stringAdapter.fromJson(reader)
                    if (memberName == null) {
                        throw Util.unexpectedNull("memberName", "memberName", reader)
                    } else {
                        mask0 = mask0 and 0xfffffffb.toInt()
                    }
                }
                3 -> {
                    winnerName = stringAdapter.fromJson(reader)
                    if (winnerName == null) {
                        throw Util.unexpectedNull("winnerName", "winnerName", reader)
                    } else {
                        mask0 = mask0 and 0xfffffff7.toInt()
                    }
                }
                4 -> {
                    memberAvatarURL = stringAdapter.fromJson(reader)
                    if (memberAvatarURL == null) {
                        throw Util.unexpectedNull(
                            "memberAvatarURL",
                            "memberAvatarURL",
                            reader,
                        )
                    } else {
                        mask0 = mask0 and 0xffffffef.toInt()
                    }
                }
                5 -> {
                    nickName = stringAdapter.fromJson(reader)
                    if (nickName == null) {
                        throw Util.unexpectedNull("nickName", "nickName", reader)
                    } else {
                        mask0 = mask0 and 0xffffffdf.toInt()
                    }
                }
                6 -> {
                    avatar = stringAdapter.fromJson(reader)
                    if (avatar == null) {
                        throw Util.unexpectedNull("avatar", "avatar", reader)
                    } else {
                        mask0 = mask0 and 0xffffffbf.toInt()
                    }
                }
                7 -> {
                    // The bit is cleared even for an explicit JSON null, so a present null stays
                    // null. Only an absent key leaves bit 7 set and lets the constructor default
                    // apply.
                    poiID = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    locationDisplayName = stringAdapter.fromJson(reader)
                    if (locationDisplayName == null) {
                        throw Util.unexpectedNull(
                            "locationDisplayName",
                            "locationDisplayName",
                            reader,
                        )
                    } else {
                        mask0 = mask0 and 0xfffffeff.toInt()
                    }
                }
                9 -> {
                    latitude = doubleAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "latitude",
                            "latitude",
                            reader,
                        )
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    longitude = doubleAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "longitude",
                            "longitude",
                            reader,
                        )
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    acceptRangeMeters = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "acceptRangeMeters",
                            "acceptRangeMeters",
                            reader,
                        )
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                12 -> {
                    description = stringAdapter.fromJson(reader)
                    if (description == null) {
                        throw Util.unexpectedNull(
                            "description",
                            "description",
                            reader,
                        )
                    } else {
                        mask0 = mask0 and 0xffffefff.toInt()
                    }
                }
                13 -> {
                    visibility = stringAdapter.fromJson(reader)
                    if (visibility == null) {
                        throw Util.unexpectedNull(
                            "visibility",
                            "visibility",
                            reader,
                        )
                    } else {
                        mask0 = mask0 and 0xffffdfff.toInt()
                    }
                }
                14 -> {
                    amountJiaozi = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "amountJiaozi",
                            "amountJiaozi",
                            reader,
                        )
                    mask0 = mask0 and 0xffffbfff.toInt()
                }
                15 -> {
                    status = stringAdapter.fromJson(reader)
                    if (status == null) {
                        throw Util.unexpectedNull("status", "status", reader)
                    } else {
                        mask0 = mask0 and 0xffff7fff.toInt()
                    }
                }
                16 -> {
                    expiresAt = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "expiresAt",
                            "expiresAt",
                            reader,
                        )
                    mask0 = mask0 and 0xfffeffff.toInt()
                }
                17 -> {
                    createdAt = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "createdAt",
                            "createdAt",
                            reader,
                        )
                    mask0 = mask0 and 0xfffdffff.toInt()
                }
                18 -> {
                    // As with poiID, an explicit null clears bit 18 and keeps null.
                    selectedAnswerID = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffbffff.toInt()
                }
                19 -> {
                    // The value must be a JSON array. A null fails like the required strings.
                    answers = listOfBountyPoolAnswerItemAdapter.fromJson(reader)
                    if (answers == null) {
                        throw Util.unexpectedNull(
                            "answers",
                            "answers",
                            reader,
                        )
                    } else {
                        mask0 = mask0 and 0xfff7ffff.toInt()
                    }
                }
                20 -> {
                    accepted = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "accepted",
                        "accepted",
                        reader,
                    )
                    // 0xffefffff clears bit 20, the last of the 21 property bits.
                    mask0 = mask0 and 0xffefffff.toInt()
                }
                else -> {}
            }
        }
        // Checks that the object closed properly before any instance is built.
        reader.endObject()
        // 0xffe00000 has only bits 21 to 31 set, so equality means all 21 properties were read.
        // Example: a payload missing only "poiID" leaves bit 7 (0x80) set, giving 0xffe00080, so
        // it takes the reflective path.
        if (mask0 == 0xffe00000.toInt()) {
            // A required local's bit is cleared only after a non-null value, so with every bit
            // cleared none of these !! assertions can fail.
            return BountyDetailResponse(
                bountyID = bountyID,
                memberID = memberID!!,
                memberName = memberName!!,
                winnerName = winnerName!!,
                memberAvatarURL = memberAvatarURL!!,
                nickName = nickName!!,
                avatar = avatar!!,
                poiID = poiID,
                locationDisplayName = locationDisplayName!!,
                latitude = latitude,
                longitude = longitude,
                acceptRangeMeters = acceptRangeMeters,
                description = description!!,
                visibility = visibility!!,
                amountJiaozi = amountJiaozi,
                status = status!!,
                expiresAt = expiresAt,
                createdAt = createdAt,
                selectedAnswerID = selectedAnswerID,
                answers = answers!!,
                accepted = accepted,
            )
        } else {
            // Reading the volatile field once keeps the null check and the later use on the same
            // reference.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<BountyDetailResponse>? =
                this.constructorRef
            // newInstance gets the locals in declaration order, then mask0 and a null marker. Set
            // bits tell the synthetic constructor which arguments to replace with their defaults.
            return (if (localConstructor == null) {
                // These types must match the primary constructor's 21 parameters in order,
                // followed by the Int bitmask and Kotlin's DefaultConstructorMarker. Any change to
                // the class's constructor needs the same change here. Long::class.javaObjectType
                // for selectedAnswerID matches its nullable boxed parameter, while the other
                // numeric and Boolean entries are primitive.
                val cs =
                    arrayOf<Class<*>?>(
                        Long::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        Double::class.javaPrimitiveType,
                        Double::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        String::class.java,
                        String::class.java,
                        Int::class.javaPrimitiveType,
                        String::class.java,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Long::class.javaObjectType,
                        List::class.java,
                        Boolean::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    )
                // getDeclaredConstructor throws NoSuchMethodException if this signature does not
                // match.
                BountyDetailResponse::class.java.getDeclaredConstructor(*cs).also {
                    this.constructorRef = it
                }
            } else {
                localConstructor
            }).newInstance(
                bountyID,
                memberID,
                memberName,
                winnerName,
                memberAvatarURL,
                nickName,
                avatar,
                poiID,
                locationDisplayName,
                latitude,
                longitude,
                acceptRangeMeters,
                description,
                visibility,
                amountJiaozi,
                status,
                expiresAt,
                createdAt,
                selectedAnswerID,
                answers,
                accepted,
                mask0,
                /* DefaultConstructorMarker */ null,
            )
        }
    }

    /**
     * Writes the properties in the order of the options table. poiID and selectedAnswerID go
     * through the nullable delegates, so a null value is passed on to the writer.
     */
    override fun toJson(
        writer: JsonWriter,
        value_: BountyDetailResponse?,
    ) {
        // Rejecting a null object here keeps every delegate below from reading properties of a
        // missing value.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("bountyID")
        longAdapter.toJson(writer, value_.bountyID)
        writer.name("memberID")
        stringAdapter.toJson(writer, value_.memberID)
        writer.name("memberName")
        stringAdapter.toJson(writer, value_.memberName)
        writer.name("winnerName")
        stringAdapter.toJson(writer, value_.winnerName)
        writer.name("memberAvatarURL")
        stringAdapter.toJson(writer, value_.memberAvatarURL)
        writer.name("nickName")
        stringAdapter.toJson(writer, value_.nickName)
        writer.name("avatar")
        stringAdapter.toJson(writer, value_.avatar)
        writer.name("poiID")
        nullableStringAdapter.toJson(writer, value_.poiID)
        writer.name("locationDisplayName")
        stringAdapter.toJson(writer, value_.locationDisplayName)
        writer.name("latitude")
        doubleAdapter.toJson(writer, value_.latitude)
        writer.name("longitude")
        doubleAdapter.toJson(writer, value_.longitude)
        writer.name("acceptRangeMeters")
        intAdapter.toJson(writer, value_.acceptRangeMeters)
        writer.name("description")
        stringAdapter.toJson(writer, value_.description)
        writer.name("visibility")
        stringAdapter.toJson(writer, value_.visibility)
        writer.name("amountJiaozi")
        intAdapter.toJson(writer, value_.amountJiaozi)
        writer.name("status")
        stringAdapter.toJson(writer, value_.status)
        writer.name("expiresAt")
        longAdapter.toJson(writer, value_.expiresAt)
        writer.name("createdAt")
        longAdapter.toJson(writer, value_.createdAt)
        writer.name("selectedAnswerID")
        nullableLongAdapter.toJson(writer, value_.selectedAnswerID)
        writer.name("answers")
        listOfBountyPoolAnswerItemAdapter.toJson(writer, value_.answers)
        writer.name("accepted")
        booleanAdapter.toJson(writer, value_.accepted)
        writer.endObject()
    }
}
