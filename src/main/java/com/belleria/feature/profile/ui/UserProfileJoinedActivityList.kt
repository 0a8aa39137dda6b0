/*
 * Renders one joined-activity card, picked by index, with vertical padding set by its position in
 * the list.
 */
package com.belleria.feature.profile.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.belleria.feature.profile.UserProfileJoinedActivityItem

/** One grid row of the joined-activity list, for the activity at [index]. */
@Composable
internal fun UserProfileJoinedActivityList(
    activities: List<UserProfileJoinedActivityItem>,
    index: Int,
    onNavigateToJoinedActivity: (String) -> Unit,
) {
    // index must lie within activities, or this lookup throws.
    val activity = activities[index]
    // The click lambda is remembered per callback and activity. The first row gets 8dp top padding
    // and the last row gets 12dp bottom padding, with 6dp otherwise, so a single-item list gets
    // 8dp top and 12dp bottom.
    UserProfileJoinedActivityCard(
        activity = activity,
        onListen = remember(onNavigateToJoinedActivity, activity) {
            { onNavigateToJoinedActivity(activity.activityId) }
        },
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = 16.dp,
                top = if (index == 0) 8.dp else 6.dp,
                end = 16.dp,
                bottom = if (index == activities.lastIndex) 12.dp else 6.dp
            ),
    )
}
