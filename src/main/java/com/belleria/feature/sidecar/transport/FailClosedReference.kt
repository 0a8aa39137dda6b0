/*
 * Exposes failClosed as a String-taking function value bound to this transport.
 */
package com.belleria.feature.sidecar.transport

internal fun SidecarOpenIMRealtimeTransport.failClosedReference(): (String) -> Unit = ::failClosed
