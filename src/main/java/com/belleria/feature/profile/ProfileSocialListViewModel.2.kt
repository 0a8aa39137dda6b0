package com.belleria.feature.profile

import com.belleria.core.im.backend.message.ContactProfileListKind

/**
 * MUTUAL shares tab 0 with FOLLOWING; only indices 0 and 1 result.
 */
internal fun ContactProfileListKind.toProfileSocialTabIndex(): Int = when (this) {
    ContactProfileListKind.FOLLOWING -> 0
    ContactProfileListKind.FOLLOWERS -> 1
    ContactProfileListKind.MUTUAL -> 0
}
