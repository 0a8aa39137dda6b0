/*
 * Loads a flight's detail and cabin offers and records the user's cabin choice. State starts from
 * the flight held in AirTicketFlightDetailSession. refresh queries the repository on the IO
 * dispatcher, merges the result back into that session and publishes a fresh
 * AirTicketFlightDetailUiState. selectCabin writes into the same session rather than uiState, so
 * the session is the state both paths share.
 */
package com.belleria.feature.airTicket

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class AirTicketFlightDetailViewModel(
    private val repository: AirTicketRepository,
) : ViewModel() {
    /**
     * Seeded from the session so the header fields show before the first fetch finishes; isLoading
     * keeps its default of true.
     */
    private val _uiState = MutableStateFlow(
        AirTicketFlightDetailUiState(
            title = AirTicketFlightDetailSession.currentOrDefault().topBarTitle(),
            departureTime = AirTicketFlightDetailSession.currentOrDefault().departureTime,
            arrivalTime = AirTicketFlightDetailSession.currentOrDefault().arrivalTime,
            departureDisplay = AirTicketFlightDetailSession.currentOrDefault().departureDisplay(),
            arrivalDisplay = AirTicketFlightDetailSession.currentOrDefault().arrivalDisplay(),
            durationText = AirTicketFlightDetailSession.currentOrDefault().duration,
            airlineText = AirTicketFlightDetailSession.currentOrDefault().airlineSummary(),
        ),
    )
    val uiState: StateFlow<AirTicketFlightDetailUiState> = _uiState.asStateFlow()

    init {
        // Each new instance starts a fetch at once.
        refresh()
    }

    fun refresh() {
        viewModelScope.launch {
            // Read once per refresh, so session changes made during the fetch do not reach this
            // query or the merge below.
            val context = AirTicketFlightDetailSession.currentOrDefault()
            // copy keeps cabins from an earlier load while the error is cleared and loading is
            // shown again.
            _uiState.value = _uiState.value.copy(
                isLoading = true,
                errorMessage = null,
                title = context.topBarTitle(),
                departureTime = context.departureTime,
                arrivalTime = context.arrivalTime,
                departureDisplay = context.departureDisplay(),
                arrivalDisplay = context.arrivalDisplay(),
                durationText = context.duration,
                airlineText = context.airlineSummary(),
            )
            // A blank airline code or flight number is sent as null rather than as an empty value.
            val query = AirTicketChangeFlightQuery(
                ori = context.departureCityName,
                des = context.arrivalCityName,
                carrier = context.airlineCode.takeIf { it.isNotBlank() },
                departureDate = context.departureDate,
                flightNo = context.flightNo.takeIf { it.isNotBlank() },
            )
            val flight = withContext(Dispatchers.IO) {
                repository.getFlightDetail(query)
            }
            if (flight == null) {
                // On a null result only loading and the error text change; earlier fields and
                // cabins stay visible.
                _uiState.value = _uiState.value.copy(isLoading = false, errorMessage = "航班详情加载失败，请重试")
                return@launch
            }
            val updated = context.applyFlightDetail(flight)
            // Stored back in the session before the UI is rebuilt, so a later selectCabin copies
            // from the updated flight.
            AirTicketFlightDetailSession.set(updated)
            // Built fresh rather than copied, so errorMessage returns to null. Offers sort by fare
            // ascending: fares "1200" and "abc" with an economy fare of 800 become 1200 and 800,
            // listed as 800 then 1200.
            _uiState.value = AirTicketFlightDetailUiState(
                isLoading = false,
                title = updated.topBarTitle(),
                departureTime = updated.departureTime,
                arrivalTime = updated.arrivalTime,
                departureDisplay = updated.departureDisplay(),
                arrivalDisplay = updated.arrivalDisplay(),
                durationText = updated.duration,
                airlineText = updated.airlineSummary(),
                cabins = flight.shopSeatList
                    .map { seat ->
                        AirTicketCabinOffer(
                            name = cabinDisplayName(seat.cabinSequence, seat.seat),
                            // Non-numeric seat fares fall back to the economy fare
                            fareYuan = seat.fare.toDoubleOrNull() ?: updated.economyFareYuan(),
                            seatCode = seat.seat,
                            cabinSequenceCode = seat.cabinSequence.orEmpty(),
                            seatCount = seat.count.orEmpty(),
                            mileage = flight.mileage,
                        )
                    }
                    .sortedBy { it.fareYuan },
            )
        }
    }

    fun selectCabin(offer: AirTicketCabinOffer) {
        // Only the session changes, not uiState; mileage keeps the session's value when the offer
        // has none.
        AirTicketFlightDetailSession.update { current ->
            current.copy(
                selectedCabinName = offer.name,
                selectedFareYuan = offer.fareYuan,
                cabinSequenceCode = offer.cabinSequenceCode,
                selectedSeatCode = offer.seatCode,
                mileage = offer.mileage ?: current.mileage,
            )
        }
    }

    /**
     * Null or unknown sequences get the economy label. ("BUSINESS_CLASS", "j") gives the business
     * label, a space, "J" and the cabin suffix; a blank seat code yields the base label alone.
     */
    private fun cabinDisplayName(cabinSequence: String?, seatCode: String): String {
        val base = when (cabinSequence.orEmpty()) {
            "FIRST_CLASS" -> "头等舱"
            "BUSINESS_CLASS" -> "公务舱"
            "SUPER_ECONOMY_CLASS" -> "超级经济舱"
            else -> "经济舱"
        }
        return buildString {
            append(base)
            if (seatCode.isNotBlank()) {
                append(" ")
                append(seatCode.uppercase(Locale.US))
                append("舱")
            }
        }
    }

    class Factory(
        private val repository: AirTicketRepository,
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Builds this view model with the given repository whatever modelClass is requested.
            return AirTicketFlightDetailViewModel(repository) as T
        }
    }
}
