/*
 * Holds the in-memory state of one order's change flow as a snapshot. Each setter assigns a
 * modified copy of that snapshot. setChangeSelection resets flight and seat, so it must run before
 * setSelectedFlight or setSelectedSeat.
 */
package com.belleria.feature.airTicket

class AirTicketOrderFlowSession {
    private var snapshot = AirTicketOrderFlowSnapshot()

    /**
     * Setters assign a new snapshot, so a snapshot returned here is not changed by later setter
     * calls.
     */
    fun currentSnapshot(): AirTicketOrderFlowSnapshot = snapshot

    fun setOrderDetail(detail: AirTicketOrderDetail) {
        snapshot = snapshot.copy(orderDetail = detail)
    }

    // A new change selection drops any previously chosen flight and seat.
    fun setChangeSelection(passengerIds: List<String>, reasonCode: String, date: String) {
        snapshot = snapshot.copy(
            selectedPassengerIds = passengerIds,
            selectedReasonCode = reasonCode,
            selectedDate = date,
            selectedFlightNo = null,
            selectedChangeFlight = null,
            selectedSeat = null,
        )
    }

    /**
     * A null flight object or seat keeps the stored one; only the flight number is always
     * replaced.
     */
    fun setSelectedFlight(flightNo: String, changeFlight: AirTicketChangeFlight? = null, seat: AirTicketSeatInfo? = null) {
        snapshot = snapshot.copy(
            selectedFlightNo = flightNo,
            selectedChangeFlight = changeFlight ?: snapshot.selectedChangeFlight,
            selectedSeat = seat ?: snapshot.selectedSeat,
        )
    }

    /**
     * Takes the flight number from the flight itself, so number and flight object agree.
     */
    fun setSelectedSeat(changeFlight: AirTicketChangeFlight, seat: AirTicketSeatInfo) {
        snapshot = snapshot.copy(
            selectedFlightNo = changeFlight.flightNo,
            selectedChangeFlight = changeFlight,
            selectedSeat = seat,
        )
    }

    /**
     * Resets every field to the snapshot's defaults, including the order detail.
     */
    fun clear() {
        snapshot = AirTicketOrderFlowSnapshot()
    }
}
