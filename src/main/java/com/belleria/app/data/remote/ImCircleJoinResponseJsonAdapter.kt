/*
 * Converts ImCircleJoinResponse to and from a JSON object with Moshi. fromJson matches each name
 * against a fixed option list and decodes its value with a shared nullable adapter. It also clears
 * one mask bit per field read, and the mask then selects between the primary constructor and
 * Kotlin's default-arguments constructor. That constructor is found by reflection once and cached.
 * toJson writes the four fields in a fixed order.
 */
package com.belleria.app.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class ImCircleJoinResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ImCircleJoinResponse>() {
    /**
     * Option indexes 0 to 3 are the selectName cases below, so this order must match them.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("managedGroupID", "groupID",
            "conversationID", "joined")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "managedGroupID")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "joined")

    /**
     * Marked volatile so that a constructor cached by one thread is visible to the others; a race
     * between threads only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<ImCircleJoinResponse>? = null

    override fun toString(): String = buildString(42) {
            append("GeneratedJsonAdapter(").append("ImCircleJoinResponse").append(')') }

    override fun fromJson(reader: JsonReader): ImCircleJoinResponse {
        var managedGroupID: String? = null
        var groupID: String? = null
        var conversationID: String? = null
        var joined: Boolean? = null
        // Bits 0 to 3 start set, and each is cleared when its field is read; for example, reading
        // managedGroupID gives -1 and -2 = -2.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    managedGroupID = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (-2)
                }
                1 -> {
                    groupID = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (-3)
                }
                2 -> {
                    conversationID = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (-5)
                }
                3 -> {
                    joined = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and (-9)
                }
            }
        }
        reader.endObject()
        // The mask equals 0xfffffff0 only if all four fields appeared. Otherwise each set bit
        // makes the constructor use that parameter's default; reading only joined leaves
        // 0xfffffff7.
        if (mask0 == 0xfffffff0.toInt()) {
            return ImCircleJoinResponse(managedGroupID, groupID, conversationID, joined)
        } else {
            @Suppress("UNCHECKED_CAST")
            var localConstructor: Constructor<ImCircleJoinResponse>? = constructorRef
            if (localConstructor == null) {
                // The parameters are the four fields, the int mask and Moshi's marker type,
                // matching Kotlin's default-arguments constructor.
                localConstructor = ImCircleJoinResponse::class.java.getDeclaredConstructor(String::class.java,
                        String::class.java, String::class.java, Boolean::class.javaObjectType,
                        Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = localConstructor
            }
            return localConstructor.newInstance(managedGroupID, groupID, conversationID, joined, mask0,
                    null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: ImCircleJoinResponse?) {
        if (value_ == null) {
            // Passing a null object requires nullSafe(). Whether the names of null fields are
            // written depends on the writer's serializeNulls setting.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("managedGroupID")
        nullableStringAdapter.toJson(writer, value_.managedGroupID)

        writer.name("groupID")
        nullableStringAdapter.toJson(writer, value_.groupID)

        writer.name("conversationID")
        nullableStringAdapter.toJson(writer, value_.conversationID)

        writer.name("joined")
        nullableBooleanAdapter.toJson(writer, value_.joined)

        writer.endObject()
    }
}
