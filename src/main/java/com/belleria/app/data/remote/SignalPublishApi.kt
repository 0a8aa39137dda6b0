/*
 * Retrofit endpoints for publishing a signal and for a server-side polish of its description, each
 * a suspend POST with a typed JSON body and response.
 */
package com.belleria.app.data.remote

import com.belleria.app.data.model.PublishRequest
import com.belleria.app.data.model.PublishResponse
import com.belleria.app.data.model.SignalPolishRequest
import com.belleria.app.data.model.SignalPolishResponse
import retrofit2.http.Body
import retrofit2.http.POST

interface SignalPublishApi {

    @POST("sense-net/v0/signal/publish")
    suspend fun publish(@Body request: PublishRequest): PublishResponse

    @POST("sense-net/v0/signal/polish-description")
    suspend fun polishDescription(@Body body: SignalPolishRequest): SignalPolishResponse
}
