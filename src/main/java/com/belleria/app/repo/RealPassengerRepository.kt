/*
 * Manages passengers through a passenger API service. List and single lookups both call the same
 * find endpoint and differ only in the request map they send. Create, update and delete turn the
 * API envelope into a save result or a Boolean. Every exception from the service is caught by
 * runCatching, so callers get an empty list, null, false or a Failure with a fixed network
 * message, never a thrown error.
 */
package com.belleria.app.repo

import com.belleria.core.common.model.PassengerItem
import com.belleria.core.network.api.CreatePassengerBody
import com.belleria.core.network.api.PassengerApiService
import com.belleria.core.network.api.PassengerDto
import com.belleria.core.network.api.UpdatePassengerBody
import com.belleria.feature.profile.PassengerRepository
import com.belleria.feature.profile.PassengerSaveResult

class RealPassengerRepository(private val passengerApiService: PassengerApiService) : PassengerRepository {

    override suspend fun getPassengers(departureDate: String?): List<PassengerItem> {
        // A null or blank date is sent as an empty string under the departureDate key, so the
        // request body always has that key.
        val departureDateEncoded = departureDate?.trim().orEmpty()
        val body = mapOf("departureDate" to departureDateEncoded)
        // A thrown call, an envelope without success or null data all give an empty list, so
        // callers cannot tell a failure from having no passengers.
        val envelope = runCatching { passengerApiService.findPassengerByIds(body) }.getOrNull() ?: return emptyList()
        if (!envelope.isSuccess) return emptyList()
        val list = envelope.data ?: return emptyList()
        return list.map { it.toPassengerItem() }
    }

    override suspend fun getPassenger(id: Long): PassengerItem? {
        // The same find endpoint is reused with a single-id list, and only the first returned row
        // is mapped.
        val body = mapOf("passengerIds" to listOf(id))
        val envelope = runCatching { passengerApiService.findPassengerByIds(body) }.getOrNull() ?: return null
        if (!envelope.isSuccess) return null
        val list = envelope.data ?: return null
        return list.firstOrNull()?.toPassengerItem()
    }

    private fun PassengerDto.toPassengerItem(): PassengerItem {
        // A missing id becomes 0 rather than dropping the row.
        val pid = id ?: 0L
        // passengerName wins unless null or blank; otherwise surname and name are joined with a
        // space and trimmed, e.g. surname "Li" and name null give "Li ".trim() = "Li".
        val displayName = passengerName?.ifBlank { null } ?: "${surname.orEmpty()} ${name.orEmpty()}".trim()
        // A null certificate type or the code "NI" is shown as the fixed ID-card label; any other
        // code is passed through unchanged.
        val idType = certificateType?.takeIf { it != "NI" } ?: "身份证"
        // Only ADT and CHD are translated to labels; an unknown non-null code is shown raw, and
        // null counts as adult.
        val typeLabel = when (psgerType) {
            "ADT" -> "成人"
            "CHD" -> "儿童"
            else -> psgerType ?: "成人"
        }
        return PassengerItem(
            id = pid,
            name = displayName,
            idType = idType.orEmpty(),
            idNumber = certificateNo.orEmpty(),
            type = typeLabel,
            surname = surname,
            givenName = name,
            mobile = mobile,
            validityPeriod = validityPeriod,
        )
    }

    override suspend fun createPassenger(
        surname: String,
        name: String,
        certificateNo: String,
        mobile: String,
        validityPeriod: String,
    ): PassengerSaveResult {
        val body = CreatePassengerBody(
            surname = surname.trim(),
            name = name.trim(),
            certificateNo = certificateNo.trim(),
            validityPeriod = validityPeriod.trim(),
            mobile = mobile.trim(),
        )
        // A thrown call becomes the network-retry message; otherwise the envelope's success flag
        // decides the result.
        val envelope = kotlin.runCatching { passengerApiService.createPassenger(body) }.getOrNull()
            ?: return PassengerSaveResult.Failure("网络异常，请重试")
        // The failure text prefers a non-blank message, then a non-blank msg, then the generic
        // save-failed text.
        return if (envelope.isSuccess) PassengerSaveResult.Success
        else PassengerSaveResult.Failure(envelope.message?.takeIf { it.isNotBlank() } ?: envelope.msg?.takeIf { it.isNotBlank() } ?: "保存失败")
    }

    override suspend fun updatePassenger(
        id: Long,
        surname: String,
        name: String,
        certificateNo: String,
        mobile: String,
        validityPeriod: String,
    ): PassengerSaveResult {
        val body = UpdatePassengerBody(
            id = id,
            surname = surname.trim(),
            name = name.trim(),
            certificateNo = certificateNo.trim(),
            validityPeriod = validityPeriod.trim(),
            mobile = mobile.trim(),
        )
        // Same error handling as createPassenger: exception gives the network message, and an
        // unsuccessful envelope gives message, msg or the generic text in that order.
        val envelope = kotlin.runCatching { passengerApiService.updatePassenger(body) }.getOrNull()
            ?: return PassengerSaveResult.Failure("网络异常，请重试")
        return if (envelope.isSuccess) PassengerSaveResult.Success
        else PassengerSaveResult.Failure(envelope.message?.takeIf { it.isNotBlank() } ?: envelope.msg?.takeIf { it.isNotBlank() } ?: "保存失败")
    }

    override suspend fun deletePassenger(id: Long): Boolean {
        // Any exception is reported as false, just like an unsuccessful envelope.
        val envelope = runCatching { passengerApiService.deletePassenger(id) }.getOrNull() ?: return false
        return envelope.isSuccess
    }
}
