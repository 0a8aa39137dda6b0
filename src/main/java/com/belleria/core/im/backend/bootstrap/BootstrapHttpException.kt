/*
 * An exception that pairs an HTTP status code with the message it passes to Exception.
 */
package com.belleria.core.im.backend.bootstrap

class BootstrapHttpException(
    val httpCode: Int,
    override val message: String
) : Exception(message)
