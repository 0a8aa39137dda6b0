/*
 * Serves service banners from the API gateway, and falls back to another ServiceRepository only
 * when the gateway returns an empty list.
 */
package com.belleria.app.repo

import com.belleria.app.repo.gateway.ApiGateway
import com.belleria.feature.service.ServiceRepository

class RealServiceRepository(
    private val apiGateway: ApiGateway,
    private val fallback: ServiceRepository
) : ServiceRepository {
    override suspend fun getBanners(): List<String> {
        val list = apiGateway.getServiceBanners()
        if (list.isNotEmpty()) return list
        return fallback.getBanners()
    }
}
