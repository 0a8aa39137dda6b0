/*
 * Gives the two colours a merchant product tag can take.
 */
package com.belleria.app.ui.explore

enum class MerchantProductTagColor {
    Purple,
    Gold
}
