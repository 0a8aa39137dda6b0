/*
 * Asks the version API whether a newer build exists for the current version and device brand, and
 * turns the reply into an UpdateInfo. The delivery type, download URL and market link are all
 * derived from that one reply. A failed or empty reply becomes a no-update result that keeps the
 * current version.
 */
package com.belleria.app

import android.util.Log
import kotlin.coroutines.cancellation.CancellationException
import com.belleria.app.ota.StoreUpdateLinks
import com.belleria.core.common.integration.UpdateDeliveryType
import com.belleria.core.common.integration.UpdateInfo
import com.belleria.core.common.integration.VersionManager

private const val TAG = "OtaUpdate"

internal suspend fun AppGraph.checkForUpdate(current: String): UpdateInfo {
    val deviceModels = StoreUpdateLinks.resolveDeviceBrand()
    Log.d(TAG, "updateChecker: current=$current deviceModels=$deviceModels")
    // A non-null debug result returns before any network call is made.
    buildLocalDebugUpdateInfo(current, deviceModels)?.let {
        Log.d(TAG, "updateChecker: using LOCAL_DEBUG hasUpdate=${it.hasUpdate} latest=${it.latestVersion}")
        return it
    }
    val resp = runCatching {
        versionApiService.findNewVersion(2, current, deviceModels)
    }.onFailure { if (it is CancellationException) throw it }.getOrNull()
    Log.d(TAG, "updateChecker: API envelope=${resp != null} success=${resp?.isSuccess} data=${resp?.data != null}")
    if (resp == null || !resp.isSuccess || resp.data == null) {
        Log.d(TAG, "updateChecker: no update (envelope fail or no data)")
        return UpdateInfo(false, false, current, "", "", UpdateDeliveryType.FULL_APK)
    }
    val data = resp.data
    val latest = data?.version
    // hasUpdate comes only from comparing versions.
    val serverHasUpdate = VersionManager.isNewerVersion(latest, current)
    val pack = data?.installPack?.trim().orEmpty()
    val marketUrl = StoreUpdateLinks.resolveMarketUrl(deviceModels).orEmpty()
    // Order matters: updateModel 2 forces MARKET even when a pack is present. Otherwise a
    // non-blank pack wins, then a market link, else FULL_APK; for example, blank pack and blank
    // link give FULL_APK with the default package.
    val type = when {
        data?.updateModel == 2 -> UpdateDeliveryType.MARKET
        pack.isNotBlank() -> UpdateDeliveryType.FULL_APK
        marketUrl.isNotBlank() -> UpdateDeliveryType.MARKET
        else -> UpdateDeliveryType.FULL_APK
    }
    // Full APK delivery falls back to the default package when the server sends none
    val downloadUrl = when (type) {
        UpdateDeliveryType.FULL_APK -> pack.ifBlank { "https://downloads.example/package/app.apk" }
        else -> ""
    }
    Log.d(TAG, "updateChecker: server hasUpdate=$serverHasUpdate latest=$latest deliveryType=$type installPackLen=${pack.length}")
    return UpdateInfo(
        serverHasUpdate,
        data?.type == 1,
        latest.orEmpty().ifBlank { current },
        downloadUrl,
        data?.content.orEmpty(),
        type,
        marketUrl,
    )
}
