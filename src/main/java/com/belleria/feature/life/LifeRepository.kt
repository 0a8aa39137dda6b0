/*
 * Contract for loading one page of life feed content by page number and size.
 */
package com.belleria.feature.life

import com.belleria.core.network.api.ContentDto

interface LifeRepository {
    suspend fun getLifeFeed(page: Int, pageSize: Int): List<ContentDto>
}
