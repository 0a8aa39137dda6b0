/*
 * Lets Retrofit return raw Gson JsonElement trees. The factory claims only response types whose
 * raw class is JsonElement, and parses the body's character stream with the Gson instance passed
 * to create.
 */
package com.belleria.core.im.backend.message

import com.google.gson.Gson
import com.google.gson.JsonElement
import kotlin.io.use
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

/** JsonElement 响应体转换。 */
class GsonJsonElementConverterFactory private constructor(
    private val gson: Gson,
) : Converter.Factory() {
    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit,
    ): Converter<ResponseBody, *>? {
        // Returning null lets Retrofit try the next registered converter for any other response
        // type.
        if (getRawType(type) != JsonElement::class.java) {
            return null
        }
        // The body is closed after parsing, even when parsing throws.
        return Converter<ResponseBody, JsonElement> { body ->
            body.use { gson.fromJson(it.charStream(), JsonElement::class.java) }
        }
    }

    companion object {
        fun create(gson: Gson): GsonJsonElementConverterFactory = GsonJsonElementConverterFactory(gson)
    }
}
