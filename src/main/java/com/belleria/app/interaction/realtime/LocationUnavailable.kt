/*
 * Produces a failed Result, rather than throwing, for when no location coordinator can be used.
 */
package com.belleria.app.interaction.realtime

private suspend fun locationUnavailable(): Result<Unit> =
    Result.failure(IllegalStateException("Location coordinator unavailable"))
