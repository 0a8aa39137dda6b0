/*
 * Stand-in for the app's servers, part 5: the agent's streams and websockets. The AI model, speech to text and LiveKit
 * media are plain stand-ins here: replies are plain text built from what the user sent, ASR hands back no text, and
 * the realtime call hands over no joinable room.
 */
package com.belleria.stubserver

internal fun agentStreamRoutes(standIn: StandIn) {
}
