/*
 * Models who an avatar belongs to; each kind's cache key is its own prefix plus the trimmed id,
 * which keeps the kinds apart.
 */
package com.belleria.core.im.avatar

sealed interface AvatarIdentity {
    val cacheKey: String

    data class Member(val memberId: String) : AvatarIdentity {
        /**
         * Equality keeps the raw id, so Member(" 7") != Member("7"), though both use the key
         * "member:7".
         */
        override val cacheKey: String = "member:${memberId.trim()}"
    }

    data class Bot(val userId: String) : AvatarIdentity {
        override val cacheKey: String = "bot:${userId.trim()}"
    }

    data class Group(val groupId: String) : AvatarIdentity {
        override val cacheKey: String = "group:${groupId.trim()}"
    }

    data class OpenImUser(val userId: String) : AvatarIdentity {
        override val cacheKey: String = "openim:${userId.trim()}"
    }

    data class System(val key: String) : AvatarIdentity {
        override val cacheKey: String = "system:${key.trim()}"
    }
}
