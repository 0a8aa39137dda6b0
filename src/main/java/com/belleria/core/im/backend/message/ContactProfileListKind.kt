/*
 * Names three contact profile lists: mutual, following and followers.
 */
package com.belleria.core.im.backend.message

enum class ContactProfileListKind {
    MUTUAL,
    FOLLOWING,
    FOLLOWERS
}
