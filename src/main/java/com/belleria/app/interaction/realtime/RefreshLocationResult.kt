/*
 * Exposes the runtime's location refresh as a Result, which the environment refresh handler
 * reports as success or failure.
 */
package com.belleria.app.interaction.realtime

internal suspend fun InteractionRealtimeRuntime.refreshLocationResult(): Result<Unit> =
    refreshLocation()
