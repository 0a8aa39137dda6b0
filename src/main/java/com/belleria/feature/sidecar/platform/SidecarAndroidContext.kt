/*
 * Holds a process-wide application context that must be installed before requireContext is called;
 * until then requireContext throws IllegalStateException.
 */
package com.belleria.feature.sidecar.platform

import android.content.Context

object SidecarAndroidContext {
  @Volatile
  var appContext: Context? = null

  fun install(context: Context) {
    appContext = context.applicationContext
  }

  fun requireContext(): Context {
    return appContext ?: error("SidecarAndroidContext 未初始化，请在 Application.onCreate 调用 install()")
  }
}
