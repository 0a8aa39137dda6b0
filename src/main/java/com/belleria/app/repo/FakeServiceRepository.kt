package com.belleria.app.repo

import com.belleria.feature.service.ServiceRepository
import kotlinx.coroutines.delay

/**
 * Returns two fixed image URLs after a 500 ms delay. The call never fails and never returns an
 * empty list.
 */
class FakeServiceRepository : ServiceRepository {
    override suspend fun getBanners(): List<String> {
        delay(500)
        return listOf(
            "https://images.unsplash.com/photo-1586528116311-ad8ed7e50a12",
            "https://images.unsplash.com/photo-1565043589221-1a6fd9ae45c7"
        )
    }
}
