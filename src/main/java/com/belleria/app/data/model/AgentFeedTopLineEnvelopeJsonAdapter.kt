/*
 * Reads and writes AgentFeedTopLineEnvelope as a JSON object whose only recognized key is "data",
 * passing that value to the nested response adapter obtained from Moshi. Unknown keys are skipped.
 * A mask records whether data appeared, so a missing key goes through the reflected
 * default-argument constructor, which is cached in a volatile field after the first lookup.
 */
package com.belleria.app.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JsonAdapter for [AgentFeedTopLineEnvelope].
 */
class AgentFeedTopLineEnvelopeJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AgentFeedTopLineEnvelope>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data")

  private val nullableAgentFeedTopLineResponseAdapter:
      JsonAdapter<AgentFeedTopLineResponse?> = moshi.adapter(AgentFeedTopLineResponse::class.java,
      emptySet(), "data")

  @Volatile
  private var constructorRef: Constructor<AgentFeedTopLineEnvelope>? = null

  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("AgentFeedTopLineEnvelope").append(')')
    }

  override fun fromJson(reader: JsonReader): AgentFeedTopLineEnvelope {
    var data: AgentFeedTopLineResponse? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // Unlike the other adapters here, this one accepts a JSON null and stores it as null,
          // which still counts as supplied.
          data = nullableAgentFeedTopLineResponseAdapter.fromJson(reader)
          mask0 = 0xfffffffe.toInt()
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
      // All parameters with defaults are set
      return AgentFeedTopLineEnvelope(
        data = data
      )
    } else {
      // For input such as {"other":1}, the mask stays -1 and the constructor applies data's
      // default of null.
      val localConstructor: Constructor<AgentFeedTopLineEnvelope> = this.constructorRef ?:
          AgentFeedTopLineEnvelope::class.java.getDeclaredConstructor(AgentFeedTopLineResponse::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      return localConstructor.newInstance(
        data,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: AgentFeedTopLineEnvelope?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    // A null data value is passed to the nested adapter rather than omitting the key.
    nullableAgentFeedTopLineResponseAdapter.toJson(writer, value_.data)
    writer.endObject()
  }
}
