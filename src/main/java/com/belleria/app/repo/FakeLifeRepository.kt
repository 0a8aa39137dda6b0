/*
 * Implements LifeRepository with a feed that suspends for 500 ms and then returns four hard-coded
 * ContentDto entries built with named arguments.
 */
package com.belleria.app.repo

import com.belleria.core.network.api.ContentDto
import com.belleria.feature.life.LifeRepository
import kotlinx.coroutines.delay

class FakeLifeRepository : LifeRepository {
    /**
     * The page and pageSize parameters are never read, so every call, for any page or pageSize,
     * returns the same four items with ids 1 to 4.
     */
    override suspend fun getLifeFeed(page: Int, pageSize: Int): List<ContentDto> {
        // delay suspends the calling coroutine for half a second without blocking its thread.
        delay(500)
        // The likedCount values are 128, 45, 230 and 89, so the list is ordered by id, not by
        // likes.
        return listOf(
            ContentDto(
                id = "1",
                coverImage = "https://images.unsplash.com/photo-1517841905240-472988babdf9",
                title = "发现一家超赞的咖啡店！环境优美，非常适合周末打卡放松。",
                avatar = "https://images.unsplash.com/photo-1535713875002-d1d0cf377fde",
                authorName = "Alice",
                likedCount = 128
            ),
            ContentDto(
                id = "2",
                coverImage = "https://images.unsplash.com/photo-1493770348161-369560ae357d",
                title = "健康轻食推荐，好吃不胖，减脂期必备",
                avatar = "https://images.unsplash.com/photo-1527980965255-d3b416303d12",
                authorName = "Bob",
                likedCount = 45
            ),
            ContentDto(
                id = "3",
                coverImage = "https://images.unsplash.com/photo-1469474968028-56623f02e42e",
                title = "周末周边游，逃离城市喧嚣，亲近自然",
                avatar = "https://images.unsplash.com/photo-1599566150163-29194dcaad36",
                authorName = "Charlie",
                likedCount = 230
            ),
            ContentDto(
                id = "4",
                coverImage = "https://images.unsplash.com/photo-1522202176988-66273c2fd55f",
                title = "提升工作效率的几款小众软件分享",
                avatar = "https://images.unsplash.com/photo-1531427186611-ecfd6d936c79",
                authorName = "Dave",
                likedCount = 89
            )
        )
    }
}
