/*
 * Adapts the air-ticket repository contract onto a remote gateway, turning the gateway's DTOs into
 * the feature's domain models and domain requests back into DTOs. Each public method calls the
 * gateway first and checks whether the answer is usable; if not, it passes the same arguments to
 * the fallback repository, so callers get a single result from whichever source answered. Private
 * extensions normalise loosely typed IDs and amounts into strings with toIdString, toIdText and
 * asMoney. Beyond the two injected dependencies, no state is kept between calls.
 */
package com.belleria.app.repo

import com.belleria.app.repo.gateway.ApiGateway
import com.belleria.core.network.api.FlightChangeFlightDto
import com.belleria.core.network.api.FlightCreateOrderBody
import com.belleria.core.network.api.FlightDto
import com.belleria.core.network.api.FlightFeeInfoDto
import com.belleria.core.network.api.FlightOrderDetailDto
import com.belleria.core.network.api.FlightOrderItemDto
import com.belleria.core.network.api.FlightSearchRequestDto
import com.belleria.core.network.api.FlightSubmitChangeBody
import com.belleria.core.network.api.FlightSubmitChangePassengerDto
import com.belleria.core.network.api.FlightSubmitRefundBody
import com.belleria.feature.airTicket.AirTicketChangeFlight
import com.belleria.feature.airTicket.AirTicketChangeFlightQuery
import com.belleria.feature.airTicket.AirTicketCreateOrderResult
import com.belleria.feature.airTicket.AirTicketFeeTrial
import com.belleria.feature.airTicket.AirTicketInsuranceOrderDetail
import com.belleria.feature.airTicket.AirTicketInsuranceProduct
import com.belleria.feature.airTicket.AirTicketInsurant
import com.belleria.feature.airTicket.AirTicketOrderDetail
import com.belleria.feature.airTicket.AirTicketOrderListItem
import com.belleria.feature.airTicket.AirTicketOrderPage
import com.belleria.feature.airTicket.AirTicketPassenger
import com.belleria.feature.airTicket.AirTicketRepository
import com.belleria.feature.airTicket.AirTicketSeatInfo
import com.belleria.feature.airTicket.AirTicketSegmentChange
import com.belleria.feature.airTicket.AirTicketSubmitChangeRequest
import com.belleria.feature.airTicket.AirTicketSubmitRefundRequest

import java.math.BigDecimal

