/*
 * Saves the current poster URL to the gallery from a coroutine, setting the shared loading flag
 * while the save runs. On success it closes the poster popup and shows a success prompt.
 */
package com.belleria.feature.activity.ui.inviteUser

import android.content.Context

import androidx.compose.runtime.MutableState

import com.belleria.core.ui.components.NcWeakPrompt

internal suspend fun saveInviteImageAndPrompt(
    context: Context,
    actionLoading: MutableState<Boolean>,
    generatedPosterUrl: MutableState<String>,
    showPosterPopup: MutableState<Boolean>,
) {
    actionLoading.value = true
    val posterUrl = generatedPosterUrl.value
    val posterResult = saveInviteImageToGallery(context, posterUrl)
    actionLoading.value = false

    if (posterResult.isSuccess) {
        showPosterPopup.value = false
        NcWeakPrompt.show("图片保存成功")
    } else {
        // On failure the popup stays open and the exception's message is shown, or fixed text when
        // there is none.
        val message = posterResult.exceptionOrNull()?.message ?: "图片保存失败，请稍后重试"
        NcWeakPrompt.show(message)
    }
}
