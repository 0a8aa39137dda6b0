/*
 * Checks a location reading against an age limit and an accuracy limit. It returns the first
 * reason the reading fails, or null when the reading can be used. Age is checked before accuracy,
 * so a reading that is both old and imprecise reports LOCATION_STALE.
 */
package com.belleria.core.common.integration

data class MapLocationPolicy(
    val maxAgeMs: Long,
    val maxAccuracyMeters: Float,
) {
    init {
        // Both limits must be positive. Zero, negative or non-finite values make the constructor
        // throw IllegalArgumentException.
        require(maxAgeMs > 0L)
        require(maxAccuracyMeters.isFinite() && maxAccuracyMeters > 0f)
    }

    fun rejectionReason(
        capturedAtMs: Long,
        accuracyMeters: Float?,
        nowMs: Long,
    ): MapLocationUnavailableReason? {
        // Readings up to one minute in the future are tolerated to allow for clock skew.
        if (capturedAtMs <= 0L || capturedAtMs > 60_000L + nowMs || nowMs - capturedAtMs > maxAgeMs) {
            return MapLocationUnavailableReason.LOCATION_STALE
        }
        // A null accuracy counts as acceptable. Only a reported value that is non-finite, negative
        // or above the limit is rejected.
        if (
            accuracyMeters != null &&
            (!accuracyMeters.isFinite() || accuracyMeters < 0f || accuracyMeters > maxAccuracyMeters)
        ) {
            return MapLocationUnavailableReason.ACCURACY_INSUFFICIENT
        }
        return null
    }

    companion object {
        /**
         * Under this policy, a reading taken 20 s ago is stale, and one with 70 m accuracy is too
         * coarse.
         */
        val MapView = MapLocationPolicy(maxAgeMs = 15_000L, maxAccuracyMeters = 60f)
    }
}
