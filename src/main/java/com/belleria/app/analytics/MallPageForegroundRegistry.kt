/*
 * Fans out process-wide foreground and background transitions to registered listeners. The init
 * method attaches one ProcessLifecycleOwner observer whose onStart and onStop call emit, which
 * invokes each listener with one shared timestamp. Listeners registered before init receive
 * nothing until it runs.
 */
package com.belleria.app.analytics

import android.app.Application
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 全局 Process 级前后台订阅：在进程变前台/后台时派发，详情页 session 通过 [register] 登记。
 * `init(application)` 在 ProcessLifecycle 上挂 DefaultLifecycleObserver，只挂一次。
 */
object MallPageForegroundRegistry {
    /**
     * CopyOnWriteArrayList lets emit iterate over a snapshot while listeners are added or removed,
     * even from inside a callback.
     */
    private val listeners = CopyOnWriteArrayList<(isForeground: Boolean, eventMs: Long) -> Unit>()
    private var started = false

    fun init(application: Application) {
        // A repeated init call returns here, so at most one observer is attached.
        if (started) {
            return
        }
        started = true
        ProcessLifecycleOwner.get().lifecycle.addObserver(
            object : DefaultLifecycleObserver {
                override fun onStart(owner: LifecycleOwner) {
                    emit(true)
                }

                override fun onStop(owner: LifecycleOwner) {
                    emit(false)
                }
            },
        )
    }

    private fun emit(isForeground: Boolean) {
        val t = System.currentTimeMillis()
        for (l in listeners) {
            l(isForeground, t)
        }
    }

    /** 返回反注册函数。*/
    fun register(listener: (isForeground: Boolean, eventMs: Long) -> Unit): () -> Unit {
        listeners.add(listener)
        // Removal drops one equal instance, so a lambda registered twice needs both removers
        // called.
        return { listeners.remove(listener) }
    }
}
