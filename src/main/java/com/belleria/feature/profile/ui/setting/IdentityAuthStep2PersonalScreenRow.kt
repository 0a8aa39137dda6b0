/*
 * Draws a bottom bar with a Back button and a Submit button for a form whose values live in
 * MutableState objects passed in by the caller. An instance is itself a composable lambda, and
 * invoke() builds the row. Back calls onNavigateBack directly. Submit launches a coroutine in the
 * caller's scope that hands the two callbacks and every form state to SubmitPersonalAuthAction. A
 * local flag blocks repeat taps until that coroutine's job ends.
 */
package com.belleria.feature.profile.ui.setting

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.SocialDesignTokens
import com.belleria.feature.profile.IdentityAuthOcrResult
import com.belleria.feature.profile.IdentityAuthPersonalSubmitPayload
import com.belleria.feature.profile.IdentityAuthSubmitResult

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class IdentityAuthStep2PersonalScreenRow(
    private val onNavigateBack: () -> Unit,
    private val scope: CoroutineScope,
    private val onSubmitPersonalAuth: suspend (IdentityAuthPersonalSubmitPayload) -> IdentityAuthSubmitResult,
    private val onSubmit: () -> Unit,
    private val frontObjectKey: MutableState<String>,
    private val backObjectKey: MutableState<String>,
    private val frontImageUrl: MutableState<String>,
    private val backImageUrl: MutableState<String>,
    private val name: MutableState<String>,
    private val idCard: MutableState<String>,
    private val isLongTerm: MutableState<Boolean>,
    private val expiryDate: MutableState<String>,
    private val isAgreed: MutableState<Boolean>,
    private val ocrResult: MutableState<IdentityAuthOcrResult?>
) : @Composable () -> Unit {

    // Bottom bar: a "back" button (weight 1) and a "submit" button (weight 2).
    @Composable
    override fun invoke() {
        // The flag is kept with remember, so it survives recomposition but starts again as false
        // when this bar leaves and re-enters composition.
        var submitting by remember { mutableStateOf(false) }
        // Background comes before the paddings, so the page colour also fills the padded area and
        // the navigation-bar inset that navigationBarsPadding adds inside it.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(NcColors.pageBg)
                .padding(horizontal = 20.dp, vertical = 16.dp)
                .navigationBarsPadding(),
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The weights split the width left after 40dp of horizontal padding and the 12dp gap.
            // For example, a 352dp row leaves 300dp, giving Back 100dp and Submit 200dp.
            Button(
                onClick = onNavigateBack,
                modifier = Modifier
                    .weight(1f)
                    .height(50.dp),
                shape = RoundedCornerShape(25.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = SocialDesignTokens.PRIMARY50,
                    contentColor = SocialDesignTokens.PRIMARY600
                )
            ) {
                Text("Back")
            }
            // This button is not disabled while a submission runs. The flag check inside onClick
            // is the only thing that stops repeat submissions.
            Button(
                onClick = onClick@{
                    // Taps while a submission runs are ignored.
                    if (submitting) return@onClick
                    // The flag is set before launch, so a second tap landing before the coroutine
                    // starts already sees true.
                    submitting = true
                    // The completion handler runs however the job ends, whether it returns
                    // normally, throws, or is cancelled along with the caller's scope, so the flag
                    // is always cleared afterwards.
                    scope.launch {
                        // The form is checked and submitted by SubmitPersonalAuthAction; onSubmit
                        // runs only when the result reports success. The state values are read
                        // when the coroutine starts, not when the screen was composed.
                        SubmitPersonalAuthAction(
                            onSubmitPersonalAuth, onSubmit, frontObjectKey, backObjectKey, frontImageUrl, backImageUrl,
                            name, idCard, isLongTerm, expiryDate, isAgreed, ocrResult
                        ).submit()
                    }.invokeOnCompletion { submitting = false }
                },
                modifier = Modifier
                    .weight(2f)
                    .height(50.dp),
                shape = RoundedCornerShape(25.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = SocialDesignTokens.PRIMARY600
                )
            ) {
                Text("Submit")
            }
        }
    }
}
