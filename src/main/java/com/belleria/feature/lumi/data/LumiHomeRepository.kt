/*
 * Suspending source for the three lists the Lumi home view shows.
 */
package com.belleria.feature.lumi.data

interface LumiHomeRepository {
    suspend fun listRecos(): List<LumiRecoItem>
    suspend fun listCircles(): List<LumiCircleItem>
    suspend fun listPeople(): List<LumiPersonItem>
}
