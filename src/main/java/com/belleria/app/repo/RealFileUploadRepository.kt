/*
 * Uploads local content in two ways. Files read from a Uri or File go through
 * uploadBytesWithOssPolicy: the server is asked for an OSS form policy, the bytes are posted
 * straight to OSS as multipart form data on the IO dispatcher, and finalizeOssUpload picks the
 * resulting URL from the OSS callback body, a direct public URL or a presigned one. Videos instead
 * go in one multipart request to serviceApiService.uploadVodPrivateWithAccess and come back as a
 * VideoUploadResult, whose Chinese failure message is chosen by error kind and file size. Every
 * path reads the whole file into memory before sending it, and the only state kept across calls is
 * the shared OkHttpClient.
 */
package com.belleria.app.repo

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Log
import android.webkit.MimeTypeMap
import com.belleria.core.network.api.OssPolicyData
import com.belleria.core.network.api.ProfileApiService
import com.belleria.core.network.api.ServiceApiService
import java.io.File
import java.io.IOException
import java.net.SocketTimeoutException
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.buffer
import org.json.JSONObject
import retrofit2.HttpException

private const val TAG = "FileUpload"

/** 测试环境 OSS 上传域名 */
private const val OSS_UPLOAD_HOST_TEST =
    "https://app-common-test.oss.example"

/** 大视频阈值：200MB */
private const val VIDEO_LARGE_BYTES = 200L * 1024 * 1024

/**
 * 真实上传：
 * - policy：获取 OSS policy（传 scene，返回 policy 表单参数）
 * - 直传 OSS：multipart/form-data
 * - 私有场景：presign（传 objectKeys）
 */
