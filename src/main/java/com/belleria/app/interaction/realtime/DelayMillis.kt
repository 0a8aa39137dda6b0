/*
 * Suspends for the given number of milliseconds through coroutine delay, so cancellation can end
 * the wait early.
 */
package com.belleria.app.interaction.realtime

import kotlinx.coroutines.delay

private suspend fun delayMillis(millis: Long): Unit = delay(millis)