// Asks the remote API first and uses the fallback repository when the call fails or returns nothing usable.
class RealAirTicketRepository(
    private val apiGateway: ApiGateway,
    private val fallback: AirTicketRepository,
) : AirTicketRepository {
    /**
     * Unlike the other methods, this call is not wrapped in runCatching, so an exception from the
     * gateway reaches the caller. Only an empty remote list switches to the fallback.
     */
    override suspend fun getFlights(depCity: String, arrCity: String, date: String): List<FlightDto> {
        val data = apiGateway.getFlights(depCity, arrCity, date)
        return data.ifEmpty { fallback.getFlights(depCity, arrCity, date) }
    }

    /**
     * Sends the same request as getChangeFlightDetail. The fallback is used when the call throws,
     * returns null, or the mapping yields nothing.
     */
    override suspend fun getFlightDetail(query: AirTicketChangeFlightQuery): AirTicketChangeFlight? {
        val data = runCatching { apiGateway.getChangeFlightDetail(query.toDto()) }.getOrNull()?.toDomain()
        return data ?: fallback.getFlightDetail(query)
    }

    override suspend fun getFlightOrderPage(
        status: String?,
        keyword: String,
        current: Int,
        pageSize: Int,
    ): AirTicketOrderPage? {
        // A thrown exception becomes null here, which leaves remoteItems empty and totalCount
        // null, so control moves on to the fallback.
        val data = runCatching { apiGateway.getFlightOrderPage(status, keyword, current, pageSize) }.getOrNull()
        val remoteItems = data?.data.orEmpty().map { it.toDomain() }
        // A remote page counts as valid if it has items or reports any total. An empty page with
        // totalCount 0 is therefore returned as is rather than replaced by the fallback. When the
        // total is missing, the item count stands in: three items with a null totalCount give
        // totalCount 3.
        if (remoteItems.isNotEmpty() || data?.totalCount != null) {
            return AirTicketOrderPage(
                totalCount = data?.totalCount ?: remoteItems.size,
                items = remoteItems,
            )
        }
        return fallback.getFlightOrderPage(status, keyword, current, pageSize)
    }

    override suspend fun getFlightOrderDetail(orderId: String): AirTicketOrderDetail? {
        val data = runCatching { apiGateway.getFlightOrderDetail(orderId) }.getOrNull()?.toDomain()
        return data ?: fallback.getFlightOrderDetail(orderId)
    }

    override suspend fun cancelFlightOrder(orderId: String): Boolean {
        // An exception and an explicit false are treated the same way: both lead to the fallback.
        val success = runCatching { apiGateway.cancelFlightOrder(orderId) }.getOrDefault(false)
        if (success) return true
        return fallback.cancelFlightOrder(orderId)
    }

    override suspend fun getFeeTrial(orderId: String, ruleType: String): List<AirTicketFeeTrial> {
        // Exceptions and null both collapse to an empty list here. Only a non-empty remote list is
        // mapped and returned.
        val remote = runCatching { apiGateway.getFlightFeeTrial(orderId, ruleType) }.getOrNull().orEmpty()
        if (remote.isNotEmpty()) {
            return remote.map { it.toDomain() }
        }
        return fallback.getFeeTrial(orderId, ruleType)
    }

    override suspend fun searchChangeFlights(query: AirTicketChangeFlightQuery): List<AirTicketChangeFlight> {
        val remote = runCatching { apiGateway.searchChangeFlights(query.toDto()) }.getOrNull().orEmpty()
        if (remote.isNotEmpty()) {
            return remote.map { it.toDomain() }
        }
        return fallback.searchChangeFlights(query)
    }

    override suspend fun getChangeFlightDetail(query: AirTicketChangeFlightQuery): AirTicketChangeFlight? {
        // The query is converted with toDto, so an orderId that is not numeric reaches the gateway
        // as null.
        val remote = runCatching { apiGateway.getChangeFlightDetail(query.toDto()) }.getOrNull()?.toDomain()
        return remote ?: fallback.getChangeFlightDetail(query)
    }

    override suspend fun getInsuranceProducts(): List<AirTicketInsuranceProduct> {
        val remote = runCatching { apiGateway.getInsuranceProducts() }.getOrNull().orEmpty()
        if (remote.isNotEmpty()) {
            return remote.map {
                // The product name falls back to the insurance company and then to an empty
                // string. The order-detail mapping uses only productName.orEmpty(), so the same
                // product can be shown under different names in the two screens.
                AirTicketInsuranceProduct(
                    thirdOrderId = it.thirdOrderId,
                    productCode = it.productCode,
                    unitPrice = it.unitPrice.asMoney(),
                    buyCount = it.buyCount ?: 0,
                    productName = it.productName ?: it.insuranceCompany ?: "",
                    insuranceCompany = it.insuranceCompany,
                    limitCount = it.limitCount,
                    description = it.description,
                    electronicUrl = it.electronicUrl,
                )
            }
        }
        return fallback.getInsuranceProducts()
    }

    override suspend fun submitRefund(request: AirTicketSubmitRefundRequest): Boolean {
        // A false answer or an exception from the gateway sends the same request to the fallback.
        // The fallback may then run even if the remote side has already acted on it.
        val remote = runCatching { apiGateway.submitFlightRefund(request.toDto()) }.getOrDefault(false)
        if (remote) return true
        return fallback.submitRefund(request)
    }

    override suspend fun submitChange(request: AirTicketSubmitChangeRequest): Boolean {
        // Same rule as submitRefund: only a true remote answer stops the fallback.
        val remote = runCatching { apiGateway.submitFlightChange(request.toDto()) }.getOrDefault(false)
        if (remote) return true
        return fallback.submitChange(request)
    }

    override suspend fun createFlightOrder(body: FlightCreateOrderBody): AirTicketCreateOrderResult? {
        // Both IDs go through toIdString. A missing ID, or an ID of any other type, becomes an
        // empty string and fails the check below.
        val remote = runCatching { apiGateway.createFlightOrder(body) }.getOrNull()?.let {
            AirTicketCreateOrderResult(
                orderId = it.orderId.toIdString(),
                platformOrderId = it.platformOrderId.toIdString(),
                totalAmount = it.totalAmount.asMoney(),
            )
        }
        // The remote result is accepted only when both orderId and platformOrderId are non-blank.
        // For example, orderId 123 with a null platformOrderId gives "123" and "", so the fallback
        // creates the order instead.
        if (remote != null && remote.orderId.isNotBlank() && remote.platformOrderId.isNotBlank()) {
            // Guarantees that a non-blank amount string reaches the caller.
            return remote.copy(totalAmount = remote.totalAmount.ifBlank { "0" })
        }
        return fallback.createFlightOrder(body)
    }

    /**
     * The status comes from orderStatus, then status, then an empty string. createdAt and
     * sourceOrderNo stay nullable, while the other text fields default to empty strings.
     */
    private fun FlightOrderItemDto.toDomain(): AirTicketOrderListItem {
        return AirTicketOrderListItem(
            orderId = orderId.toIdString(),
            orderNo = orderNo ?: "",
            sourceOrderNo = sourceOrderNo,
            orderStatus = orderStatus ?: status ?: "",
            departureCityName = departureCityName ?: "",
            arrivalCityName = arrivalCityName ?: "",
            departureTime = departureTime ?: "",
            airlineCode = airlineCode ?: "",
            flightNo = flightNo ?: "",
            totalAmount = totalAmount.asMoney(),
            passengerNames = passengerNames.orEmpty(),
            createdAt = createdAt,
        )
    }

    /**
     * Builds the whole detail tree: passengers, segment changes and an optional insurance block.
     * Missing lists become empty lists, and a null insuranceOrderDetailVO leaves
     * insuranceOrderDetail null.
     */
    private fun FlightOrderDetailDto.toDomain(): AirTicketOrderDetail {
        return AirTicketOrderDetail(
            orderId = orderId.toIdString(),
            platformOrderId = platformOrderId.toIdString(),
            orderNo = orderNo.orEmpty(),
            totalAmount = totalAmount.asMoney(),
            paymentAmount = paymentAmount.asMoney(),
            paymentTime = paymentTime,
            orderStatus = orderStatus.orEmpty(),
            cabinSequence = cabinSequence,
            platformType = platformType,
            flightNo = flightNo.orEmpty(),
            airlineCode = airlineCode.orEmpty(),
            airlineName = airlineName.orEmpty(),
            departureCity = departureCity,
            arrivalCity = arrivalCity,
            departureCityName = departureCityName.orEmpty(),
            arrivalCityName = arrivalCityName.orEmpty(),
            departureAirport = departureAirport.orEmpty(),
            arrivalAirport = arrivalAirport.orEmpty(),
            departureTime = departureTime.orEmpty(),
            arrivalTime = arrivalTime.orEmpty(),
            departureTerm = departureTerm,
            arrivalTerm = arrivalTerm,
            changeOrderIds = changeOrderIds.orEmpty().mapNotNull { it.toIdText() },
            applyItinerary = applyItinerary,
            sourceOrderId = sourceOrderId.toIdText(),
            passengers = passengers.orEmpty().map { passenger ->
                AirTicketPassenger(
                    passengerId = passenger.passengerId.toIdString(),
                    psgerType = passenger.psgerType.orEmpty(),
                    passengerName = passenger.passengerName.orEmpty(),
                    certificateType = passenger.certificateType,
                    certificateNo = passenger.certificateNo,
                    mobile = passenger.mobile,
                    sequence = passenger.sequence,
                    flightAmount = passenger.flightAmount.asMoney(),
                    airPortBuildAmount = passenger.airPortBuildAmount.asMoney(),
                    fuelAmount = passenger.fuelAmount.asMoney(),
                    changeAmount = passenger.changeAmount.asMoney(),
                    refundAmount = passenger.refundAmount.asMoney(),
                    flightAmountDiff = passenger.flightAmountDiff.asMoney(),
                    ticketNo = passenger.ticketNo,
                    status = passenger.status.orEmpty(),
                )
            },
            segmentChanges = segmentChanges.orEmpty().map { change ->
                AirTicketSegmentChange(
                    changeType = change.changeType.orEmpty(),
                    reason = change.reason,
                    remark = change.remark,
                    flightNo = change.flightNo,
                    departureCity = change.departureCity,
                    arrivalCity = change.arrivalCity,
                    departureTime = change.departureTime,
                    arrivalTime = change.arrivalTime,
                    changeFlightNo = change.changeFlightNo,
                    changeDepartureCity = change.changeDepartureCity,
                    changeArrivalCity = change.changeArrivalCity,
                    changeDepartureTime = change.changeDepartureTime,
                    changeArrivalTime = change.changeArrivalTime,
                    segmentId = change.segmentId.toIdText(),
                )
            },
            insuranceOrderDetail = insuranceOrderDetailVO?.let { insurance ->
                AirTicketInsuranceOrderDetail(
                    status = insurance.status,
                    totalCount = insurance.totalCount ?: 0,
                    totalAmount = insurance.totalAmount.asMoney(),
                    personAmount = insurance.personAmount.asMoney(),
                    productInfos = insurance.productInfos.orEmpty().map {
                        // productName becomes empty here when it is missing. There is no fallback
                        // to the company name.
                        AirTicketInsuranceProduct(
                            thirdOrderId = it.thirdOrderId,
                            productCode = it.productCode,
                            unitPrice = it.unitPrice.asMoney(),
                            buyCount = it.buyCount ?: 0,
                            productName = it.productName.orEmpty(),
                            insuranceCompany = it.insuranceCompany,
                            limitCount = it.limitCount,
                            description = it.description,
                            electronicUrl = it.electronicUrl,
                        )
                    },
                    insurants = insurance.insurants.orEmpty().map {
                        // insurantId and passengerId use toIdText, so a blank or unknown value
                        // becomes null instead of an empty string.
                        AirTicketInsurant(
                            insurantId = it.insurantId.toIdText(),
                            passengerId = it.passengerId.toIdText(),
                            name = it.name,
                        )
                    },
                )
            },
        )
    }

    /**
     * A missing passengerId becomes an empty string and a missing fee becomes "0". The fee still
     * counts toward the non-empty check in getFeeTrial.
     */
    private fun FlightFeeInfoDto.toDomain(): AirTicketFeeTrial {
        return AirTicketFeeTrial(
            passengerId = passengerId.toIdString(),
            fee = fee.asMoney(),
        )
    }

    /**
     * Terminals and mileage keep their nullable values. All other text fields default to empty
     * strings and all amounts to "0", so each seat entry always carries a seat string and a fare
     * string.
     */
    private fun FlightChangeFlightDto.toDomain(): AirTicketChangeFlight {
        return AirTicketChangeFlight(
            arrTm = arrTm.orEmpty(),
            depTm = depTm.orEmpty(),
            flightDate = flightDate.orEmpty(),
            flightNo = flightNo.orEmpty(),
            airlineCode = airlineCode.orEmpty(),
            airlineName = airlineName.orEmpty(),
            departureCity = departureCity.orEmpty(),
            arrivalCity = arrivalCity.orEmpty(),
            departureCityName = departureCityName.orEmpty(),
            arrivalCityName = arrivalCityName.orEmpty(),
            departureAirport = departureAirport.orEmpty(),
            arrivalAirport = arrivalAirport.orEmpty(),
            departureTerm = departureTerm,
            arrivalTerm = arrivalTerm,
            airPortBuildAmount = airPortBuildAmount.asMoney(),
            fuelAmount = fuelAmount.asMoney(),
            fare = fare.asMoney(),
            mileage = mileage,
            shopSeatList = shopSeatList.orEmpty().map {
                // count and cabinSequence pass through unchanged. Only the seat and the fare are
                // normalised.
                AirTicketSeatInfo(
                    seat = it.seat.orEmpty(),
                    count = it.count,
                    fare = it.fare.asMoney(),
                    cabinSequence = it.cabinSequence,
                )
            },
        )
    }

    /**
     * orderId is parsed with toLongOrNull. For example, "987" becomes 987, while "A1" or null
     * becomes null, so the field is left empty rather than sent as 0.
     */
    private fun AirTicketChangeFlightQuery.toDto(): FlightSearchRequestDto {
        return FlightSearchRequestDto(
            ori = ori,
            des = des,
            carrier = carrier,
            departureDate = departureDate,
            flightNo = flightNo,
            orderId = orderId?.toLongOrNull(),
            whetherChange = whetherChange,
        )
    }

    /**
     * A non-numeric order ID becomes 0. Passenger IDs that cannot be parsed are dropped silently:
     * ["5", "x", "7"] becomes [5, 7].
     */
    private fun AirTicketSubmitRefundRequest.toDto(): FlightSubmitRefundBody {
        return FlightSubmitRefundBody(
            orderId = orderId.toLongOrNull() ?: 0,
            passengers = passengerIds.mapNotNull { it.toLongOrNull() },
            refundReason = refundReason,
        )
    }

    /**
     * Each amount string is parsed to a Double, and anything unparsable becomes 0.0. For example,
     * "1200.5" gives 1200.5 and "" gives 0.0. The source order ID follows the same rule with 0.
     */
    private fun AirTicketSubmitChangeRequest.toDto(): FlightSubmitChangeBody {
        return FlightSubmitChangeBody(
            sourceOrderId = sourceOrderId.toLongOrNull() ?: 0,
            flightAmount = flightAmount.toDoubleOrNull() ?: 0.0,
            airPortBuildAmount = airPortBuildAmount.toDoubleOrNull() ?: 0.0,
            fuelAmount = fuelAmount.toDoubleOrNull() ?: 0.0,
            airlineCode = airlineCode,
            departureDate = departureDate,
            arrivalDate = arrivalDate,
            flightNumber = flightNumber,
            departureCity = departureCity,
            arrivalCity = arrivalCity,
            departureTerm = departureTerm,
            arrivalTerm = arrivalTerm,
            marketingAirline = marketingAirline,
            seat = seat,
            mileage = mileage,
            cabinSequence = cabinSequence,
            platformType = platformType,
            passengerCreateReqDtoList = passengerCreateReqDtoList.map {
                // A passenger ID that cannot be parsed becomes 0. The passenger is kept in the
                // list, unlike in the refund mapping.
                FlightSubmitChangePassengerDto(
                    id = it.id.toLongOrNull() ?: 0,
                    insuranceCode = it.insuranceCode,
                )
            },
            changeReason = changeReason,
        )
    }

    /**
     * Numbers are truncated to a Long, so 12.7 becomes "12". Strings pass through unchanged,
     * including blank ones. Any other type, or null, becomes an empty string.
     */
    private fun Any?.toIdString(): String {
        return when (this) {
            is Number -> toLong().toString()
            is String -> this
            else -> ""
        }
    }

    /**
     * Works like toIdString but returns null for blank strings and unknown types. This lets
     * mapNotNull drop such IDs from changeOrderIds.
     */
    private fun Any?.toIdText(): String? {
        return when (this) {
            is Number -> toLong().toString()
            is String -> this.ifBlank { null }
            else -> null
        }
    }

    /**
     * Turns any amount into a display string. Doubles and floats go through their own toString and
     * BigDecimal, which avoids binary expansion and drops trailing zeros. For example, 12.50 gives
     * "12.5", 100.0 gives "100", and 1.0E10 gives "10000000000". Ints and Longs use toString
     * directly.
     */
    private fun Any?.asMoney(): String {
        return when (this) {
            // Null, blank strings and unrecognised types all become "0". Every mapped amount is
            // therefore a non-empty string.
            null -> "0"
            is String -> this.ifBlank { "0" }
            is Int -> toString()
            is Long -> toString()
            is Float -> BigDecimal(toString()).stripTrailingZeros().toPlainString()
            is Double -> BigDecimal(toString()).stripTrailingZeros().toPlainString()
            is Number -> toString()
            else -> "0"
        }
    }
}
