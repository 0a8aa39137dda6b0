/*
 * Computes photo-slot counts against a default limit of 18: occupiedSlots feeds remainingSlots,
 * whose result multiPickerMaxItems clamps to 2..18, so 0 remaining still yields 2.
 */
package com.belleria.app.ui.signalpublish

/** 照片条数上限相关计算。 */
internal object SignalPublishPhotoLimits {
    /**
     * Clamps at zero, so 20 occupied out of 18 gives 0, not -2.
     */
    fun remainingSlots(occupiedCount: Int, maxPhotos: Int = 18): Int =
        (maxPhotos - occupiedCount).coerceAtLeast(0)

    /** 已占用名额：取拍照 URI 数与已排除「取消」项的媒体条数中的较大者。 */
    fun occupiedSlots(
        capturedPhotoUriCount: Int,
        mediaItemCountExcludingCancelled: Int,
    ): Int = maxOf(capturedPhotoUriCount, mediaItemCountExcludingCancelled)

    fun overLimitMessage(maxPhotos: Int = 18): String =
        "最多选择${maxPhotos}张照片"

    /** 多选器上限，至少为 2。 */
    fun multiPickerMaxItems(remaining: Int, maxPhotos: Int = 18): Int =
        remaining.coerceIn(2, maxPhotos)
}
