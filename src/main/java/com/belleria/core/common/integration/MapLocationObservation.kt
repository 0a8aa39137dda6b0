/*
 * Holds either a usable location reading or the reason why no reading could be provided.
 */
package com.belleria.core.common.integration

sealed interface MapLocationObservation {
    data class Available(val reading: MapLocationReading) : MapLocationObservation
    data class Unavailable(val reason: MapLocationUnavailableReason) : MapLocationObservation
}
