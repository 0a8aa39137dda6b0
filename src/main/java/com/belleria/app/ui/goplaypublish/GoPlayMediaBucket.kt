/*
 * Enum of two media buckets, Cover and Detail, whose declaration order fixes their ordinals.
 */
package com.belleria.app.ui.goplaypublish

enum class GoPlayMediaBucket {
    Cover,
    Detail,
}
