/*
 * Keeps one shared flight detail context in memory: set replaces it, clear drops it, and update
 * transforms it, starting from a default context when none is held.
 */
package com.belleria.feature.airTicket

object AirTicketFlightDetailSession {
    private var current: AirTicketFlightDetailContext? = null

    fun currentOrDefault(): AirTicketFlightDetailContext = current ?: AirTicketFlightDetailContext()

    fun set(context: AirTicketFlightDetailContext) {
        current = context
    }

    fun update(transform: (AirTicketFlightDetailContext) -> AirTicketFlightDetailContext) {
        current = transform(currentOrDefault())
    }

    fun clear() {
        current = null
    }
}
