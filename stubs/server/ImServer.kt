/*
 * Stand-in for the app's servers, part 2, IM backend (18082) and the OpenIM server.
 */
package com.belleria.stubserver

fun imRoutes(standIn: StandIn) {
}
