/*
 * An exception that carries errCode and an optional requestID along with its message.
 */
package com.belleria.core.im.backend.bootstrap

class BootstrapError(
    val errCode: Int,
    override val message: String,
    val requestID: String? = null
) : Exception(message)
