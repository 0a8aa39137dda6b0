/*
 * Converts a group-list item between JSON and ImGroupListItemDto with Moshi. fromJson matches keys
 * by index through the options table, reads each value with a per-type adapter and clears one mask
 * bit per key it sees. At the end, the mask picks either the plain constructor or a reflected one
 * that applies the class's defaults to absent keys. toJson writes all seven keys in a fixed order.
 */
package com.belleria.app.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class ImGroupListItemDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ImGroupListItemDto>() {
  /**
   * selectName returns a key's index in this list, 0 for managedGroupID up to 6 for memberCount,
   * or -1 for any other key, so this order must match the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("managedGroupID",
      "managedGroupId", "groupID", "groupName", "joined", "faceURL", "memberCount")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "managedGroupID")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "joined")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "faceURL")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "memberCount")

  /**
   * Cached after the first fallback lookup; two threads may both do the lookup, and each stores an
   * equivalent Constructor.
   */
  @Volatile
  private var constructorRef: Constructor<ImGroupListItemDto>? = null

  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("ImGroupListItemDto").append(')') }

  public override fun fromJson(reader: JsonReader): ImGroupListItemDto {
    var managedGroupID: String? = null
    var managedGroupIdCamel: String? = null
    var groupID: String? = null
    var groupName: String? = null
    var joined: Boolean? = false
    var faceURL: String? = null
    var memberCount: Long? = null
    // Starts with all bits set; reading the key at options index n clears bit n, so a bit that is
    // still set marks that key as absent.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // managedGroupID
          managedGroupID = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("managedGroupID", "managedGroupID", reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          // managedGroupIdCamel
          managedGroupIdCamel = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("managedGroupIdCamel", "managedGroupId", reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          // groupID
          groupID = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("groupID", "groupID", reader)
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          // groupName
          groupName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("groupName", "groupName", reader)
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          // joined
          joined = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("joined", "joined", reader)
          mask = mask and 0xffffffef.toInt()
        }
        5 -> {
          // faceURL
          faceURL = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffffffdf.toInt()
        }
        6 -> {
          // memberCount
          memberCount = nullableLongAdapter.fromJson(reader)
          mask = mask and 0xffffffbf.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Clearing all seven low bits gives 0xffffff80. A payload lacking managedGroupId and
    // memberCount leaves bits 1 and 6 set, giving 0xffffffc2, so the else branch runs.
    if (mask == 0xffffff80.toInt()) {
      // All parameters were present in the payload.
      return ImGroupListItemDto(
        managedGroupID = managedGroupID!!,
        managedGroupIdCamel = managedGroupIdCamel!!,
        groupID = groupID!!,
        groupName = groupName!!,
        joined = joined!!,
        faceURL = faceURL,
        memberCount = memberCount,
      )
    } else {
      // At least one parameter is missing from the payload. Use the constructor with
      // default parameter values instead.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<ImGroupListItemDto> = this.constructorRef ?:
          ImGroupListItemDto::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, String::class.java, Boolean::class.javaPrimitiveType,
          String::class.java, Long::class.javaObjectType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // Each set low bit of mask tells Kotlin's default-argument constructor to use the declared
      // default for that parameter; the trailing null fills the marker slot.
      return localConstructor.newInstance(
        managedGroupID,
        managedGroupIdCamel,
        groupID,
        groupName,
        joined,
        faceURL,
        memberCount,
        mask,
        null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: ImGroupListItemDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("managedGroupID")
    stringAdapter.toJson(writer, value_.managedGroupID)
    writer.name("managedGroupId")
    stringAdapter.toJson(writer, value_.managedGroupIdCamel)
    writer.name("groupID")
    stringAdapter.toJson(writer, value_.groupID)
    writer.name("groupName")
    stringAdapter.toJson(writer, value_.groupName)
    writer.name("joined")
    booleanAdapter.toJson(writer, value_.joined)
    // Whether a null faceURL or memberCount is written as null or dropped along with its name
    // depends on the writer's serializeNulls setting.
    writer.name("faceURL")
    nullableStringAdapter.toJson(writer, value_.faceURL)
    writer.name("memberCount")
    nullableLongAdapter.toJson(writer, value_.memberCount)
    writer.endObject()
  }
}
