/*
 * Fixed title, message and button labels for the prompt that asks the user to allow clipboard
 * share-link detection.
 */
package com.belleria.app.share.clipboard

/** 剪贴板分享链接识别专项授权文案。 */
object ClipboardShareDetectionConsentCopy {
    const val title = "剪贴板识别授权"
    const val message =
        "当您复制含有本应用分享链接的内容并打开 App 时，我们会在前台读取剪贴板以识别分享口令，" +
            "并在您确认后打开对应页面。我们不会读取与本应用无关的内容。"
    const val confirmText = "允许"
    const val dismissText = "暂不"
}
