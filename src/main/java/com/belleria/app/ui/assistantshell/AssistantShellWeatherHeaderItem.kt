/*
 * Renders the weather title as one lazy-list item. It combines the plain header state with three
 * State holders. Reading their value inside the composable makes the item recompose when any of
 * them changes.
 */
package com.belleria.app.ui.assistantshell

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.belleria.feature.sidecar.weather.AssistantShellWeatherFailure
import com.belleria.feature.sidecar.weather.AssistantShellWeatherSnapshot

/** 天气 Header：显示加载、错误 / 定位不可用状态。 */
private class AssistantShellWeatherHeaderItem(
    private val weatherHeaderState: AssistantShellWeatherHeaderState,
    private val weatherSnapshot: State<AssistantShellWeatherSnapshot?>,
    private val weatherLoading: State<Boolean>,
    private val weatherFailure: State<AssistantShellWeatherFailure?>,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // The fixed 44 dp height keeps the header the same size across its loading, error and
        // content states. The 72 dp side padding leaves the title the full width minus 144 dp.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                // 限制天气长标题宽度。
                .padding(horizontal = 72.dp)
                .padding(
                    top = 4.dp,
                    bottom = 8.dp,
                )
                .height(44.dp),
            contentAlignment = Alignment.Center,
        ) {
            // isLoading is true while either the weather is loading or the header is still
            // locating. The failure is passed through even when location is unavailable.
            OverviewWeatherTitle(
                cityName = weatherHeaderState.cityName,
                snapshot = weatherSnapshot.value.takeIf {
                    // The snapshot is withheld whenever locationUnavailable is set, so no earlier
                    // weather shows beside the unavailable state.
                    weatherHeaderState.locationUnavailable == null
                },
                isLoading = weatherLoading.value || weatherHeaderState.locating,
                failure = weatherFailure.value,
                locationUnavailable = weatherHeaderState.locationUnavailable,
                onRetry = weatherHeaderState.onRetry,
            )
        }
    }
}
