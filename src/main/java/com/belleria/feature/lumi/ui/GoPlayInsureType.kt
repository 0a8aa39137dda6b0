/*
 * String codes for the three insurance modes returned by the resolver functions.
 */
package com.belleria.feature.lumi.ui

/**
 * 活动报名投保模式。
 */
object GoPlayInsureType {
    const val MUST = "MUST"
    const val OPTIONAL = "OPTIONAL"
    const val NO_NEED = "NO_NEED"
}
