package com.belleria.feature.airTicket

/** 单名乘客费用行 */
data class AirTicketPassengerFeeLine(
    val passengerTitle: String,
    val adultFareYuan: Double,
    val buildFeeYuan: Double,
    val oilFeeYuan: Double,
    val insuranceYuan: Double,
    val subtotalYuan: Double,
)
