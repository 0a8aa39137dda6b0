/*
 * Maps groupId to the last SystemGroupInfo registered for it in a concurrent map. Registering the
 * same groupId again replaces the earlier entry.
 */
package com.belleria.core.im.runtime

import com.belleria.core.im.backend.message.SystemGroupInfo
import java.util.concurrent.ConcurrentHashMap

/** 进程内已知的系统群（scope 为 SYSTEM），按 groupId 保存最近一次取到的信息。 */
object SystemGroupRegistry {
    private val groups = ConcurrentHashMap<String, SystemGroupInfo>()

    fun register(group: SystemGroupInfo) {
        groups[group.groupId] = group
    }
}
