/*
 * Search parameters for replacement flights; origin, destination and date are required, and the
 * rest default to null or false.
 */
package com.belleria.feature.airTicket

data class AirTicketChangeFlightQuery(
    val ori: String,
    val des: String,
    val carrier: String? = null,
    val departureDate: String,
    val flightNo: String? = null,
    val orderId: String? = null,
    val whetherChange: Boolean = false
)
