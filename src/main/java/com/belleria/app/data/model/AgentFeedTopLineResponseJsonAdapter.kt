/*
 * Converts AgentFeedTopLineResponse to and from a JSON object with an "agentFeedTopLine" string,
 * using a String adapter from Moshi and skipping other keys. fromJson marks the field in a bitmask
 * when it is present. A full object builds the data class directly, while an absent key falls back
 * to a reflected default-argument constructor stored in a volatile cache field. toJson always
 * writes the key.
 */
package com.belleria.app.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JsonAdapter for [AgentFeedTopLineResponse].
 */
class AgentFeedTopLineResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AgentFeedTopLineResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("agentFeedTopLine")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "agentFeedTopLine")

  @Volatile
  private var constructorRef: Constructor<AgentFeedTopLineResponse>? = null

  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("AgentFeedTopLineResponse").append(')')
    }

  override fun fromJson(reader: JsonReader): AgentFeedTopLineResponse {
    // Starts null, so the non-null assertion below is reached only after the key has set a value.
    var agentFeedTopLine: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for the string throws instead of becoming the empty default.
          agentFeedTopLine = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("agentFeedTopLine", "agentFeedTopLine", reader)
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
      return AgentFeedTopLineResponse(
        agentFeedTopLine = agentFeedTopLine!!
      )
    } else {
      // With the mask at -1, for example from {}, the constructor substitutes the empty-string
      // default.
      val localConstructor: Constructor<AgentFeedTopLineResponse> = this.constructorRef ?:
          AgentFeedTopLineResponse::class.java.getDeclaredConstructor(String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      return localConstructor.newInstance(
        agentFeedTopLine,
        mask0,
        null
      )
    }
  }

  /**
   * Rejects a null value; callers needing null output must wrap this adapter with nullSafe.
   */
  override fun toJson(writer: JsonWriter, value_: AgentFeedTopLineResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("agentFeedTopLine")
    stringAdapter.toJson(writer, value_.agentFeedTopLine)
    writer.endObject()
  }
}
