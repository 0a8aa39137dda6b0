/*
 * Stand-in for the app's servers: sign-in and sessions, member, profile and settings (main server, 18080),
 * settings, teen mode, real-name status and client info (SenseNet, 18083), analytics (18087: events and the SDK's remote config).
 * Plain stand-ins here: OCR recognises nothing (the user types the fields); WeChat cannot confirm any account (there
 * is no WeChat); the OSS bucket is this server itself (it keeps an upload and serves it back at the URL it gave).
 */
package com.belleria.stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.ByteArrayInputStream
import java.util.Base64
import java.util.zip.GZIPInputStream
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.random.Random

/** The app encrypts phone numbers, codes and passwords (CryptoUtil): AES/CBC, Base64(IV + ciphertext). */
fun decryptField(value: String?): String? = value?.let {
    runCatching {
        val bytes = Base64.getDecoder().decode(it)
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec("AES_KEY_16_BYTES".toByteArray(), "AES"), IvParameterSpec(bytes.copyOf(16)))
        cipher.doFinal(bytes.copyOfRange(16, bytes.size)).decodeToString()
    }.getOrDefault(it)
}

/** What the member's own profile keeps beyond [Account] (basicInfo), and the settings SenseNet keeps. */
private class MemberProfile {
    var gender: String? = null
    var birthday: String? = null
    var desc: String? = null
    var enablePersonalized = true
    var enablePersonalizedAd = true
    var teenMode = false
    var teenPassword: String? = null
    var teenContentAge = 16
    /** The real-name submission (`detail` as the app sends it) and its display status (1 review, 2 refused, 3 passed). */
    var identity: JsonObject? = null
    var identityStatus: Int? = null
}

private fun memberProfile(userId: String): MemberProfile =
    StandIn.store.table<MemberProfile>("member.profiles").getOrPut(userId) {
        MemberProfile().apply {
            val teen = StandIn.store.seed.obj("member").obj("teenMode")
            teenContentAge = teen.get("contentAge")?.asInt ?: 16
            enablePersonalized = teen.get("enablePersonalized")?.asBoolean ?: true
            enablePersonalizedAd = teen.get("enablePersonalizedAd")?.asBoolean ?: true
        }
    }

/** The member's self-description (basicInfo `desc`), which their SenseNet profile shows as its bio. */
internal fun memberBio(userId: String): String? = memberProfile(userId).desc

/** Whether the user passed real-name verification (other parts' gates read it). */
internal fun memberRealNameVerified(userId: String): Boolean = memberProfile(userId).identityStatus == 3

/**
 * The user info (basicInfo, login's userInfo) as UserInfoDto reads it; the account name is the generated one the app knows
 * as a placeholder (交子会员 and digits: the onboarding wizard does not take it for a nickname).
 */
private fun memberUserInfo(account: Account): Map<String, Any?> {
    val p = memberProfile(account.userId)
    return mapOf("userId" to account.userId, "memberId" to account.memberId, "userName" to "交子会员" + account.memberId, "nickName" to account.nickName,
        "avatar" to account.avatar, "phone" to account.phone, "code" to account.code, "gender" to p.gender,
        "genderSet" to (p.gender != null), "birthday" to p.birthday, "birthdaySet" to (p.birthday != null), "desc" to p.desc,
        "memberRoleId" to memberRoleId(account))
}

/** The member's role: the seed's operator-assigned roles by phone (4 or 6 is a distribution member); none for others. */
private fun memberRoleId(account: Account): Int? = StandIn.store.seed.obj("member").arr("memberRoles").map { it.asJsonObject }
    .firstOrNull { it.string("phone") == account.phone }?.get("memberRoleId")?.asInt

/** The refresh tokens that sign-in handed out, each with its user: the app keeps its refresh token across refreshes. */
private fun memberRefreshTokens() = StandIn.store.table<String>("member.refreshTokens")

/** LoginData as the app reads it. */
fun loginData(account: Account, session: Session, firstLogin: Boolean): Map<String, Any?> {
    memberRefreshTokens()[session.refreshToken] = account.userId
    return mapOf(
        "userId" to account.userId, "accessToken" to session.accessToken, "refreshToken" to session.refreshToken,
        "memberId" to account.memberId, "isFirstLogin" to firstLogin, "userInfo" to memberUserInfo(account),
    )
}

