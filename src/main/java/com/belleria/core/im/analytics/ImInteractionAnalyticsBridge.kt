/*
 * Holds a single optional String callback that stays null until assigned.
 */
package com.belleria.core.im.analytics

object ImInteractionAnalyticsBridge {
    var onCircleLeave: ((String) -> Unit)? = null
}
