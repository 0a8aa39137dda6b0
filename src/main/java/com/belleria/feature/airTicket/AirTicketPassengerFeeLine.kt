package com.belleria.feature.airTicket

/** 单名乘客费用行 */
data class AirTicketPassengerFeeLine(
    val title: String,
    val ticketYuan: Double,
    val airportYuan: Double,
    val fuelYuan: Double,
    val insuranceYuan: Double,
    val lineTotalYuan: Double,
)
