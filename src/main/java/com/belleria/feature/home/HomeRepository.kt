/*
 * Defines the suspend data source that HomeViewModel calls for banners, categories and the goods
 * feed.
 */
package com.belleria.feature.home

import com.belleria.core.common.model.GoodsItem

interface HomeRepository {
    suspend fun getGoodsFeed(): List<GoodsItem>
    suspend fun getBannerList(): List<String>
    suspend fun getCategoryList(): List<String>
}
