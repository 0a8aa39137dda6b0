/*
 * Lists the two security levels an upload can take: PUBLIC or PRIVATE.
 */
package com.belleria.app.repo

enum class UploadSecurityLevel {
    PUBLIC,
    PRIVATE
}
