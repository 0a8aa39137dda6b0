package com.belleria.feature.airTicket.ui

/** 航班展示用数据 */
data class FlightMock(
    val id: String,
    val depTime: String,
    val arrTime: String,
    val depAirport: String,
    val arrAirport: String,
    val airline: String,
    val price: String,
)
