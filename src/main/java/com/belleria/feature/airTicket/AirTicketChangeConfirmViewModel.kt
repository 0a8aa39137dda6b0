/*
 * Drives the flight-change confirmation screen. It reads the order, chosen date, target flight,
 * passengers and reason from the shared AirTicketOrderFlowSession. It then loads flight detail, a
 * fee trial and insurance products from AirTicketRepository and publishes them as one immutable
 * state. Seat and insurance picks update that state, and seat picks also update the session.
 * submit builds the change request only from the current state, so it does nothing until load has
 * filled in detail, flight and a seat. Repository exceptions are caught and become fallbacks or
 * messages.
 */
package com.belleria.feature.airTicket

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AirTicketChangeConfirmViewModel(
    private val repository: AirTicketRepository,
    private val flowSession: AirTicketOrderFlowSession,
) : ViewModel() {

    private val _uiState = MutableStateFlow(AirTicketChangeConfirmUiState())
    val uiState: StateFlow<AirTicketChangeConfirmUiState> = _uiState.asStateFlow()

    init {
        load()
    }

    fun load() {
        viewModelScope.launch {
            val snapshot = flowSession.currentSnapshot()
            val detail = snapshot.orderDetail
            val changeDate = snapshot.selectedDate
            // An explicitly selected flight number wins; otherwise the number of the flight chosen
            // earlier in the session is used.
            val targetFlightNo = snapshot.selectedFlightNo ?: snapshot.selectedChangeFlight?.flightNo
            // Any missing input ends loading with only an error, leaving detail and flight null so
            // that submit returns at once.
            if (detail == null || changeDate.isNullOrBlank() || targetFlightNo.isNullOrBlank()) {
                _uiState.value = AirTicketChangeConfirmUiState(loading = false, error = "缺少改签参数")
                return@launch
            }

            // City codes fall back to city names when null. If the call throws or yields null, the
            // flight already held in the session is used instead.
            val flight = runCatching {
                repository.getChangeFlightDetail(
                    AirTicketChangeFlightQuery(
                        ori = detail.departureCity ?: detail.departureCityName,
                        des = detail.arrivalCity ?: detail.arrivalCityName,
                        carrier = detail.airlineCode,
                        departureDate = changeDate,
                        flightNo = targetFlightNo,
                        orderId = detail.orderId,
                        whetherChange = true,
                    )
                )
            }.getOrNull() ?: snapshot.selectedChangeFlight

            // Fee-trial and insurance failures become empty lists, so the screen still loads
            // without them.
            val feeList = runCatching {
                repository.getFeeTrial(detail.orderId, "CHANGE")
            }.getOrElse { emptyList() }
            val insuranceProducts = runCatching {
                repository.getInsuranceProducts()
            }.getOrElse { emptyList() }

            // With no earlier choice, the flight's first seat is preselected and written back to
            // the session so later steps see the same seat.
            val selectedSeat = snapshot.selectedSeat ?: flight?.shopSeatList?.firstOrNull()
            if (flight != null && selectedSeat != null) {
                flowSession.setSelectedSeat(flight, selectedSeat)
            }

            // feeTrials maps passengerId to fee, and for a repeated passengerId the later entry
            // wins. The error text is set only when neither the repository nor the session
            // supplied a flight.
            _uiState.value = AirTicketChangeConfirmUiState(
                loading = false,
                detail = detail,
                selectedPassengerIds = snapshot.selectedPassengerIds,
                selectedReasonCode = snapshot.selectedReasonCode,
                flight = flight,
                selectedSeat = selectedSeat,
                feeTrials = feeList.associate { it.passengerId to it.fee },
                insuranceProducts = insuranceProducts,
                error = if (flight == null) "航班详情加载失败" else null,
            )
        }
    }

    fun selectSeat(seat: AirTicketSeatInfo) {
        // Picks are ignored before a flight has loaded, because the session stores a seat together
        // with its flight.
        val flight = _uiState.value.flight ?: return
        flowSession.setSelectedSeat(flight, seat)
        _uiState.update { current ->
            current.copy(selectedSeat = seat)
        }
    }

    /**
     * Passing null clears the choice. The single code chosen here is attached to every selected
     * passenger on submit.
     */
    fun selectInsurance(productCode: String?) {
        _uiState.update { current ->
            current.copy(selectedInsuranceCode = productCode)
        }
    }

    fun submit() {
        val current = _uiState.value
        // These guards return silently, while a missing reason or missing passengers below set a
        // message for the screen instead.
        val detail = current.detail ?: return
        val flight = current.flight ?: return
        val seat = current.selectedSeat ?: return
        val reason = current.selectedReasonCode
        if (reason.isNullOrBlank()) {
            _uiState.update { it.copy(message = "请选择改签原因") }
            return
        }
        // Only ids present in the order's passenger list count for this check; the request itself
        // is built from selectedPassengerIds.
        val selectedPassengerIds = current.selectedPassengerIds
        val passengers = detail.passengers
            .filter { it.passengerId in selectedPassengerIds }
        if (passengers.isEmpty()) {
            _uiState.update { it.copy(message = "请选择改签乘机人") }
            return
        }

        viewModelScope.launch {
            // The old message is cleared before the call so that only the outcome of this attempt
            // is shown.
            _uiState.update { it.copy(submitting = true, message = null) }
            val arrTime = buildArrivalDate(
                flightDate = flight.flightDate,
                depTm = flight.depTm,
                arrTm = flight.arrTm,
            )
            // A thrown exception is treated the same as the repository returning false.
            val success = runCatching {
                repository.submitChange(
                    AirTicketSubmitChangeRequest(
                        sourceOrderId = detail.orderId,
                        flightAmount = seat.fare,
                        airPortBuildAmount = flight.airPortBuildAmount,
                        fuelAmount = flight.fuelAmount,
                        airlineCode = flight.airlineCode,
                        departureDate = formatFlightDateTime(flight.flightDate, flight.depTm),
                        arrivalDate = arrTime,
                        flightNumber = flight.flightNo,
                        departureCity = flight.departureCity,
                        arrivalCity = flight.arrivalCity,
                        departureTerm = flight.departureTerm,
                        arrivalTerm = flight.arrivalTerm,
                        marketingAirline = flight.airlineCode,
                        seat = seat.seat,
                        mileage = flight.mileage,
                        cabinSequence = seat.cabinSequence,
                        passengerCreateReqDtoList = selectedPassengerIds.map {
                            AirTicketSubmitChangePassenger(
                                id = it,
                                insuranceCode = current.selectedInsuranceCode,
                            )
                        },
                        changeReason = reason,
                    )
                )
            }.getOrDefault(false)

            _uiState.update {
                it.copy(
                    submitting = false,
                    submitSuccess = success,
                    message = if (success) {
                        "改签申请提交成功，请耐心等待审核结果；后续请到机票订单列表查看新的订单信息"
                    } else {
                        "改签申请提交失败"
                    },
                )
            }
        }
    }

    fun clearMessage() {
        _uiState.update { it.copy(message = null) }
    }

    /**
     * Expects hhmm as four digits with no colon, e.g. "0735" becomes flightDate followed by "
     * 07:35". Shorter input yields partial hour or minute fields.
     */
    private fun formatFlightDateTime(flightDate: String, hhmm: String): String {
        val hour = hhmm.take(2)
        val minute = hhmm.drop(2).take(2)
        return "$flightDate $hour:$minute"
    }

    // An arrival time earlier than the departure time means the flight lands on the next day.
    private fun buildArrivalDate(flightDate: String, depTm: String, arrTm: String): String {
        // Must match the format produced by formatFlightDateTime, or parse fails.
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
        val departureDate = LocalDateTime.parse(formatFlightDateTime(flightDate, depTm), formatter)
        var arrivalDate = LocalDateTime.parse(formatFlightDateTime(flightDate, arrTm), formatter)
        // E.g. departure 2330 and arrival 0115: 01:15 on flightDate is before 23:30, so one day is
        // added. Equal times are not shifted.
        if (arrivalDate.isBefore(departureDate)) {
            arrivalDate = arrivalDate.plusDays(1)
        }
        return arrivalDate.format(formatter)
    }
}
