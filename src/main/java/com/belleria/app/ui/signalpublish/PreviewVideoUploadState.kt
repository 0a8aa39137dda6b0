/*
 * Preview video upload state: a step out of a total (two by default), or a failure message.
 */
package com.belleria.app.ui.signalpublish

/** 预览视频上传状态：默认分两步上传。 */
sealed class PreviewVideoUploadState {
    data class Uploading(val step: Int, val total: Int = 2) : PreviewVideoUploadState()
    data class Failed(val message: String) : PreviewVideoUploadState()
}
