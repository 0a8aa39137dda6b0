package com.belleria.core.im.backend.message

/**
 * 二维码生成结果
 *
 * @property imageBase64 二维码图片 的Base64编码
 */
data class MemberQrcode(
    val imageBase64: String,
)
