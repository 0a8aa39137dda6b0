/*
 * Converts DeleteCommentResponse to and from JSON with the fields commentId and deletedCount.
 * fromJson clears bit 0 or bit 1 of a mask as each field arrives. If both were read, it calls the
 * primary constructor; otherwise the cached synthetic constructor applies the defaults for the
 * bits still set. Unknown names are skipped and JSON nulls are rejected.
 */
package com.belleria.app.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DeleteCommentResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<DeleteCommentResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("commentId", "deletedCount")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "commentId")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "deletedCount")

  @Volatile
  private var constructorRef: Constructor<DeleteCommentResponse>? = null

  /**
   * Capacity 43 is the length of GeneratedJsonAdapter(DeleteCommentResponse).
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("DeleteCommentResponse").append(')') }

  override fun fromJson(reader: JsonReader): DeleteCommentResponse {
    var mask0 = -1
    var commentId: String? = null
    // Starts at 0 rather than null, so an unboxed int can be passed to the synthetic constructor
    // when the field is absent.
    var deletedCount: Int? = 0
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          commentId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("commentId",
              "commentId", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          deletedCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deletedCount",
              "deletedCount", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc has bits 0 and 1 cleared, meaning both fields were read.
    if (mask0 == 0xfffffffc.toInt()) {
      return DeleteCommentResponse(
        commentId = commentId!!,
        deletedCount = deletedCount!!,
      )
    }
    val localConstructor: Constructor<DeleteCommentResponse> = this.constructorRef ?:
        DeleteCommentResponse::class.java.getDeclaredConstructor(String::class.java,
        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    // For example, when only commentId is present the mask is 0xfffffffd, and bit 1 tells the
    // constructor to use the default deletedCount of 0.
    return localConstructor.newInstance(
      commentId,
      deletedCount,
      mask0,
      null,
    )
  }

  /**
   * Writes both fields even when they hold their defaults, and a null value throws instead of
   * writing JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: DeleteCommentResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("commentId")
    stringAdapter.toJson(writer, value_.commentId)
    writer.name("deletedCount")
    intAdapter.toJson(writer, value_.deletedCount)
    writer.endObject()
  }
}
