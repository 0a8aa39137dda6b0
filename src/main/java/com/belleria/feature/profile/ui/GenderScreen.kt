/*
 * Shows a two-option gender picker whose check mark starts from the gender in the profile view
 * model's user info. Tapping the other option sends its API code through updateUserInfo and
 * navigates back when that call's callback runs. genderApiToLabel turns the stored value into a
 * display label, and labelToGenderApi turns a tapped label back into a code. Tapping the option
 * that matches the stored value only navigates back and sends no request.
 */
package com.belleria.feature.profile.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.components.NcSelectionMark
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.profile.ProfileViewModel

@Composable
fun GenderScreen(
    viewModel: ProfileViewModel,
    onNavigateBack: () -> Unit
) {
    val uiState by viewModel.uiState.collectAsState()
    val userInfo = uiState.userInfo
    val serverGender = userInfo?.gender
    // Keyed on serverGender, so the local selection resets whenever the collected user info
    // carries a different gender. It starts as null, showing no mark, when the stored value is
    // missing or unrecognized, for example "x".
    var selectedGender by remember(serverGender) { mutableStateOf(genderApiToLabel(serverGender)) }
    // These labels must equal the labels returned by genderApiToLabel and accepted by
    // labelToGenderApi. Otherwise no option ever shows a mark and taps stop at the null check
    // below.
    val genders = listOf("男", "女")

    Scaffold(
        topBar = {
            NcTopBar(
                title = "修改性别",
                onBack = onNavigateBack,
                backgroundColor = NcColors.white,
                contentColor = NcColors.textPrimary
            )
        },
        containerColor = NcColors.pageBg
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
        ) {
            Spacer(modifier = Modifier.height(12.dp))

            Column(
                modifier = Modifier
                    .background(NcColors.white)
            ) {
                genders.forEachIndexed { index, gender ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(50.dp)
                            .clickable {
                                // Ignores the tap when the label has no code. Both current labels
                                // map, for example "男" to "M".
                                val api = labelToGenderApi(gender) ?: return@clickable
                                // Picking the value already stored on the server just goes back
                                if (gender == genderApiToLabel(serverGender)) {
                                    onNavigateBack()
                                    return@clickable
                                }
                                // Moves the mark right away, before the update finishes, so the
                                // new choice shows while the request is pending.
                                selectedGender = gender
                                // Only the gender argument is non-null. onNavigateBack is the
                                // completion callback, so the screen closes only when the view
                                // model invokes it.
                                viewModel.updateUserInfo(null, null, api, null) {
                                    onNavigateBack()
                                }
                            }
                            .padding(horizontal = 20.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        Text(
                            text = gender,
                            fontSize = 14.sp,
                            color = NcColors.textPrimary
                        )
                        NcSelectionMark(selected = selectedGender == gender)
                    }

                    // Draws a divider between rows but not after the last, so two options give
                    // exactly one divider.
                    if (index < genders.lastIndex) {
                        HorizontalDivider(
                            modifier = Modifier.padding(horizontal = 20.dp),
                            color = NcColors.border1,
                            thickness = 1.dp
                        )
                    }
                }
            }
        }
    }
}

// Maps the server's gender codes ("1"/"M"/"MALE", "2"/"F"/"FEMALE") to a display label
private fun genderApiToLabel(g: String?): String? =
    when (g?.trim()?.uppercase()) {
        "1", "M", "MALE" -> "男"
        "2", "F", "FEMALE" -> "女"
        else -> null
    }

/**
 * Produces only the single-letter codes. A stored "1" is still read as "男", but choosing the other
 * option sends "F".
 */
private fun labelToGenderApi(label: String?): String? =
    when (label) {
        "男" -> "M"
        "女" -> "F"
        else -> null
    }
