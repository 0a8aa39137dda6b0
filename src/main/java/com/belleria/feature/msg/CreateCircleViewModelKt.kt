/*
 * Declares file-private numeric limits named for circle name, description and tags.
 */
package com.belleria.feature.msg

private const val MAX_NAME = 24

private const val MAX_DESCRIPTION = 100

private const val MAX_TAGS = 3
