/*
 * Adapts a key function over AirTicketChangeFlight into an index-based lookup on the given flight
 * list.
 */
package com.belleria.feature.airTicket.ui

import com.belleria.feature.airTicket.AirTicketChangeFlight

internal class FlightItemKeyAdapter(
    private val key: (AirTicketChangeFlight) -> Any?,
    private val items: List<AirTicketChangeFlight>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? =
        key(items[index])
}
