package com.belleria.app.repo

/**
 * Private to this file, so other files can declare their own TAG.
 */
private const val TAG = "FileUpload"

/** 测试环境 OSS 上传域名 */
private const val OSS_UPLOAD_HOST_TEST =
    "https://app-common-test.oss.example"

/** 大视频阈值：200MB */
private const val VIDEO_LARGE_BYTES = 200L * 1024 * 1024
