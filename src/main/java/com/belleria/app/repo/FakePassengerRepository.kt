package com.belleria.app.repo

import com.belleria.core.common.model.PassengerItem
import com.belleria.feature.profile.PassengerRepository
import com.belleria.feature.profile.PassengerSaveResult

class FakePassengerRepository : PassengerRepository {
    override suspend fun getPassengers(departureDate: String?): List<PassengerItem> = emptyList()
    /**
     * Any id returns null, so callers treat every lookup as missing.
     */
    override suspend fun getPassenger(id: Long): PassengerItem? = null
    override suspend fun createPassenger(surname: String, name: String, certificateNo: String, mobile: String, validityPeriod: String): PassengerSaveResult {
        return PassengerSaveResult.Failure("未配置网络模块")
    }
    override suspend fun updatePassenger(id: Long, surname: String, name: String, certificateNo: String, mobile: String, validityPeriod: String): PassengerSaveResult {
        return PassengerSaveResult.Failure("未配置网络模块")
    }
    /**
     * Deletion always returns false.
     */
    override suspend fun deletePassenger(id: Long): Boolean = false
}
