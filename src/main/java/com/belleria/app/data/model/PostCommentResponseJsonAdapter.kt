/*
 * Converts PostCommentResponse to and from a JSON object with one string field, commentId.
 * fromJson records in a bitmask whether that field was read. If it was, the object comes from the
 * plain constructor; if not, a reflected constructor lets Kotlin apply the parameter's default.
 * toJson writes the one field back.
 */
package com.belleria.app.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PostCommentResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PostCommentResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("commentId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "commentId")

  @Volatile
  private var constructorRef: Constructor<PostCommentResponse>? = null

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("PostCommentResponse").append(')') }

  override fun fromJson(reader: JsonReader): PostCommentResponse {
    var commentId: String? = null
    // Every bit starts set, and clearing bit 0 marks commentId as read, so {"commentId":"a"} ends
    // at 0xfffffffe and takes the direct path.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null throws here instead of falling back to a default.
          commentId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("commentId",
              "commentId", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (mask0 == 0xfffffffe.toInt()) {
      // All parameters present
      return PostCommentResponse(
        
        commentId = commentId as kotlin.String
      )
    } else {
      // Bit 0 still being set tells Kotlin to ignore the null passed and use the default. The
      // constructor lookup is cached in the volatile field, and a race between threads only
      // repeats the lookup.
      val localConstructor = this.constructorRef ?:
      PostCommentResponse::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          commentId,
          mask0,
          null // DefaultConstructorMarker
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: PostCommentResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("commentId")
    stringAdapter.toJson(writer, value_.commentId)
    writer.endObject()
  }
}
