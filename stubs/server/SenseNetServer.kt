/*
 * Stand-in for the app's servers, part 4, SenseNet (18083).
 */
package com.belleria.stubserver

fun senseNetRoutes(standIn: StandIn) {
}
