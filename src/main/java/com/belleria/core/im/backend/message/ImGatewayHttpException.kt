/*
 * An IllegalStateException that also carries an integer code with its message.
 */
package com.belleria.core.im.backend.message

class ImGatewayHttpException(
    val code: Int,
    override val message: String,
) : IllegalStateException(message)
