/*
 * Equality compares the content array by reference, not by its bytes.
 */
package com.belleria.feature.sidecar.transport

data class OpenIMFragment(val id: String, val content: ByteArray)