class RealFileUploadRepository(
    private val profileApiService: ProfileApiService,
    private val serviceApiService: ServiceApiService
) : FileUploadRepository {

    /**
     * One client is reused for all direct OSS posts, so its connection pool is shared across
     * uploads. It is its own instance built with OkHttp default settings, including the default
     * timeouts.
     */
    private val httpClient = OkHttpClient()

    override suspend fun uploadUri(
        context: Context,
        uri: Uri,
        scene: FileUploadScene,
        progress: ((uploadedBytes: Long, totalBytes: Long) -> Unit)?
    ): UploadFileResult? {
        val resolver = context.contentResolver
        // When the provider gives no display name and the Uri has no last segment, a random name
        // ending in .jpg is used. If the resolver reports no usable type, this also steers
        // resolveMimeType's extension guess toward image/jpeg.
        val fileName = resolveFileName(context, uri) ?: "upload_${UUID.randomUUID()}.jpg"
        val mimeType = resolveMimeType(resolver, uri, fileName)
        val bytes = resolver.openInputStream(uri)?.use { it.readBytes() }

        // A missing stream and a zero-byte file are both treated as failure and return null before
        // any policy request is made.
        if (bytes == null || bytes.isEmpty()) {
            Log.e("FileUpload", "uploadUri: failed to read file bytes, uri=$uri")
            return null
        }
        Log.d("FileUpload", "uploadUri: fileName=$fileName size=${bytes.size} mimeType=$mimeType scene=${scene.scene}")
        return uploadBytesWithOssPolicy(
            fileName = fileName,
            mimeType = mimeType,
            bytes = bytes,
            scene = scene,
            logPrefix = "uploadUri",
            onProgress = progress
        )
    }

    override suspend fun uploadFile(
        file: File,
        mimeType: String,
        scene: FileUploadScene,
        progress: ((uploadedBytes: Long, totalBytes: Long) -> Unit)?
    ): UploadFileResult? {
        // Any read error, such as a missing or unreadable file, is caught and becomes null, and is
        // then handled the same as an empty file.
        val bytes = runCatching { file.readBytes() }.getOrNull()
        if (bytes == null || bytes.isEmpty()) {
            Log.e("FileUpload", "uploadFile: failed to read file bytes, path=${file.absolutePath}")
            return null
        }
        Log.d("FileUpload", "uploadFile: fileName=${file.name} size=${bytes.size} mimeType=$mimeType scene=${scene.scene}")
        return uploadBytesWithOssPolicy(
            fileName = file.name,
            mimeType = mimeType,
            bytes = bytes,
            scene = scene,
            logPrefix = "uploadFile",
            onProgress = progress
        )
    }

    override suspend fun uploadVideoToVod(
        context: Context,
        videoUri: Uri,
        coverHttpsUrl: String,
        scene: FileUploadScene
    ): VideoUploadResult {
        val resolver = context.contentResolver
        // This name is used when neither the provider nor the Uri gives one; the millisecond
        // timestamp keeps names from repeated uploads apart.
        val fileName = resolveFileName(context, videoUri) ?: "signal_${System.currentTimeMillis()}.mp4"
        var mimeType = resolveMimeType(resolver, videoUri, fileName)
        // resolveMimeType ends at application/octet-stream when neither the resolver nor the
        // extension gives a type, and a video upload then assumes MP4 instead.
        if (mimeType == "application/octet-stream") {
            mimeType = "video/mp4"
        }
        // The provider-declared size is read before the bytes. It feeds only the large-file check
        // and the MB figures in error messages, not the upload itself.
        val declaredBytes = resolveContentLengthBytes(context, videoUri)
        // The whole video is read into one array on the IO dispatcher. An OutOfMemoryError from
        // that read becomes a failure result instead of ending the process.
        val bytes = try {
            withContext(Dispatchers.IO) {
                resolver.openInputStream(videoUri)?.use { it.readBytes() }
            }
        } catch (e: OutOfMemoryError) {
            Log.e("FileUpload", "uploadVideoToVod: OOM uri=$videoUri")
            return VideoUploadResult.failure("视频过大，设备内存不足，请压缩或裁剪至 200MB 以内再试")
        }
        if (bytes == null || bytes.isEmpty()) {
            Log.e("FileUpload", "uploadVideoToVod: empty bytes uri=$videoUri")
            return VideoUploadResult.failure("无法读取视频文件，请重试或更换视频")
        }
        // Uses the declared size when it is positive, else the count of bytes actually read; for
        // example, a declared 0 with 10 MB read gives 10485760. Above 209715200 bytes (200 MiB)
        // the file counts as large, and the messages then suggest compressing it.
        val actualBytes = declaredBytes?.takeIf { it > 0L } ?: bytes.size.toLong()
        val isLargeFile = actualBytes > VIDEO_LARGE_FILE_THRESHOLD_BYTES
        // 使用带访问策略的私有上传
        val part = MultipartBody.Part.createFormData(
            "file",
            fileName,
            bytes.toRequestBody(mimeType.toMediaTypeOrNull())
        )
        // Catch order matters: SocketTimeoutException is an IOException, so it must come before
        // the IOException branch to get the timeout message. HTTP status errors arrive as
        // Retrofit's HttpException, and any other exception falls to the last branch.
        val envelope = try {
            val cover = coverHttpsUrl?.takeIf { it.isNotBlank() }
            serviceApiService.uploadVodPrivateWithAccess(
                video = part,
                title = fileName,
                fileName = fileName,
                coverUrl = cover,
                scene = scene.scene
            )
        } catch (e: HttpException) {
            Log.e("FileUpload", "uploadVideoToVod: HTTP ${e.code()} ${e.message()}", e)
            return VideoUploadResult.failure(vodHttpExceptionMessage(e.code(), isLargeFile, actualBytes))
        } catch (e: SocketTimeoutException) {
            Log.e("FileUpload", "uploadVideoToVod: timeout", e)
            return VideoUploadResult.failure(vodTimeoutMessage(isLargeFile, actualBytes))
        } catch (e: IOException) {
            Log.e("FileUpload", "uploadVideoToVod: IO", e)
            return VideoUploadResult.failure(vodIoMessage(isLargeFile, actualBytes))
        } catch (e: Exception) {
            Log.e(
                "FileUpload",
                "uploadVideoToVod: api exception ${e.javaClass.simpleName}: ${e.message}",
                e
            )
            return VideoUploadResult.failure(
                if (isLargeFile) {
                    "视频上传失败（约 ${formatSizeMb(actualBytes)}MB）。请压缩至 200MB 以内或稍后重试"
                } else {
                    "视频上传失败，请稍后重试"
                }
            )
        }
        if (!envelope.isSuccess) {
            Log.e(
                "FileUpload",
                "uploadVideoToVod: code=${envelope.code} message=${envelope.message} msg=${envelope.msg}"
            )
            // The server text prefers message over msg and is trimmed; blank text becomes null so
            // the generic wording is used.
            val serverMsg = (envelope.message ?: envelope.msg)?.trim()?.takeIf { it.isNotEmpty() }
            return VideoUploadResult.failure(vodApiEnvelopeFailureMessage(isLargeFile, actualBytes, serverMsg))
        }
        // data is expected to be a JSON object decoded into a map. Any other shape makes map null,
        // so videoId is empty and the call fails below.
        @Suppress("UNCHECKED_CAST")
        val map = envelope.data as? Map<String, Any?>
        // videoId may arrive as a string or a number; a number keeps its toString form, so 123
        // stays 123 while 123.0 stays 123.0.
        val videoId = anyToTrimmedString(map?.get("videoId"))
        // A blank accessUrl is passed on as null, so a success result can carry no VOD URL.
        val accessUrl = anyToTrimmedString(map?.get("accessUrl")).takeIf { it.isNotEmpty() }
        return if (videoId.isNotEmpty()) {
            VideoUploadResult.success(id = videoId, vodAccessUrl = accessUrl)
        } else {
            Log.e("FileUpload", "uploadVideoToVod: missing videoId data=${envelope.data}")
            VideoUploadResult.failure("上传未返回有效结果，请重试")
        }
    }

    /**
     * Null and any type other than String or Number give an empty string, which callers treat as
     * absent.
     */
    private fun anyToTrimmedString(value: Any?): String = when (value) {
        null -> ""
        is String -> value.trim()
        is Number -> value.toString().trim()
        else -> ""
    }

    /**
     * Locale.US keeps the decimal separator a dot whatever the device locale; for example,
     * 314572800 bytes gives 300.0.
     */
    private fun formatSizeMb(bytes: Long): String =
        "%.1f".format(Locale.US, bytes / (1024.0 * 1024.0))

    /**
     * 408 and 504 reuse the timeout text, 413 reports the server size limit, and 502 and 503
     * report the service as unavailable. Any other code shows the size for large files or the code
     * itself for small ones; for example, 500 on a 50 MB file gives a message containing (500).
     */
    private fun vodHttpExceptionMessage(code: Int, isLargeFile: Boolean, sizeBytes: Long): String {
        return when (code) {
            408, 504 -> vodTimeoutMessage(isLargeFile, sizeBytes)
            413 -> "视频文件过大，超出服务端限制，请压缩后再试"
            502, 503 -> "服务暂时不可用，请稍后重试"
            else -> {
                if (isLargeFile) {
                    "视频上传失败（约 ${formatSizeMb(sizeBytes)}MB）。请压缩至 200MB 以内或稍后重试"
                } else {
                    "视频上传失败（$code），请稍后重试"
                }
            }
        }
    }

    private fun vodTimeoutMessage(isLargeFile: Boolean, sizeBytes: Long): String {
        return if (isLargeFile) {
            "上传超时。视频体积较大（约 ${formatSizeMb(sizeBytes)}MB），建议压缩至 200MB 以内或稍后重试"
        } else {
            "上传超时，请检查网络后重试或压缩视频后再传"
        }
    }

    private fun vodIoMessage(isLargeFile: Boolean, sizeBytes: Long): String {
        return if (isLargeFile) {
            "上传中断（约 ${formatSizeMb(sizeBytes)}MB）。请检查网络或压缩视频后重试"
        } else {
            "网络异常，上传失败，请稍后重试"
        }
    }

    /**
     * Four cases come from two inputs: large with server text, large without, small with server
     * text and small without. Only the large-file messages state the size in MB and suggest
     * compressing below 200 MB.
     */
    private fun vodApiEnvelopeFailureMessage(
        isLargeFile: Boolean,
        sizeBytes: Long,
        serverMsg: String?
    ): String {
        val base = "视频体积较大（约 ${formatSizeMb(sizeBytes)}MB），上传失败"
        return when {
            isLargeFile && !serverMsg.isNullOrEmpty() ->
                "$base：$serverMsg。建议压缩至 200MB 以内或稍后重试。"

            isLargeFile -> "$base。请压缩至 200MB 以内或更换网络后重试。"

            !serverMsg.isNullOrEmpty() -> "视频上传失败：$serverMsg"

            else -> "视频上传失败，请稍后重试"
        }
    }

    /**
     * For content Uris the provider's SIZE column is used when present and positive. Otherwise,
     * and for every other scheme, the Uri path is tried as a local file path. A zero, unknown or
     * unreadable size gives null, which the caller replaces with the count of bytes read.
     */
    private fun resolveContentLengthBytes(context: Context, uri: Uri): Long? {
        if (uri.scheme == "content") {
            context.contentResolver.query(uri, arrayOf(OpenableColumns.SIZE), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val idx = cursor.getColumnIndex(OpenableColumns.SIZE)
                    if (idx >= 0) {
                        val size = cursor.getLong(idx)
                        if (size > 0L) return size
                    }
                }
            }
        }
        val path = uri.path ?: return null
        val file = File(path)
        return if (file.isFile && file.exists()) {
            file.length().takeIf { it > 0L }
        } else {
            null
        }
    }

    /**
     * Runs the three OSS steps in order: policy request, multipart POST, then URL resolution. It
     * returns null if either of the first two steps fails, and always returns a result once the
     * POST has succeeded.
     */
    private suspend fun uploadBytesWithOssPolicy(
        fileName: String,
        mimeType: String,
        bytes: ByteArray,
        scene: FileUploadScene,
        logPrefix: String,
        onProgress: ((uploadedBytes: Long, totalBytes: Long) -> Unit)?
    ): UploadFileResult? {
        // 1) policy
        val policyEnvelope = runCatching {
            // File name, size, MIME type and scene are sent so the server can build a policy for
            // this object. Any thrown error returns null from the whole upload through getOrElse.
            profileApiService.getSupportAppFileOssPolicy(
                fileName = fileName,
                fileSize = bytes.size.toLong(),
                mimeType = mimeType,
                scene = scene.scene
            )
        }.getOrElse { e ->
            Log.e("FileUpload", "$logPrefix: getSupportAppFileOssPolicy exception", e)
            return null
        }
        if (!policyEnvelope.isSuccess) {
            Log.e(
                "FileUpload",
                "$logPrefix: policy api not success code=${policyEnvelope.code} message=${policyEnvelope.message}"
            )
            return null
        }
        val policy = policyEnvelope.data
        if (policy == null) {
            Log.e("FileUpload", "$logPrefix: policy api data is null")
            return null
        }
        val host = policy.host
        val key = policy.key
        // host is the POST target and the URL base, and key is the object name; without either
        // nothing can be uploaded. The log shows only whether the credential and date are blank,
        // not their values.
        if (host == null || key == null) {
            Log.e(
                "FileUpload",
                "$logPrefix: policy missing host or key host=$host key=$key xOssCredentialEmpty=${policy.xOssCredential.isNullOrBlank()} xOssDateEmpty=${policy.xOssDate.isNullOrBlank()}"
            )
            return null
        }

        // 2) multipart direct upload to OSS
        val uploadHost = ossPostUrlForHost(host)
        // The trimmed host without a trailing slash is returned in every UploadFileResult, while
        // the untrimmed host is the base for the direct fallback URL.
        val policyOssHost = host.trim().removeSuffix("/")
        Log.d(
            "FileUpload",
            "$logPrefix: policy ok host=$host uploadHost=$uploadHost fileUrlBase=$host key=$key"
        )
        val requestBody = buildOssFormMultipart(
            policy = policy,
            key = key,
            fileName = fileName,
            bytes = bytes,
            mimeType = mimeType,
            onProgress = onProgress
        )
        val request = Request.Builder()
            .url(uploadHost)
            .post(requestBody)
            .build()
        // A null body means the POST failed or threw, so the whole upload returns null.
        val ossCallbackBody = postOssMultipart(
            request = request,
            logPrefix = logPrefix
        ) ?: return null

        // 3) callback/presign/fallback
        return finalizeOssUpload(
            ossCallbackBody = ossCallbackBody,
            scene = scene,
            fileName = fileName,
            key = key,
            fileUrlBase = host,
            policyOssHost = policyOssHost,
            logPrefix = logPrefix
        )
    }

    /**
     * Builds the OSS form: the signed policy fields from the server, an optional callback, and
     * success_action_status 200 so that OSS answers 200 instead of its default 204. The file part
     * is added last because OSS ignores form fields that follow the file. Null policy fields are
     * sent as empty strings rather than left out.
     */
    private fun buildOssFormMultipart(
        policy: OssPolicyData,
        key: String,
        fileName: String,
        bytes: ByteArray,
        mimeType: String,
        onProgress: ((uploadedBytes: Long, totalBytes: Long) -> Unit)?
    ): MultipartBody {
        val formBuilder = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("key", key)
            .addFormDataPart("policy", policy.policy.orEmpty())
            .addFormDataPart("x-oss-signature-version", policy.version.orEmpty())
            .addFormDataPart("x-oss-credential", policy.xOssCredential.orEmpty())
            .addFormDataPart("x-oss-date", policy.xOssDate.orEmpty())
            .addFormDataPart("x-oss-security-token", policy.securityToken.orEmpty())
            .addFormDataPart("x-oss-signature", policy.signature.orEmpty())
        policy.callback?.takeIf { it.isNotBlank() }?.let { formBuilder.addFormDataPart("callback", it) }
        formBuilder.addFormDataPart("success_action_status", "200")
        val fileBody = bytes.toRequestBody(mimeType.toMediaTypeOrNull())
        // The progress wrapper is added only when a callback is given. It wraps just the file
        // part, so the reported total is the file size, not the size of the whole multipart body.
        val uploadBody = onProgress?.let {
            ProgressRequestBody(fileBody) { uploaded, total -> it(uploaded, total) }
        } ?: fileBody
        return formBuilder
            .addFormDataPart("file", fileName, uploadBody)
            .build()
    }

    /**
     * policy host 为测试 CDN 域名时，multipart POST 改用测试桶的 OSS 上传域名。
     */
    private fun ossPostUrlForHost(policyHost: String): String {
        val testOssUrl =
            "https://staging-bucket.example"
        // This is a plain substring check, so any policy host containing that text is redirected
        // to the fixed test bucket address, and every other host is posted to as given.
        return if (policyHost.contains("staging-cdn.example")) {
            Log.d(
                "FileUpload",
                "ossPostUrlForHost: test CDN → test bucket OSS upload host"
            )
            testOssUrl
        } else {
            policyHost
        }
    }

    /**
     * Runs the blocking OkHttp call on the IO dispatcher and returns the response body text, or
     * null on failure or on any exception. A non-2xx response still counts as success when its
     * body holds a fileUrl that parseCallbackFileUrl can read, so finalizeOssUpload can still use
     * that URL.
     */
    private suspend fun postOssMultipart(
        request: Request,
        logPrefix: String
    ): String? = withContext(Dispatchers.IO) {
        runCatching {
            // The body is read inside use because the response is closed when the block ends. A
            // missing body becomes an empty string, in which no fileUrl is found.
            httpClient.newCall(request).execute().use { ossResponse ->
                val body = ossResponse.body?.string().orEmpty()
                val hasValidFileUrl = parseCallbackFileUrl(body) != null
                when {
                    ossResponse.isSuccessful -> {
                        Log.d(
                            "FileUpload",
                            "$logPrefix: OSS upload ok code=${ossResponse.code} body=${body.take(500)}"
                        )
                    }
                    hasValidFileUrl -> {
                        Log.w(
                            "FileUpload",
                            "$logPrefix: HTTP ${ossResponse.code} but body has fileUrl, treating as success"
                        )
                    }
                    else -> {
                        Log.e(
                            "FileUpload",
                            "$logPrefix: OSS upload failed code=${ossResponse.code} message=${ossResponse.message} body=$body"
                        )
                        // Leaves withContext directly with null, skipping the body value below.
                        return@withContext null
                    }
                }
                body
            }
        }.getOrElse { e ->
            Log.e("FileUpload", "$logPrefix: OSS upload exception", e)
            null
        }
    }

    /**
     * Picks the file URL in priority order: a fileUrl from the OSS callback body, then the direct
     * host/key URL for PUBLIC scenes, then the first URL from a presign request. When the presign
     * request fails or returns no URL, the direct URL is used again, so this method never returns
     * null.
     */
    private suspend fun finalizeOssUpload(
        ossCallbackBody: String,
        scene: FileUploadScene,
        fileName: String,
        key: String,
        fileUrlBase: String,
        policyOssHost: String,
        logPrefix: String
    ): UploadFileResult {
        // trimEnd keeps a single slash between host and key: a host with or without a trailing
        // slash, plus key img/a.jpg, gives the host followed by /img/a.jpg.
        val fallbackFileUrl = "${fileUrlBase.trimEnd('/')}/$key"
        val fileUrlFromCallback = parseCallbackFileUrl(ossCallbackBody)?.takeIf { it.isNotBlank() }
        if (fileUrlFromCallback != null) {
            Log.d("FileUpload", "$logPrefix: using callback fileUrl=$fileUrlFromCallback")
            return UploadFileResult(fileName, key, fileUrlFromCallback, policyOssHost)
        }
        if (scene.securityLevel == UploadSecurityLevel.PUBLIC) {
            Log.d("FileUpload", "$logPrefix: public scene, using direct url=$fallbackFileUrl")
            return UploadFileResult(fileName, key, fallbackFileUrl, policyOssHost)
        }
        // Asks the server to presign only this key, using the same objectKeys body shape that
        // getInvoiceFilePresignUrl sends.
        val presignEnvelope = runCatching {
            profileApiService.postSupportAppFileOssPresign(mapOf("objectKeys" to listOf(key)))
        }.getOrElse { e ->
            Log.e("FileUpload", "$logPrefix: postSupportAppFileOssPresign exception", e)
            null
        }
        if (presignEnvelope != null && presignEnvelope.isSuccess) {
            // The cast assumes data is a list of strings; a null or empty list falls back to the
            // direct URL.
            @Suppress("UNCHECKED_CAST")
            val urls = presignEnvelope.data as List<String>?
            val signedUrl = urls?.firstOrNull()
            return UploadFileResult(fileName, key, signedUrl ?: fallbackFileUrl, policyOssHost)
        }
        Log.e(
            "FileUpload",
            "$logPrefix: presign failed res=${presignEnvelope != null} code=${presignEnvelope?.code} message=${presignEnvelope?.message} data=${presignEnvelope?.data}"
        )
        Log.d("FileUpload", "$logPrefix: using fallback fileUrl=$fallbackFileUrl")
        return UploadFileResult(fileName, key, fallbackFileUrl, policyOssHost)
    }

    /**
     * 解析 OSS 上传返回的 fileUrl（支持明文 JSON、BOM、data 包裹及正则兜底）。
     */
    private fun parseCallbackFileUrl(body: String): String? {
        // Outer whitespace is trimmed first, then a leading byte-order mark is removed before
        // parsing.
        val trimmed = body.trim().removePrefix("\uFEFF")
        if (trimmed.isEmpty()) return null
        try {
            val root = JSONObject(trimmed)
            // Lookup order is data.fileUrl, data.file_url, data.url, then top-level fileUrl and
            // file_url, and the first non-blank value wins. For example, {"data":{"url":" a "}}
            // returns a.
            root.optJSONObject("data")?.let { data ->
                for (key in listOf("fileUrl", "file_url", "url")) {
                    val v = data.optString(key, "").trim()
                    if (v.isNotEmpty()) return v
                }
            }
            for (key in listOf("fileUrl", "file_url")) {
                val v = root.optString(key, "").trim()
                if (v.isNotEmpty()) return v
            }
        } catch (_: Exception) {
            // fall through to regex
        }
        // Reached when the body is not a JSON object or no key above matched. The regex takes the
        // first quoted fileUrl anywhere in the text, which also finds one nested deeper than data.
        return CALLBACK_FILE_URL_REGEX.find(trimmed)?.groupValues?.getOrNull(1)?.trim()
            ?.takeIf { it.isNotEmpty() }
    }

    /**
     * Prefers the provider's DISPLAY_NAME for content Uris. Otherwise, or when the query gives no
     * cursor, no such column or no row, it uses the last path segment, which may be null and lets
     * callers pick a default name.
     */
    private fun resolveFileName(context: Context, uri: Uri): String? {
        if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
            context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                val column = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                if (column >= 0 && cursor.moveToFirst()) {
                    return cursor.getString(column)
                }
            }
        }
        return uri.lastPathSegment?.substringAfterLast('/')
    }

    /**
     * Order of choice: the resolver's type unless it is blank or octet-stream, then a guess from
     * the file name's extension, then one from the Uri's last segment, then whatever the resolver
     * gave, and finally application/octet-stream. For example, a null resolver type and the name
     * photo.PNG give image/png through the lowercased extension.
     */
    private fun resolveMimeType(resolver: ContentResolver, uri: Uri, fileName: String): String {
        val resolverMime = resolver.getType(uri)
        if (!resolverMime.isNullOrBlank() && resolverMime != "application/octet-stream") {
            return resolverMime
        }
        val ext = fileName.substringAfterLast('.', "")
            .lowercase(Locale.ROOT)
            .ifEmpty { null }
            ?: uri.lastPathSegment?.substringAfterLast('.', "")
                ?.lowercase(Locale.ROOT)
                ?.ifEmpty { null }
        val guessed = ext?.let {
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(it)
        }
        if (!guessed.isNullOrBlank()) return guessed
        return resolverMime?.takeIf { it.isNotBlank() } ?: "application/octet-stream"
    }

    private companion object {
        const val VIDEO_LARGE_FILE_THRESHOLD_BYTES = 200L * 1024 * 1024
        /**
         * Group 1 is the text between the quotes after the first "fileUrl": key, up to the next
         * double quote.
         */
        val CALLBACK_FILE_URL_REGEX = Regex(""""fileUrl"\s*:\s*"([^"]+)"""")
    }

    /** 上传进度包装：写 OSS 请求体时回调已上传/总字节数，供 UI 展示进度 */
    private class ProgressRequestBody(
        private val delegate: RequestBody,
        val onProgress: (uploadedBytes: Long, totalBytes: Long) -> Unit
    ) : RequestBody() {
        override fun contentType(): MediaType? = delegate.contentType()
        override fun contentLength(): Long = delegate.contentLength()
        /**
         * Each writeTo call wraps the sink in a fresh counter, so a repeated write starts progress
         * again from zero. total is the delegate's length, which is the byte array size for the
         * file bodies built here.
         */
        override fun writeTo(sink: BufferedSink) {
            val total = contentLength()
            val forwarding = object : ForwardingSink(sink) {
                private var written = 0L

                // Bytes are counted only after the delegate write returns, so progress never runs
                // ahead of what has been handed to the sink.
                override fun write(source: Buffer, byteCount: Long) {
                    super.write(source, byteCount)
                    written += byteCount
                    // 进度回调出错不影响上传
                    try {
                        onProgress.invoke(written, total)
                    } catch (_: Throwable) {
                    }
                }
            }
            val buffered = forwarding.buffer()
            delegate.writeTo(buffered)
            // The flush pushes data still held in the local okio buffer through the counting sink;
            // without it the last chunk would be neither written nor reported.
            buffered.flush()
        }
    }
}
