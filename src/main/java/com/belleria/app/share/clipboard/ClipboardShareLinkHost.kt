/*
 * Listens for resume events and, once clipboard detection consent is settled, reads the clipboard,
 * detects a share link and shows a confirm dialog. The dialog's preview loads in the background.
 * State lives in three remembered holders: whether the consent dialog is visible, the confirm
 * dialog state and the current detection. The detection acts as the key that lets a late preview
 * update only the dialog it was loaded for. Finishing clears both dialog holders and records the
 * clipboard text as handled. It also sets the pending link in the store around the open call, then
 * resets it to null.
 */
package com.belleria.app.share.clipboard

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.belleria.core.ui.components.ShareLinkConfirmDialog
import com.belleria.core.ui.components.ShareLinkConfirmDialogState
import kotlinx.coroutines.launch

/**
 * 复制分享链接后回到前台时识别剪贴板：首次询问专项授权；识别到本应用分享链接后弹出确认框，
 * 确认后交给 [onOpenLink] 打开（与外部深链同一路径）。处理过的剪贴板内容不再重复提示。
 */
@Composable
fun ClipboardShareLinkHost(onOpenLink: (String) -> Unit) {
    // When the feature flag is off, the composable returns before any state or lifecycle observer
    // is created, so the clipboard is never read.
    if (!ClipboardShareLinkFeature.ENABLED) return
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val scope = rememberCoroutineScope()
    val showConsent = remember { mutableStateOf(false) }
    val dialogState = remember { mutableStateOf<ShareLinkConfirmDialogState?>(null) }
    // The detection currently on screen. The preview coroutine compares it by equality, and finish
    // reads it to learn what was confirmed or dismissed.
    val detection = remember { mutableStateOf<ClipboardShareLinkDetection?>(null) }

    val detect: () -> Unit = detect@{
        // A dialog that is already showing blocks a new detection, so a resume while it is open
        // does not replace it.
        if (dialogState.value != null) return@detect
        // Returns silently when the reader yields nothing that the detector accepts as a share
        // link.
        val found = ClipboardShareLinkDetector.detect(ClipboardShareLinkReader.readText(context)) ?: return@detect
        detection.value = found
        // The link is stored as pending but not yet confirmed while the dialog is up; finish later
        // overwrites it with the user's choice.
        ClipboardShareLinkStore.pending = PendingInboundClipboardLink(found.normalizedUrl, userConfirmed = false)
        // The dialog opens at once in a loading state with an empty title, and the preview fills
        // it in later.
        dialogState.value = ShareLinkConfirmDialogState(previewTitle = "", loading = true)
        scope.launch {
            val preview = ShareLinkPreviewLoader.load(found.normalizedUrl)
            // The preview is applied only if the same detection is still current. After finish, or
            // after a newer detection, the result is dropped, so a late preview cannot reopen a
            // dismissed dialog.
            if (detection.value == found) {
                dialogState.value = ShareLinkConfirmDialogState(
                    previewTitle = preview.title,
                    previewImageUrl = preview.imageUrl,
                )
            }
        }
    }

    // Clipboard reads happen only in the foreground, on each resume.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                // The consent prompt takes priority. Detection runs on this resume only when the
                // policy says no prompt is needed.
                if (ClipboardShareAccessPolicy.shouldPromptClipboardDetectionConsent()) {
                    showConsent.value = true
                } else {
                    detect()
                }
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // The observer is removed on dispose, and also when lifecycleOwner changes, so an old
        // owner can no longer trigger detect.
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    // onDismissRequest does nothing, so this dialog closes only through its two buttons. Accepting
    // runs detect straight away instead of waiting for the next resume.
    if (showConsent.value) {
        AlertDialog(
            onDismissRequest = {},
            title = { Text(ClipboardShareDetectionConsentCopy.title) },
            text = { Text(ClipboardShareDetectionConsentCopy.message) },
            confirmButton = {
                TextButton(onClick = {
                    showConsent.value = false
                    ClipboardShareDetectionConsentStore.accept()
                    detect()
                }) { Text(ClipboardShareDetectionConsentCopy.confirmText) }
            },
            dismissButton = {
                TextButton(onClick = {
                    showConsent.value = false
                    ClipboardShareDetectionConsentStore.decline()
                }) { Text(ClipboardShareDetectionConsentCopy.dismissText) }
            },
        )
    }

    // Confirming or dismissing both mark the clipboard content handled, so it is not offered again.
    val finish: (Boolean) -> Unit = { confirmed ->
        val found = detection.value
        dialogState.value = null
        detection.value = null
        if (found != null) {
            // The clipboard text is marked handled in both the confirm and the dismiss case.
            ClipboardShareLinkStore.markHandled(found.clipboardText)
            // The pending value carries the user's choice only while onOpenLink runs; the next
            // line resets it to null in both cases.
            ClipboardShareLinkStore.pending = PendingInboundClipboardLink(found.normalizedUrl, userConfirmed = confirmed)
            if (confirmed) onOpenLink(found.normalizedUrl)
            ClipboardShareLinkStore.pending = null
        }
    }
    // Receives the current dialog state, which is null after finish. Both buttons go through
    // finish, which clears that state.
    ShareLinkConfirmDialog(
        current = dialogState.value,
        onConfirm = { finish(true) },
        onDismiss = { finish(false) },
    )
}
