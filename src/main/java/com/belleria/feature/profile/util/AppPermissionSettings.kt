/*
 * Opens the system screen that lists this app's permissions and falls back to the app details
 * settings page when no attempt starts an activity. Candidate permission-controller packages are
 * tried in order: first the package the platform reports (Android 11 and later, read by
 * reflection), then a fixed list, with duplicates removed. After the candidates, an intent with no
 * package is tried. Each launch attempt checks that the intent resolves first and turns
 * ActivityNotFoundException or SecurityException into false, so the next attempt still runs.
 */
package com.belleria.feature.profile.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings

private const val ACTION_MANAGE_APP_PERMISSIONS = "android.intent.action.MANAGE_APP_PERMISSIONS"
private const val EXTRA_PACKAGE_NAME = "android.intent.extra.PACKAGE_NAME"

/**
 * These are tried after the package the platform reports, in this order.
 */
private val PERMISSION_CONTROLLER_PACKAGES = listOf(
    "com.google.android.permissioncontroller",
    "com.android.permissioncontroller",
    "com.android.packageinstaller",
)

/**
 * Opens the system "App permissions" screen for this app, falling back to the app details settings.
 */
fun openAppPermissionSettings(context: Context) {
    if (tryOpenManageAppPermissions(context)) return
    openApplicationDetailsSettings(context)
}

private fun tryOpenManageAppPermissions(context: Context): Boolean {
    val candidates = buildList {
        resolvePermissionControllerPackageName(context)?.let { add(it) }
        addAll(PERMISSION_CONTROLLER_PACKAGES)
    }.distinct().filter { it.isNotBlank() }

    for (pkg in candidates) {
        if (launchManageAppPermissions(context, pkg)) return true
    }
    // This is the last resort: with no package set, any handler of the action may resolve.
    return launchManageAppPermissions(context, null)
}

private fun resolvePermissionControllerPackageName(context: Context): String? {
    // Below R this returns null, so only the fixed list is tried.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return null
    return runCatching {
        // Any reflection failure becomes null through runCatching.
        val method = PackageManager::class.java.getMethod("getPermissionControllerPackageName")
        method.invoke(context.packageManager) as? String
    }.getOrNull()?.takeIf { it.isNotBlank() }
}

private fun launchManageAppPermissions(
    context: Context,
    targetPackage: String?,
): Boolean {
    return try {
        val intent = Intent(ACTION_MANAGE_APP_PERMISSIONS).apply {
            if (!targetPackage.isNullOrBlank()) {
                `package` = targetPackage
            }
            putExtra(EXTRA_PACKAGE_NAME, context.packageName)
            // NEW_TASK is needed because the context may not be an Activity.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // A false result here lets the caller move on to the next candidate without an exception.
        if (intent.resolveActivity(context.packageManager) == null) {
            false
        } else {
            context.startActivity(intent)
            true
        }
    } catch (_: ActivityNotFoundException) {
        false
    } catch (_: SecurityException) {
        false
    }
}

private fun openApplicationDetailsSettings(context: Context) {
    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
        data = Uri.fromParts("package", context.packageName, null)
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    // There is no resolve check or catch here, so a failure reaches the caller of
    // openAppPermissionSettings.
    context.startActivity(intent)
}
