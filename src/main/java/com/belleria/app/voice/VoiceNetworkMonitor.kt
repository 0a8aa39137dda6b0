/*
 * Turns default-network callbacks into a cold Flow of VoiceNetworkState and classes each network
 * by transport. It also supplies a fixed backoff schedule and a 30-second window for resuming a
 * voice session.
 */
package com.belleria.app.voice

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

class VoiceNetworkMonitor(context: Context) {
    private val connectivity = context.getSystemService(ConnectivityManager::class.java)!!

    val states: Flow<VoiceNetworkState> = callbackFlow {
        // Each collector gets its own reducer and callback, so change detection starts fresh per
        // collection, and the callback is unregistered when collection ends.
        val reducer = VoiceNetworkStateReducer()
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                trySend(reducer.available(networkType(network)))
            }

            override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) {
                trySend(reducer.available(networkType(capabilities)))
            }

            override fun onLost(network: Network) {
                trySend(reducer.lost())
            }
        }
        connectivity.registerDefaultNetworkCallback(callback)
        awaitClose { connectivity.unregisterNetworkCallback(callback) }
    }

    /**
     * Falls back to "unknown" when capabilities can't be read, and the reducer compares that like
     * any other type.
     */
    private fun networkType(network: Network): String =
        connectivity.getNetworkCapabilities(network)?.let { networkType(it) } ?: "unknown"

    /**
     * The checks run in order, so a network reporting both Wi-Fi and cellular transport is classed
     * as "wifi".
     */
    private fun networkType(capabilities: NetworkCapabilities): String = when {
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cellular"
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
        else -> "other"
    }
}

fun voiceResumeBackoffMs(): List<Long> = listOf(250L, 500L, 1_000L, 2_000L, 4_000L)
/**
 * Example: a start at 1_000 and now at 31_000 are exactly 30_000 apart and still allowed; 31_001
 * is not.
 */
fun canRetryVoiceResume(startedAtMs: Long, nowMs: Long): Boolean = nowMs - startedAtMs <= 30_000L
