/*
 * Stand-in for the app's servers, part 6, membership, wallet, flights, merchant (main server, 18080) and watch data (wearable, 18084).
 */
package com.belleria.stubserver

fun moneyRoutes(standIn: StandIn) {
}
