/*
 * Drives a flight order-confirmation screen. It takes the chosen flight from
 * AirTicketFlightDetailSession, loads the traveller list and insurance products, and keeps the
 * user's passenger and insurance choices in a single StateFlow. Every change of choice rebuilds
 * the per-passenger fee lines and the total from the session's fare, airport-build fee and fuel
 * fee. submit fetches the passengers again, checks the session's flight fields, sends a
 * FlightCreateOrderBody and reports the result through callbacks, not through state. init fills
 * the flight header from the session first, so it shows before refresh finishes loading.
 */
package com.belleria.app.ui.airticket

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.belleria.app.order.CreatedOrderContext
import com.belleria.core.common.model.PassengerItem
import com.belleria.core.network.api.FlightCreateOrderBody
import com.belleria.core.network.api.FlightPassengerCreateItemDto
import com.belleria.feature.airTicket.AirTicketCreateOrderUiState
import com.belleria.feature.airTicket.AirTicketFlightDetailContext
import com.belleria.feature.airTicket.AirTicketFlightDetailSession
import com.belleria.feature.airTicket.AirTicketPassengerFeeLine
import com.belleria.feature.airTicket.AirTicketRepository
import com.belleria.feature.profile.PassengerRepository
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AirTicketCreateOrderViewModel(
    private val airTicketRepository: AirTicketRepository,
    private val passengerRepository: PassengerRepository
) : ViewModel() {
    /**
     * Single source of screen state; every mutation goes through update or a full replacement in
     * loadInternal, and the UI only sees the read-only view below.
     */
    private val _uiState = MutableStateFlow(AirTicketCreateOrderUiState())
    val uiState: StateFlow<AirTicketCreateOrderUiState> = _uiState.asStateFlow()

    /**
     * Only reads the in-memory session, with no network call, so the header is filled as soon as
     * the ViewModel exists.
     */
    init {
        applyFlightHeaderFromSession()
    }

    /**
     * CancellationException is rethrown so that clearing viewModelScope is not shown as an error;
     * any other failure clears isLoading and shows the exception message, or the fallback text if
     * it has none.
     */
    fun refresh() {
        viewModelScope.launch {
            try {
                loadInternal()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                _uiState.update { it.copy(isLoading = false, errorMessage = e.message ?: "加载失败") }
            }
        }
    }

    private fun applyFlightHeaderFromSession() {
        val ctx = AirTicketFlightDetailSession.currentOrDefault()
        _uiState.update {
            it.copy(
                flightTitle = ctx.displayFlightTitle(),
                departureTime = ctx.departureTime,
                arrivalTime = ctx.arrivalTime,
                duration = durationLabelFromContext(ctx),
                departAirport = ctx.departureDisplay(),
                arriveAirport = ctx.arrivalDisplay()
            )
        }
    }

    /**
     * Prefers a label computed from departure and arrival times. Otherwise it falls back to
     * ctx.duration: blank gives "", text containing "总飞" is returned unchanged, and any other text
     * has a leading "约" stripped and added back once, e.g. "约 2h" → "2h" → "约2h", and "2h" →
     * "约2h".
     */
    private fun durationLabelFromContext(ctx: AirTicketFlightDetailContext): String {
        val approx = AirTicketFlightDetailContext.formatApproxDurationLabel(ctx.departureTime, ctx.arrivalTime)
        if (approx.isNotBlank()) return approx
        val d = ctx.duration.trim()
        if (d.isBlank()) return ""
        if ("总飞" in d) return d
        val bare = d.removePrefix("约").trim()
        return if (bare.isBlank()) "" else "约$bare"
    }

    /**
     * Adding or removing the id and recomputing fee lines and total in the same update keeps all
     * three consistent. The fee lines and total use the session context and the current insurance
     * unit as they stand at the moment of the call.
     */
    fun togglePassenger(passengerId: Long) {
        _uiState.update { current ->
            val next = current.selectedPassengerIds.toMutableList()
            if (next.contains(passengerId)) next.remove(passengerId) else next.add(passengerId)
            current.copy(
                selectedPassengerIds = next,
                passengerFeeLines = passengerFeeLines(
                    AirTicketFlightDetailSession.currentOrDefault(),
                    next,
                    current.passengers,
                    current.insuranceUnit,
                    current.selectedInsuranceCode
                ),
                totalAmount = totalAmount(next, current.passengers, current.insuranceUnit, current.selectedInsuranceCode)
            )
        }
    }

    /**
     * A null code, or one not in insuranceProducts, gives the title "无保障" and the unit "0.00". The
     * code itself is still stored, so a non-null unknown code adds 0.00 per passenger.
     */
    fun selectInsurance(productCode: String?) {
        _uiState.update { current ->
            val product = current.insuranceProducts.find { it.productCode == productCode }
            val insuranceTitle = product?.productName ?: "无保障"
            val insuranceUnit = product?.unitPrice ?: "0.00"
            val ctx = AirTicketFlightDetailSession.currentOrDefault()
            current.copy(
                insuranceTitle = insuranceTitle,
                insuranceUnit = insuranceUnit,
                selectedInsuranceCode = productCode,
                insuranceProductCode = productCode,
                passengerFeeLines = passengerFeeLines(ctx, current.selectedPassengerIds, current.passengers, insuranceUnit, productCode),
                totalAmount = totalAmount(current.selectedPassengerIds, current.passengers, insuranceUnit, productCode)
            )
        }
    }

    /**
     * coroutineScope ties both async requests to this call, so a failed passenger request cancels
     * the insurance request and propagates to the caller.
     */
    private suspend fun loadInternal() {
        coroutineScope {
            val ctx = AirTicketFlightDetailSession.currentOrDefault()
            val title = ctx.displayFlightTitle()
            _uiState.update {
                it.copy(
                    flightTitle = title,
                    departureTime = ctx.departureTime,
                    arrivalTime = ctx.arrivalTime,
                    duration = durationLabelFromContext(ctx),
                    departAirport = ctx.departureDisplay(),
                    arriveAirport = ctx.arrivalDisplay(),
                    isLoading = true
                )
            }
            // A blank departure date is sent as null, not as an empty string.
            val departure = ctx.departureDate.ifBlank { null }
            // The two requests run concurrently. Any insurance failure becomes an empty list, so
            // only the passenger request can abort the load.
            val passengersDeferred = async { passengerRepository.getPassengers(departure) }
            val insuranceDeferred = async {
                runCatching { airTicketRepository.getInsuranceProducts() }.getOrNull() ?: emptyList()
            }
            try {
            val passengers = passengersDeferred.await()
            // An existing selection is kept across reloads. When nothing is selected yet, every
            // loaded passenger is preselected, e.g. ids 1 and 2 → [1, 2].
            val prevSelected = _uiState.value.selectedPassengerIds
            val pids = prevSelected.ifEmpty { passengers.map { it.id } }
            val prevIns = _uiState.value.selectedInsuranceCode
            // This first pass prices insurance from the products already in state (from an earlier
            // load). On a first load there are none, so it uses "0.00" until the new product list
            // arrives.
            val tmpFee =
                _uiState.value.insuranceProducts.find { it.productCode == prevIns }?.unitPrice ?: "0.00"
            _uiState.update {
                it.copy(
                    passengers = passengers,
                    selectedPassengerIds = pids,
                    passengerFeeLines = passengerFeeLines(ctx, pids, passengers, tmpFee, prevIns),
                    totalAmount = totalAmount(pids, passengers, tmpFee, prevIns)
                )
            }
            // The previously chosen code is looked up in the fresh list. If it is no longer
            // offered, the selection becomes null, the title "无保障" and the unit "0.00".
            val insuranceProducts = insuranceDeferred.await()
            val insRaw = _uiState.value.selectedInsuranceCode
            val insuranceUnit = insuranceProducts.find { it.productCode == insRaw }?.unitPrice ?: "0.00"
            val insuranceSel = insuranceProducts.find { it.productCode == insRaw }?.productCode
            val insuranceTitle = insuranceProducts.find { it.productCode == insRaw }?.productName ?: "无保障"
            // The selection is read again because togglePassenger may have changed it while this
            // call waited for insurance.
            val pids2 = _uiState.value.selectedPassengerIds.ifEmpty { passengers.map { it.id } }
            val fee2 = passengerFeeLines(ctx, pids2, passengers, insuranceUnit, insuranceSel)
            // The whole state is replaced, not copied. isSubmitting and errorMessage are carried
            // over so a submit in progress or a shown error is not lost.
            _uiState.value = AirTicketCreateOrderUiState(
                flightTitle = ctx.displayFlightTitle(),
                departureTime = ctx.departureTime,
                arrivalTime = ctx.arrivalTime,
                duration = durationLabelFromContext(ctx),
                departAirport = ctx.departureDisplay(),
                arriveAirport = ctx.arrivalDisplay(),
                passengers = passengers,
                selectedPassengerIds = pids2,
                insuranceTitle = insuranceTitle,
                insuranceUnit = insuranceUnit,
                selectedInsuranceCode = insuranceSel,
                insuranceProducts = insuranceProducts,
                insuranceProductCode = insuranceSel,
                passengerFeeLines = fee2,
                totalAmount = totalAmount(pids2, passengers, insuranceUnit, insuranceSel),
                isLoading = false,
                isSubmitting = _uiState.value.isSubmitting,
                errorMessage = _uiState.value.errorMessage
            )
            } catch (e: Exception) {
                // Clears the spinner, then rethrows so that refresh shows the error message.
                _uiState.update { it.copy(isLoading = false) }
                throw e
            }
        }
    }

    /**
     * The result goes only to the callbacks. The finally block resets isSubmitting on every exit,
     * including each early return@launch below.
     */
    fun submit(onSuccess: (CreatedOrderContext) -> Unit, onError: (String) -> Unit) {
        viewModelScope.launch {
            _uiState.update { it.copy(isSubmitting = true, errorMessage = null) }
            try {
                val ctx = AirTicketFlightDetailSession.currentOrDefault()
                val departure = ctx.departureDate.ifBlank { null }
                // Passengers are fetched again and the selection is filtered against them, so
                // selected ids the server no longer returns are dropped.
                val passengers = passengerRepository.getPassengers(departure)
                val selected = passengers.filter { it.id in _uiState.value.selectedPassengerIds }
                if (selected.isEmpty()) {
                    onError("请选择乘机人")
                    return@launch
                }
                // A positive selected fare wins. Otherwise the economy fare is used, and a value
                // of zero or less stops the submit.
                val outFare = ctx.selectedFareYuan?.takeIf { it > 0 } ?: ctx.economyFareYuan()
                if (outFare <= 0) {
                    onError("缺少票面价格，请返回航班详情选择舱位")
                    return@launch
                }
                if (ctx.airlineCode.isBlank()) {
                    onError("缺少航司代码，请返回航班详情重试")
                    return@launch
                }
                if (ctx.flightNo.isBlank()) {
                    onError("缺少航班号")
                    return@launch
                }
                if (ctx.cabinSequenceCode.isBlank()) {
                    onError("缺少舱位类型编码，请返回航班详情选择舱位")
                    return@launch
                }
                if (ctx.selectedSeatCode.isBlank()) {
                    onError("缺少舱位代码，请返回航班详情选择舱位")
                    return@launch
                }
                // The city code is preferred and the city name is the fallback. The checks run in
                // order, and only the first failing one is reported.
                val dep = ctx.departureCityCode.ifBlank { ctx.departureCityName }.trim()
                val arr = ctx.arrivalCityCode.ifBlank { ctx.arrivalCityName }.trim()
                if (dep.isBlank() || arr.isBlank()) {
                    onError("缺少出发或到达城市")
                    return@launch
                }
                // Gives "yyyy-MM-dd HH:mm". An arrival time earlier than departure moves to the
                // next day in computeArrivalDateTime.
                val depDt = mergeDateTime(ctx.departureDate, ctx.departureTime)
                    ?: run {
                        onError("起飞日期或时间无效")
                        return@launch
                    }
                val arrDt = computeArrivalDateTime(ctx.departureDate, ctx.departureTime, ctx.arrivalTime)
                    ?: run {
                        onError("到达时间无效")
                        return@launch
                    }
                // One insurance code, possibly null, is attached to every selected passenger. A
                // type containing "童" is sent as "CHD" and any other as "ADT".
                val insuranceCode = _uiState.value.selectedInsuranceCode
                // marketingAirline repeats airlineCode, and a null mileage is sent as 0.0.
                val body =
                    FlightCreateOrderBody(
                        flightAmount = outFare,
                        airPortBuildAmount = ctx.airportBuildYuan,
                        fuelAmount = ctx.fuelYuan,
                        airlineCode = ctx.airlineCode.trim(),
                        departureDate = depDt,
                        arrivalDate = arrDt,
                        flightNumber = ctx.flightNo.trim(),
                        departureCity = dep,
                        arrivalCity = arr,
                        departureTerm = ctx.departureTerm,
                        arrivalTerm = ctx.arrivalTerm,
                        marketingAirline = ctx.airlineCode.trim(),
                        seat = ctx.selectedSeatCode.trim(),
                        mileage = ctx.mileage?.toDouble() ?: 0.0,
                        cabinSequence = ctx.cabinSequenceCode.trim(),
                        passengerCreateReqDtoList = selected.map { p ->
                            FlightPassengerCreateItemDto(
                                id = p.id,
                                psgerType = if ("童" in p.type) "CHD" else "ADT",
                                insuranceCode = insuranceCode
                            )
                        }
                    )
                // A null response is treated as a failed order.
                val out = airTicketRepository.createFlightOrder(body)
                    ?: run {
                        onError("创建订单失败")
                        return@launch
                    }
                // The single order id is wrapped in a list to fit CreatedOrderContext.
                onSuccess(
                    CreatedOrderContext(
                        orderIds = listOf(out.orderId),
                        orderNo = out.platformOrderId,
                        amount = out.totalAmount
                    )
                )
            } catch (e: Exception) {
                // Any failure, including one from the network call, reaches onError with its
                // message or the fallback text.
                onError(e.message ?: "创建订单失败")
            } finally {
                _uiState.update { it.copy(isSubmitting = false) }
            }
        }
    }

    /**
     * Only the date's shape is checked (length of at least 10, dashes at positions 4 and 7); the
     * date is not parsed, and a longer trimmed string is kept whole.
     */
    private fun mergeDateTime(dateRaw: String, timeRaw: String): String? {
        val datePart = dateRaw.trim()
        if (datePart.length < 10 || datePart[4] != '-' || datePart[7] != '-') return null
        val timeStr = normalizeTimeOrNull(timeRaw) ?: return null
        return "$datePart $timeStr"
    }

    // Accepts "HHmm" digits or "H:mm"-style input and returns "HH:mm", or null if invalid.
    private fun normalizeTimeOrNull(raw: String): String? {
        val t = raw.trim()
        if (t.isEmpty()) return null
        val digits = t.filter { it.isDigit() }
        // Four digits without a colon are split two and two: "0830" → "08:30". Three digits, such
        // as "830", fall through to the split, give one part and return null.
        if (!t.contains(':') && digits.length == 4) {
            return digits.take(2) + ":" + digits.takeLast(2)
        }
        val parts = t.split(':', limit = 3)
        if (parts.size >= 2) {
            val hh = parts[0].filter { it.isDigit() }.toIntOrNull() ?: return null
            // Only the first two minute digits are used, padded on the left: "9:5" → "09:05",
            // "9:305" → "09:30". Hours keep all their digits, so "123:00" fails the range check
            // and returns null.
            val mm = parts[1].filter { it.isDigit() }.take(2).padStart(2, '0').toIntOrNull() ?: return null
            if (hh !in 0..23 || mm !in 0..59) return null
            return "%02d:%02d".format(hh, mm)
        }
        return null
    }

    // An arrival time earlier than the departure time is taken as the next day.
    private fun computeArrivalDateTime(dateRaw: String, depHm: String, arrHm: String): String? {
        val datePart = dateRaw.trim()
        // The date also has to parse at 306, so a trimmed date longer than 10 characters makes the
        // parse fail and returns null.
        if (datePart.length < 10 || datePart[4] != '-' || datePart[7] != '-') return null
        val hhmmDep = normalizeTimeOrNull(depHm) ?: return null
        val hhmmArrivalLeg = normalizeTimeOrNull(arrHm) ?: return null
        val fmt = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm", Locale.US)
        val dep = runCatching {
            LocalDateTime.parse("$datePart $hhmmDep", fmt)
        }.getOrNull() ?: return null
        var arr = runCatching {
            LocalDateTime.parse("$datePart $hhmmArrivalLeg", fmt)
        }.getOrNull() ?: return null
        // Example: departure 23:10 and arrival 01:20 give an arrival before departure, which moves
        // to the next day. Equal times stay on the same day.
        if (arr.isBefore(dep)) arr = arr.plusDays(1)
        return arr.format(fmt)
    }

    /**
     * Reads the session itself instead of taking a context. A passenger whose type contains "童"
     * pays half the fare but the full airport, fuel and insurance amounts. Example: fare 1000,
     * airport 50, fuel 20, insurance "30.00", one adult and one child → 1100 + 600 = 1700.
     */
    private fun totalAmount(
        selectedPassengerIds: List<Long>,
        passengers: List<PassengerItem>,
        insuranceUnit: String,
        selectedInsuranceCode: String?
    ): Double {
        val ctx = AirTicketFlightDetailSession.currentOrDefault()
        val fare = ctx.selectedFareYuan?.takeIf { it > 0 } ?: ctx.economyFareYuan()
        val airport = ctx.airportBuildYuan
        val oil = ctx.fuelYuan
        val ins = if (selectedInsuranceCode != null) insuranceUnit.toDoubleOrNull() ?: 0.0 else 0.0
        return passengers.filter { it.id in selectedPassengerIds }.fold(0.0) { acc, p ->
            val base = if ("童" in p.type) fare / 2 else fare
            acc + (base + oil + airport + ins)
        }
    }

    /**
     * Uses the same per-passenger formula as totalAmount, so the subtotals add up to the total
     * when ctx is the session's current context. Insurance counts only when a code is selected and
     * its unit parses as a number; otherwise it is 0.0.
     */
    private fun passengerFeeLines(
        ctx: AirTicketFlightDetailContext,
        selectedPassengerIds: List<Long>,
        passengers: List<PassengerItem>,
        insuranceUnit: String,
        selectedInsuranceCode: String?
    ): List<AirTicketPassengerFeeLine> {
        val fare = ctx.selectedFareYuan?.takeIf { it > 0 } ?: ctx.economyFareYuan()
        val airport = ctx.airportBuildYuan
        val oil = ctx.fuelYuan
        val insAdult = if (selectedInsuranceCode != null) insuranceUnit.toDoubleOrNull() ?: 0.0 else 0.0
        return passengers.filter { it.id in selectedPassengerIds }.map { p ->
            val isChild = "童" in p.type
            val adultFare = if (isChild) fare / 2 else fare
            // The title is "儿童" or "成人" followed by the passenger's name, following the same "童"
            // test used for the fare.
            val feeTitle = "${if (isChild) "儿童" else "成人"} ${p.name}"
            val sub3 = adultFare + airport + oil + insAdult
            AirTicketPassengerFeeLine(
                passengerTitle = feeTitle,
                adultFareYuan = adultFare,
                buildFeeYuan = airport,
                oilFeeYuan = oil,
                insuranceYuan = insAdult,
                subtotalYuan = sub3,
            )
        }
    }

    /**
     * Ignores modelClass and always builds this ViewModel; the unchecked cast holds only when the
     * requested class is AirTicketCreateOrderViewModel.
     */
    class Factory(
        private val airTicketRepository: AirTicketRepository,
        private val passengerRepository: PassengerRepository
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return AirTicketCreateOrderViewModel(airTicketRepository, passengerRepository) as T
        }
    }
}