/** The phone number of a sign-in form (encrypted by the app), digits only. */
private fun Call.memberPhone(): String = decryptField(str("phone")).orEmpty().filter { it.isDigit() }

/** The signed-in member of a SenseNet call (SenseNetServer.kt), who may only touch their own `{memberId}`. */
private fun Call.memberSenseNetUser(): Account =
    senseNetUser().also {
        if (pathVars["memberId"]?.let { id -> id != it.memberId } == true) throw Halt(senseNetFail(403, "无权操作"))
    }

/** Content notices (agreements) of the seed for a column type; only published ones (status 2) are listed. */
private fun memberNotices(columnType: String?, withContent: Boolean): List<Map<String, Any?>> =
    StandIn.store.seed.obj("member").arr("agreements").map { it.asJsonObject }
        .filter { it.get("columnType")?.asInt == columnType?.toIntOrNull() }
        .map { n ->
            mapOf("id" to n.string("id"), "title" to n.string("title"), "columnType" to n.get("columnType").asInt, "status" to 2) +
                (if (withContent) mapOf("content" to n.string("content")) else emptyMap())
        }

private fun versionParts(v: String?) = v.orEmpty().split('.').map { it.trim().toIntOrNull() ?: 0 }

private fun compareVersions(a: String?, b: String?): Int {
    val x = versionParts(a); val y = versionParts(b)
    for (i in 0 until maxOf(x.size, y.size)) (x.getOrElse(i) { 0 }).compareTo(y.getOrElse(i) { 0 }).let { if (it != 0) return it }
    return 0
}

/** A mainland ID number: 17 digits and a check character (GB 11643). */
private fun validIdNumber(id: String?): Boolean {
    if (id == null || !Regex("""\d{17}[\dXx]""").matches(id)) return false
    val weights = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
    val sum = (0 until 17).sumOf { (id[it] - '0') * weights[it] }
    return "10X98765432"[sum % 11] == id[17].uppercaseChar()
}

/** The uploads the stand-in keeps, by object key. */
private class MemberFile(val contentType: String, val bytes: ByteArray)

