/*
 * Stand-in for the app's servers, part 5, the agent server (18081), AI voice (18085) and the AI server (18086).
 */
package com.belleria.stubserver

fun agentRoutes(standIn: StandIn) {
}
