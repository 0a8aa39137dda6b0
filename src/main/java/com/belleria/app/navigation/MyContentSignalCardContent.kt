/*
 * Renders one signal from the member's own content list as a SignalListCard, using the nickname,
 * avatar and viewer id fixed at construction.
 */
package com.belleria.app.navigation

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.belleria.app.ui.signalpublish.SignalListCard
import com.belleria.core.network.api.SenseNetSignalDto

internal class MyContentSignalCardContent(
    private val listSelfNick: String?,
    private val listSelfAvatar: String?,
    private val myContentViewerMid: String?,
) : @Composable (SenseNetSignalDto, () -> Unit, () -> Unit) -> Unit {
    @Composable
    override fun invoke(signal: SenseNetSignalDto, onOpen: () -> Unit, onDelete: () -> Unit) {
        // A null viewer mid is passed as an empty string, and only open and delete are wired, so
        // comment, member and like taps do nothing here.
        SignalListCard(
            signal = signal,
            profileName = listSelfNick,
            profileAvatar = listSelfAvatar,
            currentMemberId = myContentViewerMid.orEmpty(),
            onOpenDetail = onOpen,
            onOpenComments = {},
            onMemberClick = {},
            onLike = {},
            onDelete = onDelete,
            horizontalGuttersEnabled = true,
        )
    }
}