fun memberRoutes(standIn: StandIn) {
    val main = standIn.routes("main")
    val senseNet = standIn.routes("senseNet")
    val store = StandIn.store
    val seed = store.seed.obj("member")

    // ── Sign-in and register ──
    main.post("/member/mobile/login/sms") {
        val phone = memberPhone().takeIf { it.length >= 11 } ?: return@post mainFail(4001, "手机号格式错误")
        val code = Random.nextInt(100000, 1000000).toString()
        store.smsCodes[phone] = code
        StandIn.log("SMS code for $phone: $code")
        mainOk()
    }

    main.post("/member/app/login/phoneLogin") {
        val phone = memberPhone()
        val code = decryptField(str("smsCode"))
        if (code == null || store.smsCodes[phone] != code) return@post mainFail(4003, "验证码错误")
        store.smsCodes.remove(phone)
        val existing = store.accountByPhone(phone)
        val account = existing ?: store.createAccount(phone, str("telCode") ?: "86")
        mainOk(loginData(account, store.signIn(account), existing == null))
    }

    main.post("/member/app/login/pwdLogin") {
        val account = store.accountByPhone(memberPhone())
        val password = decryptField(str("password"))
        if (account?.password == null || account.password != password) return@post mainFail(4002, "账号或密码错误")
        mainOk(loginData(account, store.signIn(account), false))
    }

    main.post("/member/app/login/register") {
        val phone = memberPhone().takeIf { it.length >= 11 } ?: return@post mainFail(4001, "手机号格式错误")
        val password = decryptField(str("password")).orEmpty()
        if (password.length < 6) return@post mainFail(4005, "密码至少6位")
        if (store.accountByPhone(phone) != null) return@post mainFail(4004, "该手机号已注册")
        val account = store.createAccount(phone, str("telCode") ?: "86").also { it.password = password }
        // An invitation code given at register binds its inviter, as 绑定邀请人 does; an unknown one binds no one.
        str("inviteCode")?.let { moneyBind(account, it) }
        mainOk(loginData(account, store.signIn(account), true))
    }

    // No WeChat here: no auth code can be confirmed, so no WeChat account logs in or gets an authId to bind.
    main.post("/member/app/login/wechatLogin") {
        if (str("authId") != null) mainFail(4007, "微信授权已失效，请重新授权") else mainFail(4006, "微信授权失败")
    }

    // ── Token refresh (raw OkHttp, header refreshToken); the refresh token stays the app's ──
    main.get("/member/app/login/refreshToken") {
        val userId = header("refreshToken")?.let { memberRefreshTokens()[it] }
        val account = userId?.let { store.accounts[it] } ?: return@get mainFail(1208, "登录已失效，请重新登录")
        val session = store.signIn(account)
        mainOk(mapOf("accessToken" to session.accessToken, "refreshToken" to header("refreshToken")))
    }

    // ── Profile ──
    main.get("/member/app/user/basicInfo") { mainOk(memberUserInfo(requireUser())) }

    main.post("/member/app/user") {
        val account = requireUser()
        val p = memberProfile(account.userId)
        str("nickname")?.let { name ->
            val trimmed = name.trim()
            if (trimmed.isEmpty() || trimmed.length > 20) return@post mainFail(4010, "昵称需为1-20个字符")
            account.nickName = trimmed
        }
        str("avatar")?.let { account.avatar = it.trim() }
        str("gender")?.let { p.gender = it }
        str("birthday")?.let { b ->
            if (!Regex("""\d{4}-\d{2}-\d{2}""").matches(b)) return@post mainFail(4011, "生日格式错误")
            p.birthday = b
        }
        str("desc")?.let { p.desc = it.trim() }
        mainOk(memberUserInfo(account))
    }

    // ── Account deletion: the account and its sessions go; the phone can register anew ──
    main.delete("/member/app/user/account") {
        val account = requireUser()
        store.signOut(account.userId)
        store.accounts.remove(account.userId)
        store.table<MemberProfile>("member.profiles").remove(account.userId)
        memberRefreshTokens().values.removeIf { it == account.userId }
        mainOk(true)
    }

    // ── Agreements (the app's and the platform's content notices, from the seed) ──
    for (prefix in listOf("/manage/app/contentNotice", "/manage/contentNotice")) {
        main.get("$prefix/findWithOutContent") { mainOk(memberNotices(str("columnType"), false)) }
        main.get("$prefix/findAllByColumnType") { mainOk(memberNotices(str("columnType"), true)) }
    }

    // ── Version check: the newest seeded version of the platform ──
    main.get("/manage/app/version/find/new") {
        val platform = str("platform")?.toIntOrNull() ?: 2
        val newest = seed.arr("versions").map { it.asJsonObject }
            .filter { (it.get("platform")?.asInt ?: 2) == platform }
            .maxWithOrNull { a, b -> compareVersions(a.string("version"), b.string("version")) }
        mainOk(newest?.toPlain())
    }
    // A seeded version's install package: a plain stand-in file (the host installs nothing from it).
    main.get("/manage/app/version/package/{file}") {
        val version = path("file").removeSuffix(".apk")
        if (seed.arr("versions").none { it.asJsonObject.string("installPack")?.endsWith("/$version.apk") == true }) return@get Reply.text("no such package", status = 404)
        Reply(200, "stand-in package $version".toByteArray(), "application/vnd.android.package-archive")
    }

    // ── Real-name verification ──
    main.get("/member/app/login/displayIdentityAuth") { mainOk(memberProfile(requireUser().userId).identityStatus) }

    val submitIdentity: Call.(Boolean) -> Reply = { update ->
        val p = memberProfile(requireUser().userId)
        val detail = json.getAsJsonObject("detail") ?: throw Halt(mainFail(4020, "缺少认证信息"))
        if (update != (p.identity != null)) throw Halt(mainFail(4021, if (update) "尚未提交认证" else "已提交认证，请修改"))
        if (p.identityStatus == 3) throw Halt(mainFail(4022, "您已通过身份认证"))
        val entity = detail.getAsJsonObject("ENTITYTYPE")?.get("value")?.asInt
        val name = detail.string("FRXM")?.trim()
        if (entity == null || name.isNullOrEmpty() || detail.string("FRSFZRXY").isNullOrBlank()) throw Halt(mainFail(4020, "认证信息不完整"))
        if (entity != 1 && (detail.string("QYMC").isNullOrBlank() || detail.string("TYXYDM")?.length != 18)) throw Halt(mainFail(4020, "营业执照信息不完整"))
        p.identity = detail
        // No reviewer here: a well-formed ID number passes at once, any other is refused (the user can update it).
        p.identityStatus = if (validIdNumber(detail.string("FRSFZH"))) 3 else 2
        mainOk(true)
    }
    main.post("/member/app/login/auth") { submitIdentity(false) }
    main.post("/member/app/login/auth/update") { submitIdentity(true) }

    main.get("/member/app/login/auth/summary") {
        val p = memberProfile(requireUser().userId)
        val d = p.identity ?: return@get mainOk(null)
        val memberType = when (d.getAsJsonObject("ENTITYTYPE")?.get("value")?.asInt) { 1 -> "PERSONAL"; 2 -> "PERSONAL_BUSINESS"; else -> "ENTERPRISE" }
        val scope = d.getAsJsonObject("JYFWZZ")
        val ids = scope?.arr("categoryIds")?.map { it.asLong }.orEmpty()
        val names = scope?.arr("categoryNames")?.map { it.asString }.orEmpty()
        // A verified personal identity has no business scope: it may publish under every local-life category offered.
        val categories = if (memberType == "PERSONAL" && p.identityStatus == 3)
            moneySeed("businessTypes").flatMap { it["categories"] as List<*> }.map { c -> (c as Map<*, *>).let { mapOf("id" to it["value"], "name" to it["name"]) } }
        else ids.mapIndexed { i, id -> mapOf("id" to id, "name" to names.getOrNull(i)) }
        mainOk(mapOf("memberType" to memberType, "name" to d.string("FRXM"), "entityName" to d.string("QYMC"),
            "address" to (d.string("DPADDRESS") ?: d.string("ZCDZ")).orEmpty(), "categories" to categories))
    }

    main.post("/member/platform/qualification/getUnuploaded") {
        val account = requireUser()
        val wanted = json.arr("categoryIds").map { it.asLong }.toSet()
        val uploaded = memberProfile(account.userId).identity?.getAsJsonObject("JYFWZZ")?.arr("qualificationList")
            ?.map { it.asJsonObject.string("qualificationCode") }.orEmpty().toSet()
        mainOk(seed.arr("qualifications").map { it.asJsonObject }
            .filter { q -> q.string("qualificationCode") !in uploaded && q.arr("categoryIds").any { it.asLong in wanted } }
            .map { q -> q.toPlain() })
    }

    main.get("/member/mobile/memberRealNameAuth/status") {
        val p = memberProfile(requireUser().userId)
        val name = p.identity?.string("FRXM")
        mainOk(mapOf("status" to (p.identityStatus ?: 0), "verified" to (p.identityStatus == 3),
            "maskedName" to name?.let { it.take(1) + "*".repeat(maxOf(it.length - 1, 1)) }))
    }

    senseNet.get("/sense-net/v0/me/real-name-status") {
        Reply.json(mapOf("verified" to (memberProfile(memberSenseNetUser().userId).identityStatus == 3)))
    }

    // OCR is a plain stand-in: it recognises nothing, and the user types the fields.
    main.post("/support/platform/ocr/idCard") { requireUser(); mainOk(emptyMap<String, Any>()) }
    main.post("/support/platform/ocr/businessLicense") { requireUser(); mainOk(emptyMap<String, Any>()) }

    // ── File upload: a policy names this server as the bucket; the upload is kept and served back ──
    val files = store.table<MemberFile>("member.files")
    main.get("/support/app/file/oss/policy") {
        val account = requireUser()
        val fileName = str("fileName")?.substringAfterLast('/')?.takeIf { it.isNotBlank() } ?: return@get mainFail(4030, "缺少文件名")
        val scene = str("scene") ?: "COMMON"
        val public = scene !in setOf("USER_PRIVATE", "USER_AUTH_DOCUMENT", "MERCHANT_DOCUMENT", "ORDER_DOCUMENT", "AFTERSALES_EVIDENCE")
        val key = "${scene.lowercase()}/${account.userId}/${store.nextId()}-$fileName"
        mainOk(mapOf("host" to "http://127.0.0.1:18080/oss", "key" to key, "dir" to key.substringBeforeLast('/'),
            "policy" to "stand-in", "signature" to "stand-in", "version" to "OSS4-HMAC-SHA256",
            "expire" to (System.currentTimeMillis() / 1000 + 3600).toString(), "isPublic" to public))
    }
    main.post("/oss") {
        val key = parts.firstOrNull { it.name == "key" }?.bytes?.decodeToString() ?: return@post Reply.text("missing key", status = 400)
        val file = parts.firstOrNull { it.name == "file" } ?: return@post Reply.text("missing file", status = 400)
        files[key] = MemberFile(file.contentType ?: "application/octet-stream", file.bytes)
        Reply.text("")
    }
    main.get("/oss/**") {
        val file = files[path("**")] ?: return@get Reply.text("NoSuchKey", status = 404)
        Reply(200, file.bytes, file.contentType)
    }
    main.post("/support/app/file/oss/presign") {
        requireUser()
        mainOk(json.arr("objectKeys").map { it.asString }.filter { files.containsKey(it) }
            .map { "http://127.0.0.1:18080/oss/$it?Expires=${System.currentTimeMillis() / 1000 + 3600}" })
    }
    // Video on demand: an uploaded video is kept as a file under its id and played back from there.
    main.post("/support/app/vod/uploadPrivateWithAccess") {
        requireUser()
        val video = parts.firstOrNull { it.name == "file" } ?: return@post mainFail(4030, "缺少视频")
        val videoId = "vod-${store.nextId()}"
        files["vod/$videoId"] = MemberFile(video.contentType ?: "video/mp4", video.bytes)
        mainOk(mapOf("videoId" to videoId, "accessUrl" to "http://127.0.0.1:18080/oss/vod/$videoId"))
    }
    main.get("/support/app/vod/getPlayInfo") {
        requireUser()
        val videoId = str("videoId")?.takeIf { files.containsKey("vod/$it") } ?: return@get mainFail(4004, "视频不存在")
        mainOk(mapOf("playInfoList" to listOf(mapOf("playUrl" to "http://127.0.0.1:18080/oss/vod/$videoId", "status" to "Normal"))))
    }

    // ── SenseNet user settings and teen mode ──
    senseNet.get("/sense-net/v0/member/{memberId}/setting") {
        val p = memberProfile(memberSenseNetUser().userId)
        Reply.json(mapOf("enableTeenMode" to p.teenMode, "enablePersonalized" to p.enablePersonalized,
            "enablePersonalizedAd" to p.enablePersonalizedAd, "teenModePassword" to p.teenPassword?.let { "******" },
            "teenModeContentAge" to p.teenContentAge))
    }
    senseNet.post("/sense-net/v0/member/{memberId}/setting") {
        val p = memberProfile(memberSenseNetUser().userId)
        json.get("enablePersonalized")?.let { p.enablePersonalized = it.asBoolean }
        json.get("enablePersonalizedAd")?.let { p.enablePersonalizedAd = it.asBoolean }
        json.get("teenModeContentAge")?.let { p.teenContentAge = it.asInt }
        Reply.json(mapOf("code" to 0))
    }
    val pin = Regex("""\d{4}""")
    senseNet.post("/sense-net/v0/member/{memberId}/teen-mode/enable") {
        val p = memberProfile(memberSenseNetUser().userId)
        val password = str("password").orEmpty()
        when {
            p.teenPassword != null && password.isNotEmpty() && password != p.teenPassword -> return@post senseNetFail(400, "密码错误")
            p.teenPassword == null && password.isNotEmpty() && !pin.matches(password) -> return@post senseNetFail(400, "密码需为4位数字")
        }
        if (p.teenPassword == null && password.isNotEmpty()) p.teenPassword = password
        p.teenMode = true
        Reply.json(mapOf("code" to 0))
    }
    senseNet.post("/sense-net/v0/member/{memberId}/teen-mode/disable") {
        val p = memberProfile(memberSenseNetUser().userId)
        if (p.teenPassword != null && str("password") != p.teenPassword) return@post senseNetFail(400, "密码错误")
        p.teenMode = false
        Reply.json(mapOf("code" to 0))
    }
    senseNet.post("/sense-net/v0/member/{memberId}/teen-mode/verify-password") {
        val p = memberProfile(memberSenseNetUser().userId)
        if (p.teenPassword == null || str("password") != p.teenPassword) senseNetFail(400, "密码错误") else Reply.json(mapOf("code" to 0))
    }
    senseNet.post("/sense-net/v0/member/{memberId}/teen-mode/change-password") {
        val p = memberProfile(memberSenseNetUser().userId)
        val newPassword = str("newPassword").orEmpty()
        when {
            p.teenPassword == null || str("oldPassword") != p.teenPassword -> senseNetFail(400, "密码错误")
            !pin.matches(newPassword) -> senseNetFail(400, "密码需为4位数字")
            else -> { p.teenPassword = newPassword; Reply.json(mapOf("code" to 0)) }
        }
    }

    // No call of the app equips an avatar frame, so no member has one on.
    senseNet.get("/sense-net/v0/assets/equipped-avatar-frame") {
        memberSenseNetUser()
        if (str("memberId")?.let { id -> store.accounts.values.none { it.memberId == id } } != false) senseNetFail(404, "用户不存在")
        else Reply.json(mapOf("equipped" to false, "frame" to null))
    }

    // ── Online support: the chat service's account (seed) and the visitor's details for its H5 page ──
    main.get("/support/app/echat/initInfo") {
        val account = requireUser()
        val echat = seed.obj("echat")
        val sign = echat.obj("platformSigns").string(str("customerType") ?: "1") ?: return@get mainFail(4040, "客服类型不存在")
        val visitor = mapOf("uid" to account.memberId, "name" to account.nickName, "shopMemberId" to str("shopMemberId").orEmpty())
        mainOk(mapOf("companyId" to echat.get("companyId")?.asLong, "platformSign" to sign,
            "metaData" to Base64.getEncoder().encodeToString(StandIn.gson.toJson(visitor).toByteArray())))
    }

    // ── Feedback: a draft (text, diagnostic, image attachments) kept for its member, then submitted by its id ──
    val feedback = store.table<JsonObject>("member.feedback")
    main.post("/support/app/feedback") {
        val account = requireUser()
        if (str("description").isNullOrBlank()) return@post mainFail(4001, "请输入您的意见或建议")
        val id = store.nextId()
        feedback[id.toString()] = json.deepCopy().apply {
            addProperty("id", id); addProperty("memberId", account.memberId); addProperty("status", "DRAFT")
        }
        mainOk(mapOf("id" to id, "status" to "DRAFT"))
    }
    main.post("/support/app/feedback/{id}/submit") {
        val account = requireUser()
        val draft = feedback[path("id")]?.takeIf { it.string("memberId") == account.memberId }
            ?: return@post mainFail(4040, "反馈不存在")
        draft.addProperty("status", "SUBMITTED")
        mainOk(mapOf("id" to draft.get("id").asLong, "status" to "SUBMITTED"))
    }

    // ── Client info and analytics events, received and kept ──
    senseNet.post("/sense-net/public/v0/client/report") {
        val event = jsonElement?.takeIf { it.isJsonObject }?.asJsonObject ?: return@post senseNetFail(400, "invalid body")
        if (event.string("eventType").isNullOrBlank()) return@post senseNetFail(400, "eventType required")
        store.table<JsonObject>("member.clientReports")[store.nextId().toString()] = event
        Reply.json(mapOf("code" to 0))
    }
    // The SDK's remote config: a plain default (nothing disabled, the app's own auto-track mode, no blacklist).
    standIn.routes("analytics").get("/config/Android.conf") {
        Reply.json(mapOf("v" to "0", "configs" to mapOf("disableDebugMode" to false, "disableSDK" to false, "autoTrackMode" to -1,
            "event_blacklist" to emptyList<String>())))
    }
    // Sensors Analytics posts `data_list` (Base64, gzip when gzip=1) holding one event or an array of them.
    standIn.routes("analytics").post("/sa") {
        val raw = Base64.getDecoder().decode(form["data_list"] ?: return@post Reply.text("no data", status = 400))
        val text = if (form["gzip"] == "1") GZIPInputStream(ByteArrayInputStream(raw)).readBytes().decodeToString() else raw.decodeToString()
        val parsed = JsonParser.parseString(text)
        val events = if (parsed.isJsonArray) parsed.asJsonArray else JsonArray().apply { add(parsed) }
        val kept = store.table<JsonObject>("member.analytics")
        events.forEach { kept[store.nextId().toString()] = it.asJsonObject }
        Reply.text("")
    }
}
