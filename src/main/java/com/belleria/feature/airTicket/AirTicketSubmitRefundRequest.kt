package com.belleria.feature.airTicket

// --- 退票 ---
data class AirTicketSubmitRefundRequest(
    val orderId: String,
    val passengerIds: List<String>,
    val refundReason: String
)
