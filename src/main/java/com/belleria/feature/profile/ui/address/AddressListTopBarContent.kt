/*
 * Renders the address list top bar with a back action and, for logged-in users only, one text
 * action on the right. In select mode that action opens the editor for a new address. Otherwise it
 * toggles the shared isSetting flag, which the list body also reads to hide its bottom button
 * while managing.
 */
package com.belleria.feature.profile.ui.address

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.SocialDesignTokens
import com.belleria.feature.profile.AddressUiState

class AddressListTopBarContent(
    private val onNavigateBack: () -> Unit,
    private val selectMode: Boolean,
    private val onNavigateToEdit: (String) -> Unit,
    private val uiState: State<AddressUiState>,
    private val isSetting: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
    // TopBar
    NcTopBar(
        title = "地址列表",
        onBackClick = onNavigateBack,
        backgroundColor = NcColors.pageBg,
        contentColor = NcColors.textPrimary,
        actions = {
            if (uiState.value.isLoggedIn) {
                // Select mode offers adding instead of managing, and passes "new" as the id the
                // edit callback receives.
                if (selectMode) {
                    Text(
                        "新增地址",
                        fontSize = 14.sp,
                        color = NcColors.textPrimary,
                        modifier = Modifier
                            .clickable { onNavigateToEdit("new") }
                            .padding(end = 12.dp)
                    )
                } else {
                    // The label, its primary color and the click all follow isSetting, so one tap
                    // enters management and the next leaves it. Writing the MutableState
                    // recomposes every reader of it, the list body included.
                    Text(
                        text = if (isSetting.value) "退出管理" else "管理",
                        fontSize = 14.sp,
                        color = if (isSetting.value) SocialDesignTokens.PRIMARY600 else NcColors.textPrimary,
                        modifier = Modifier
                            .clickable { isSetting.value = !isSetting.value }
                            .padding(end = 12.dp)
                    )
                }
            }
        }
    )
    }
}
