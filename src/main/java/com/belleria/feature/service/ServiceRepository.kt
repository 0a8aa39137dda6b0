package com.belleria.feature.service

/**
 * Banner source for ServiceViewModel; any thrown Exception becomes the UI error message.
 */
interface ServiceRepository {
    /**
     * Fetches the list of banners.
     */
    suspend fun getBanners(): List<String>
}
