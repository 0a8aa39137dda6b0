/*
 * Outcome of stopping a push-to-talk recording: a saved file, a rejection reason, or an error.
 */
package com.belleria.core.im.media

import java.io.File

sealed class PttStopResult {
    data class Success(val file: File) : PttStopResult()
    object TooShort : PttStopResult()
    object Silent : PttStopResult()
    data class Error(val reason: String) : PttStopResult()
}
