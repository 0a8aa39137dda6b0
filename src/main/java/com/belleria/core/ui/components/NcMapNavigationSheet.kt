/*
 * Turns a coordinate and place label into map-app launches, and shows a bottom sheet for picking
 * among installed map apps. resolveInstalledMapNavigationOptions probes a fixed list of map
 * packages with intent resolution, and prepareMapNavigation uses that list to decide what happens.
 * With one match it opens that app directly, with several it hands the list to the caller, and
 * with none it falls back to a system chooser or a plain geo intent. The caller shows
 * NcMapNavigationSheet with that list and routes the pick back through openMapNavigationOption.
 * Every launch path builds its URI from the same latitude, longitude and label.
 */
package com.belleria.core.ui.components

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.interaction.debouncedClickable
import com.belleria.core.ui.theme.NcColors

/**
 * Compared by equality in three places to give this one package a second, app-specific URI scheme
 * on top of the shared geo URI.
 */
private const val AMAP_PACKAGE = "com.autonavi.minimap"

/**
 * Declaration order does not matter to callers, because resolveInstalledMapNavigationOptions
 * re-sorts the filtered result by label.
 */
private val KNOWN_MAP_PACKAGE_CANDIDATES: List<NcMapNavigationOption> = listOf(
    NcMapNavigationOption(packageName = AMAP_PACKAGE, label = "高德地图"),
    NcMapNavigationOption(packageName = "com.baidu.BaiduMap", label = "百度地图"),
    NcMapNavigationOption(packageName = "com.tencent.map", label = "腾讯地图"),
    NcMapNavigationOption(packageName = "com.google.android.apps.maps", label = "Google 地图")
)

/**
 * Places the label inside the q parameter after the coordinates, so latitude 31.2, longitude 121.5
 * and label "Park" give geo:31.2,121.5?q=31.2,121.5(Park).
 */
fun buildActivityGeoUri(latitude: Double, longitude: Double, label: String): Uri {
    // A blank or whitespace-only label is replaced by a fixed default, so the parenthesised part
    // of the query is never empty.
    val safeLabel = label.trim().ifBlank { "活动地点" }
    val query = Uri.encode(safeLabel)
    return Uri.parse("geo:$latitude,$longitude?q=$latitude,$longitude($query)")
}

/**
 * Returns only candidates that some activity can resolve. The list is sorted by lower-cased label,
 * which affects Latin letters only, so an empty list means no known map app was found.
 */
fun resolveInstalledMapNavigationOptions(
    context: Context,
    latitude: Double,
    longitude: Double,
    label: String
): List<NcMapNavigationOption> {
    return KNOWN_MAP_PACKAGE_CANDIDATES.filter { option ->
        isMapPackageLaunchable(
            context = context,
            packageName = option.packageName,
            latitude = latitude,
            longitude = longitude,
            label = label
        )
    }.sortedBy { it.label.lowercase() }
}

/**
 * Probes with resolveActivity instead of launching, so nothing starts and no exception is thrown
 * during filtering.
 */
private fun isMapPackageLaunchable(
    context: Context,
    packageName: String,
    latitude: Double,
    longitude: Double,
    label: String
): Boolean {
    val packageManager = context.packageManager
    val geoIntent = Intent(
        Intent.ACTION_VIEW,
        buildActivityGeoUri(latitude, longitude, label)
    ).setPackage(packageName)
    if (geoIntent.resolveActivity(packageManager) != null) return true

    // A package counts as launchable if either the geo intent or its own viewMap intent resolves,
    // matching the two attempts openActivityInAmap makes.
    if (packageName == AMAP_PACKAGE) {
        val amapIntent = buildAmapViewMapIntent(latitude, longitude, label).setPackage(AMAP_PACKAGE)
        if (amapIntent.resolveActivity(packageManager) != null) return true
    }
    return false
}

/**
 * Sends the special package to its own scheme, which can fall back to geo, and sends every other
 * package straight to the geo URI.
 */
fun openMapNavigationOption(
    context: Context,
    option: NcMapNavigationOption,
    latitude: Double,
    longitude: Double,
    label: String
) {
    if (option.packageName == AMAP_PACKAGE) {
        openActivityInAmap(context, latitude, longitude, label)
    } else {
        openActivityInGeoPackage(context, option.packageName, latitude, longitude, label)
    }
}

/**
 * 仅一个地图可用时直接打开并调用 [onOpenDirectly]；多个时调用 [onShowChooser]；
 * 都不可用时尝试系统选择器或 geo intent，成功打开则调用 [onOpenDirectly]。
 */
fun prepareMapNavigation(
    context: Context,
    latitude: Double,
    longitude: Double,
    label: String,
    onOpenDirectly: () -> Unit,
    onShowChooser: (List<NcMapNavigationOption>) -> Unit
) {
    val options = resolveInstalledMapNavigationOptions(context, latitude, longitude, label)
    when {
        options.size == 1 -> {
            openMapNavigationOption(context, options.first(), latitude, longitude, label)
            onOpenDirectly()
        }
        // The chooser callback only receives the list; nothing is opened here, and the caller is
        // expected to show NcMapNavigationSheet.
        options.size > 1 -> onShowChooser(options)
        else -> {
            // The || short-circuits, so the plain geo intent is tried only when the chooser launch
            // throws ActivityNotFoundException.
            if (openActivityInExternalMapChooser(context, latitude, longitude, label)
                || openActivityInSystemGeoIntent(context, latitude, longitude, label)
            ) {
                onOpenDirectly()
            }
        }
    }
}

