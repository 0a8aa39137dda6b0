package com.belleria.core.ui.share

/** Which share poster template is used. */
enum class SharePosterTemplate {
    /**
     * SIGNAL is the default template in SharePosterMeta.
     */
    SIGNAL,
    BOUNTY,
    LIFE,
    COMMODITY,
    PROBE,
    ONLINE_ACTIVITY,
}
