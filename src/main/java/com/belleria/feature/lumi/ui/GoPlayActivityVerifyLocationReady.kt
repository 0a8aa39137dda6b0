package com.belleria.feature.lumi.ui

import kotlinx.coroutines.CoroutineScope

/** 定位就绪后在协程中执行的挂起动作 */
internal fun goPlayActivityVerifyLocationReady(
    onLocationReady: suspend () -> Unit,
): suspend CoroutineScope.() -> Unit = {
    onLocationReady()
}
