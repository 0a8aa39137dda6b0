/*
 * Converts the group-list reply between JSON and ImGroupsListResponse, passing each item to the
 * list adapter resolved from Moshi. fromJson tracks the keys it sees in a bitmask. When a key is
 * missing, it builds the object through the reflected default-argument constructor so the class's
 * defaults apply. toJson always writes both keys.
 */
package com.belleria.app.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class ImGroupsListResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ImGroupsListResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("total", "groups")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "total")

  private val listOfImGroupListItemDtoAdapter: JsonAdapter<List<ImGroupListItemDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ImGroupListItemDto::class.java),
      emptySet(), "groups")

  @Volatile
  private var constructorRef: Constructor<ImGroupsListResponse>? = null

  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("ImGroupsListResponse").append(')') }

  public override fun fromJson(reader: JsonReader): ImGroupsListResponse {
    var total: Int? = 0
    var groups: List<ImGroupListItemDto>? = null
    // Bit 0 stands for total and bit 1 for groups; each is cleared only when its key is read.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // total
          total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total", reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          // groups
          groups = listOfImGroupListItemDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("groups", "groups", reader)
          mask = mask and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Clearing both bits gives 0xfffffffc. For example, {"total":3} leaves bit 1 set, giving
    // 0xfffffffd, so the constructor below fills groups with its default empty list.
    if (mask == 0xfffffffc.toInt()) {
      // All parameters were present in the payload.
      return ImGroupsListResponse(
        total = total!!,
        groups = groups!!,
      )
    } else {
      // At least one parameter is missing from the payload. Use the constructor with
      // default parameter values instead.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<ImGroupsListResponse> = this.constructorRef ?:
          ImGroupsListResponse::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // The set bits of mask choose which parameters take their declared defaults; the trailing
      // null fills the marker slot.
      return localConstructor.newInstance(
        total,
        groups,
        mask,
        null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: ImGroupsListResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("total")
    intAdapter.toJson(writer, value_.total)
    writer.name("groups")
    listOfImGroupListItemDtoAdapter.toJson(writer, value_.groups)
    writer.endObject()
  }
}
