/*
 * Names the two lifecycle moments that can trigger a client info report.
 */
package com.belleria.app.telemetry

enum class ClientInfoEvent {
    COLD_START,
    FOREGROUND,
}
