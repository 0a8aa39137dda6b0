package com.belleria.feature.airTicket

// --- 改签 ---
data class AirTicketSubmitChangeRequest(
    val sourceOrderId: String,
    val flightAmount: String,
    val airPortBuildAmount: String,
    val fuelAmount: String,
    val airlineCode: String,
    val departureDate: String,
    val arrivalDate: String,
    val flightNumber: String,
    val departureCity: String,
    val arrivalCity: String,
    val departureTerm: String? = null,
    val arrivalTerm: String? = null,
    val marketingAirline: String,
    val seat: String,
    val mileage: Int? = null,
    val cabinSequence: String? = null,
    val platformType: String = "EIGHT_THOUSAND_WINGS",
    val passengerCreateReqDtoList: List<AirTicketSubmitChangePassenger>,
    val changeReason: String
)
