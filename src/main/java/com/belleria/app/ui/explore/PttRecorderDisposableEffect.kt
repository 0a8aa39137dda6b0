/*
 * Returns a dispose handler that calls cancel on the push-to-talk recorder when the effect leaves
 * composition.
 */
package com.belleria.app.ui.explore

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import com.belleria.core.im.media.PttWavRecorder

@Suppress("FunctionNaming")
fun DisposableEffectScope.PttRecorderDisposableEffect(
    pttRecorder: PttWavRecorder,
): DisposableEffectResult =
    onDispose { pttRecorder.cancel() }
