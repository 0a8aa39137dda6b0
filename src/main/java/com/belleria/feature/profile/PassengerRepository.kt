/*
 * Declares suspend operations to list, fetch, create, update and delete passengers. getPassenger
 * may return null, create and update report a PassengerSaveResult that can carry a message, and
 * delete reports a Boolean.
 */
package com.belleria.feature.profile

import com.belleria.core.common.model.PassengerItem

interface PassengerRepository {
    suspend fun getPassengers(departureDate: String? = null): List<PassengerItem>
    suspend fun getPassenger(id: Long): PassengerItem?
    suspend fun createPassenger(
        surname: String,
        name: String,
        certificateNo: String,
        mobile: String,
        validityPeriod: String
    ): PassengerSaveResult
    suspend fun updatePassenger(
        id: Long,
        surname: String,
        name: String,
        certificateNo: String,
        mobile: String,
        validityPeriod: String
    ): PassengerSaveResult
    suspend fun deletePassenger(id: Long): Boolean
}
