/*
 * Exposes the system wall clock as a `() -> Long` callable singleton.
 */
package com.belleria.feature.msg

/** 客户端当前时刻（毫秒）。 */
internal object CurrentTimeMillisProvider : () -> Long {
    override fun invoke(): Long = System.currentTimeMillis()
}