/**
 * Uri.Builder encodes each query value, so labels with spaces or non-ASCII text stay intact. The
 * coordinates go through Double.toString, for example 31.2 becomes "31.2".
 */
private fun buildAmapViewMapIntent(
    latitude: Double,
    longitude: Double,
    label: String
): Intent {
    val safeLabel = label.trim().ifBlank { "活动地点" }
    val amapUri = Uri.Builder()
        .scheme("androidamap")
        .authority("viewMap")
        .appendQueryParameter("sourceApplication", "BelleRia")
        .appendQueryParameter("poiname", safeLabel)
        .appendQueryParameter("lat", latitude.toString())
        .appendQueryParameter("lon", longitude.toString())
        .appendQueryParameter("dev", "0")
        .build()
    return Intent(Intent.ACTION_VIEW, amapUri)
}

/** 优先高德 androidamap；未装则回退 geo。 */
fun openActivityInAmap(
    context: Context,
    latitude: Double,
    longitude: Double,
    label: String
) {
    // Pinning the package makes startActivity throw rather than show a disambiguation dialog when
    // that app cannot handle the scheme.
    val intent = buildAmapViewMapIntent(latitude, longitude, label).setPackage(AMAP_PACKAGE)
    try {
        context.startActivity(intent)
    } catch (_: ActivityNotFoundException) {
        // The retry uses the same package with the geo URI, so a missing app ends in the toast
        // from openActivityInGeoPackage instead of a crash.
        openActivityInGeoPackage(context, AMAP_PACKAGE, latitude, longitude, label)
    }
}

/**
 * Reports failure only through a toast and returns nothing, unlike the Boolean-returning fallbacks
 * below.
 */
fun openActivityInGeoPackage(
    context: Context,
    packageName: String,
    latitude: Double,
    longitude: Double,
    label: String
) {
    val intent = Intent(
        Intent.ACTION_VIEW,
        buildActivityGeoUri(latitude, longitude, label)
    ).setPackage(packageName)
    try {
        context.startActivity(intent)
    } catch (_: ActivityNotFoundException) {
        Toast.makeText(context, "无法打开地图应用", Toast.LENGTH_SHORT).show()
    }
}

/**
 * No package is set, so the system lists every activity that accepts the geo URI. The function
 * returns false only when startActivity throws ActivityNotFoundException.
 */
fun openActivityInExternalMapChooser(
    context: Context,
    latitude: Double,
    longitude: Double,
    label: String
): Boolean {
    val geoIntent = Intent(
        Intent.ACTION_VIEW,
        buildActivityGeoUri(latitude, longitude, label)
    )
    return try {
        context.startActivity(Intent.createChooser(geoIntent, "选择地图"))
        true
    } catch (_: ActivityNotFoundException) {
        false
    }
}

/**
 * Used as the final fallback, so it shows the failure toast and also returns false, and
 * prepareMapNavigation then skips onOpenDirectly.
 */
fun openActivityInSystemGeoIntent(
    context: Context,
    latitude: Double,
    longitude: Double,
    label: String
): Boolean {
    val intent = Intent(
        Intent.ACTION_VIEW,
        buildActivityGeoUri(latitude, longitude, label)
    )
    return try {
        context.startActivity(intent)
        true
    } catch (_: ActivityNotFoundException) {
        Toast.makeText(context, "无法打开地图应用", Toast.LENGTH_SHORT).show()
        false
    }
}

/**
 * 多方案地图选择（底部弹窗）。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NcMapNavigationSheet(
    visible: Boolean,
    onDismissRequest: () -> Unit,
    options: List<NcMapNavigationOption>,
    onOptionSelected: (NcMapNavigationOption) -> Unit,
    modifier: Modifier = Modifier,
    title: String = "选择地图"
) {
    // Returns early without composing the sheet, so an empty options list never shows a sheet with
    // only a title.
    if (!visible || options.isEmpty()) return

    // skipPartiallyExpanded makes the sheet open straight to its full height, because the short
    // list has no use for a half-expanded state.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    ModalBottomSheet(
        onDismissRequest = onDismissRequest,
        modifier = modifier,
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp),
        containerColor = NcColors.White,
        scrimColor = Color(0x66000000)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(bottom = 8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = title,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 4.dp, bottom = 8.dp),
                color = Color(0xFF64748B),
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center
            )
            // Dividers are drawn only before the second and later rows, so n options produce n−1
            // separators.
            options.forEachIndexed { index, option ->
                if (index > 0) {
                    HorizontalDivider(
                        thickness = 1.dp,
                        color = Color(0xFFE2E8F0)
                    )
                }
                // The pick is reported before the dismiss request, so the caller can launch the
                // app and then hide the sheet in that order.
                NcMapNavigationSheetOption(
                    title = option.label,
                    onClick = {
                        onOptionSelected(option)
                        onDismissRequest()
                    }
                )
            }
        }
    }
}

/**
 * The debounced click on the full-width box makes the whole row tappable and guards against repeat
 * taps launching the app more than once.
 */
@Composable
private fun NcMapNavigationSheetOption(title: String, onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .debouncedClickable(onClick = onClick)
            .padding(horizontal = 8.dp, vertical = 16.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = title,
            color = Color(0xFF0F172A),
            fontSize = 16.sp,
            textAlign = TextAlign.Center
        )
    }
}
