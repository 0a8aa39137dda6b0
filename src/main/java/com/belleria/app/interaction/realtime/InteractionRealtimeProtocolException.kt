/*
 * Raised for protocol violations; IllegalArgumentException handlers also catch it.
 */
package com.belleria.app.interaction.realtime

class InteractionRealtimeProtocolException(message: String) : IllegalArgumentException(message)
