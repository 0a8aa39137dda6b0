/*
 * Stand-in for the app's servers, part 3, the mall (main server, 18080).
 */
package com.belleria.stubserver

fun mallRoutes(standIn: StandIn) {
}
