/*
 * Builds the text that is copied for sharing. It joins the emoji for the content type, the trimmed
 * title cut to 20 characters, the share URL, and a call to action that includes the brand name.
 * compose throws IllegalArgumentException when the shareUrl is blank.
 */
package com.belleria.core.network.share

object ShareCopyTextComposer {
    private const val TITLE_MAX = 20

    private const val CTA_TEMPLATE = "复制整段，打开【%s】App 查看"

    /**
     * The when covers every enum value, so adding a ShareH5ContentType value makes this fail to
     * compile until a branch is added.
     */
    fun emojiFor(contentType: ShareH5ContentType): String = when (contentType) {
        ShareH5ContentType.SIGNAL -> ""
        ShareH5ContentType.ACTIVITY -> ""
        ShareH5ContentType.BOUNTY -> ""
        ShareH5ContentType.LIFE -> ""
        ShareH5ContentType.LIFE_COMMODITY -> ""
        ShareH5ContentType.CIRCLE -> ""
        ShareH5ContentType.MEMBER -> ""
        ShareH5ContentType.PROBE -> ""
        ShareH5ContentType.COMMODITY -> ""
    }

    fun truncateTitle(text: String, maxLen: Int = TITLE_MAX): String {
        val trimmed = text.trim()
        // A 25-character title keeps its first 20 characters, while a title of 20 characters or
        // fewer is returned whole.
        if (trimmed.length <= maxLen) return trimmed
        return trimmed.take(maxLen) + ""
    }

    fun compose(input: ShareCopyTextInput): String {
        val shareUrl = input.shareUrl.trim()
        require(shareUrl.isNotEmpty()) { "shareUrl must not be blank" }

        val brand = input.brandName.trim()
        val emoji = emojiFor(input.contentType)
        val displayTitle = truncateTitle(input.title)
        val cta = CTA_TEMPLATE.format(brand.ifEmpty { "" })

        return "$emoji $displayTitle $shareUrl $cta"
    }
}
