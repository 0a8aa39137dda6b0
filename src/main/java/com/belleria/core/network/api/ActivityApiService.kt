/*
 * Declares a Retrofit suspend call that fetches the invite records list.
 */
package com.belleria.core.network.api

import retrofit2.http.GET

interface ActivityApiService {

    @GET("/activity/app/invite/records")
    suspend fun getInviteRecords(): ApiEnvelope<List<InviteRecordDto>>
}
