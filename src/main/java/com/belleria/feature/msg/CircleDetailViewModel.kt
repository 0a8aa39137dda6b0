package com.belleria.feature.msg

/**
 * File-private, so changing it affects only this file's page requests.
 */
private const val CircleDetailSignalPageSize = 10
