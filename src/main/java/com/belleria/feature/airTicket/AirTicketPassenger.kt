package com.belleria.feature.airTicket

/**
 * 乘机人
 */
data class AirTicketPassenger(
    val passengerId: String,
    val psgerType: String,
    val passengerName: String,
    val certificateType: String? = null,
    val certificateNo: String? = null,
    val mobile: String? = null,
    val sequence: Int? = null,
    val flightAmount: String = "0",
    val airPortBuildAmount: String = "0",
    val fuelAmount: String = "0",
    val changeAmount: String = "0",
    val refundAmount: String = "0",
    val flightAmountDiff: String = "0",
    val ticketNo: String? = null,
    val status: String = "NORMAL"
)
