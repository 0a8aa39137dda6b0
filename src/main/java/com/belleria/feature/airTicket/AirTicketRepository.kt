/*
 * Declares the suspend operations the air-ticket features call for flights, orders, refunds,
 * changes, insurance and fee trials. Failures reach callers as null results, false Booleans or
 * exceptions. The refund view model catches exceptions and treats them like those values.
 */
package com.belleria.feature.airTicket

import com.belleria.core.network.api.FlightCreateOrderBody
import com.belleria.core.network.api.FlightDto

interface AirTicketRepository {
    suspend fun getFlights(depCity: String, arrCity: String, date: String): List<FlightDto>

    suspend fun searchChangeFlights(query: AirTicketChangeFlightQuery): List<AirTicketChangeFlight>

    suspend fun getFlightDetail(query: AirTicketChangeFlightQuery): AirTicketChangeFlight?

    suspend fun getChangeFlightDetail(query: AirTicketChangeFlightQuery): AirTicketChangeFlight?

    suspend fun submitRefund(request: AirTicketSubmitRefundRequest): Boolean

    suspend fun submitChange(request: AirTicketSubmitChangeRequest): Boolean

    suspend fun createFlightOrder(body: FlightCreateOrderBody): AirTicketCreateOrderResult?

    suspend fun getFlightOrderPage(
        status: String? = null,
        keyword: String = "",
        current: Int = 1,
        pageSize: Int = 20,
    ): AirTicketOrderPage?

    suspend fun getFlightOrderDetail(orderId: String): AirTicketOrderDetail?

    suspend fun getInsuranceProducts(): List<AirTicketInsuranceProduct>

    suspend fun cancelFlightOrder(orderId: String): Boolean

    /**
     * The refund view model passes its order id with ruleType "REFUND" and maps the result by
     * passengerId.
     */
    suspend fun getFeeTrial(orderId: String, ruleType: String): List<AirTicketFeeTrial>
}
