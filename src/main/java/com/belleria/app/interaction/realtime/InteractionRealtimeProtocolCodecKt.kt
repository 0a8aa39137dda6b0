/*
 * Endpoint path plus the protocol name and version the codec stamps and checks.
 */
package com.belleria.app.interaction.realtime

const val INTERACTION_REALTIME_PATH = "/agent/v1/interaction/realtime"
const val INTERACTION_REALTIME_PROTOCOL = "interaction.realtime"
const val INTERACTION_REALTIME_PROTOCOL_VERSION = 1
