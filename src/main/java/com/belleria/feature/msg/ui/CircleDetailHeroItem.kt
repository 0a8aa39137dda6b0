/*
 * Wraps CircleDetailHero as a lazy list item, passing it the title, circle detail, loading flag
 * and activity text.
 */
package com.belleria.feature.msg.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.belleria.core.im.backend.message.CircleDetailInfo
import com.belleria.feature.msg.CircleDetailViewModelState

internal class CircleDetailHeroItem(
    private val displayTitle: String,
    private val groupId: String,
    private val detail: CircleDetailInfo?,
    private val activityStat: String?,
    private val vmState: State<CircleDetailViewModelState>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The group id is trimmed before use as a fallback, and a null activity stat becomes an
        // empty string, so the hero always receives non-null text.
        CircleDetailHero(
            title = displayTitle,
            fallbackGroupId = groupId.trim(),
            detail = detail,
            loading = vmState.value.loading,
            activityText = activityStat.orEmpty(),
        )
    }
}
