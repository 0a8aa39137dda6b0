package com.belleria.feature.airTicket

import com.belleria.core.common.model.PassengerItem

/**
 * Every field has a default, so the no-argument instance is the starting state: no passengers or
 * fee lines, no insurance code, a zero total and no error.
 */
data class AirTicketCreateOrderUiState(
    val flightTitle: String = "",
    val departureTime: String = "",
    val arrivalTime: String = "",
    val duration: String = "",
    /** Departure airport and terminal as one display text. */
    val departAirport: String = "",
    /** Arrival airport and terminal as one display text. */
    val arriveAirport: String = "",
    val passengers: List<PassengerItem> = emptyList(),
    val selectedPassengerIds: List<Long> = emptyList(),
    val insuranceTitle: String = "无保障",
    val insuranceUnit: String = "0.00",
    /** null 表示「无保障」，不选保险产品 */
    val insuranceProductCode: String? = null,
    /** 可选的保险产品列表 */
    val insuranceProducts: List<AirTicketInsuranceProduct> = emptyList(),
    /** 当前选中的保险 code；null 为无保障 */
    val selectedInsuranceCode: String? = null,
    /** 乘客费用项 */
    val passengerFeeLines: List<AirTicketPassengerFeeLine> = emptyList(),
    val totalAmount: Double = 0.0,
    val isSubmitting: Boolean = false,
    val errorMessage: String? = null,
    val isLoadingInsuranceProducts: Boolean = false,
    val isLoading: Boolean = false
)
