/*
 * Returns true only in the process whose name equals the package name.
 */
@file:JvmName("BelleRiaAppKt")

package com.belleria.app

internal fun shouldStartExternalAudioDuckingMonitor(packageName: String, processName: String): Boolean =
    packageName == processName
