/*
 * Stand-in for the app's servers: the one in-memory store of a run (accounts, sessions, the SMS codes it sent, and
 * each part's tables) and the seed that holds what only an operator enters (stubs/server/seed.json).
 */
package com.belleria.stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/** A member account. Fields that only one part needs live in that part's tables, keyed by [userId]. */
class Account(
    val userId: String,
    val memberId: String,
    var phone: String,
    var telCode: String = "86",
) {
    var nickName: String = "用户" + phone.takeLast(4)
    var avatar: String = ""
    var password: String? = null
    /** The member code that invitations and QR cards show. */
    val code: String = "BR" + userId.takeLast(6).padStart(6, '0')
    val createdAt: Long = System.currentTimeMillis()
}

class Session(
    val userId: String,
    val accessToken: String,
    val refreshToken: String,
    @Volatile var expiresAt: Long,
)

class Store(val seed: JsonObject) {
    private val ids = AtomicLong(100000)
    val accounts = ConcurrentHashMap<String, Account>()
    private val sessions = ConcurrentHashMap<String, Session>()
    private val refreshTokens = ConcurrentHashMap<String, Session>()
    /** The last SMS code sent to each phone (the console prints it; tests read it here). */
    val smsCodes = ConcurrentHashMap<String, String>()
    private val tables = ConcurrentHashMap<String, ConcurrentHashMap<String, Any>>()

    /** A new id, unique within the run. */
    fun nextId(): Long = ids.incrementAndGet()

    /** A part's table by name; its values are whatever that part keeps. */
    @Suppress("UNCHECKED_CAST")
    fun <V : Any> table(name: String): ConcurrentHashMap<String, V> =
        tables.getOrPut(name) { ConcurrentHashMap<String, Any>() } as ConcurrentHashMap<String, V>

    fun accountByPhone(phone: String): Account? = accounts.values.firstOrNull { it.phone == phone }

    fun createAccount(phone: String, telCode: String = "86"): Account {
        val id = nextId().toString()
        return Account(userId = id, memberId = id, phone = phone, telCode = telCode).also { accounts[id] = it }
    }

    /** Issues a token pair for [account]; tokens live for [SESSION_MILLIS]. */
    fun signIn(account: Account): Session {
        val session = Session(account.userId, "at-" + UUID.randomUUID(), "rt-" + UUID.randomUUID(),
            System.currentTimeMillis() + SESSION_MILLIS)
        sessions[session.accessToken] = session
        refreshTokens[session.refreshToken] = session
        return session
    }

    /** The live session of an access token; an expired one or one of a deleted account counts as none. */
    fun session(accessToken: String): Session? = sessions[accessToken]
        ?.takeIf { it.expiresAt > System.currentTimeMillis() && accounts.containsKey(it.userId) }

    /** A new token pair for a known refresh token; the old pair ends. */
    fun refresh(refreshToken: String): Session? {
        val old = refreshTokens.remove(refreshToken) ?: return null
        sessions.remove(old.accessToken)
        val account = accounts[old.userId] ?: return null
        return signIn(account)
    }

    /** Ends every session of [userId] (sign-out, account deletion). */
    fun signOut(userId: String) {
        sessions.values.removeIf { it.userId == userId }
        refreshTokens.values.removeIf { it.userId == userId }
    }

    companion object {
        const val SESSION_MILLIS = 2 * 60 * 60 * 1000L
    }
}

/** The seed file: one JSON object, a section per kind of operator data. */
object Seed {
    fun load(): JsonObject {
        val file = File(System.getProperty("standin.seed") ?: "stubs/server/seed.json")
        return JsonParser.parseString(file.readText()).asJsonObject
    }
}

fun JsonObject.obj(name: String): JsonObject = getAsJsonObject(name) ?: JsonObject()
fun JsonObject.arr(name: String): JsonArray = getAsJsonArray(name) ?: JsonArray()
fun JsonObject.string(name: String): String? = get(name)?.takeUnless { it.isJsonNull }?.asString
fun JsonElement.toPlain(): Any? = StandIn.gson.fromJson(this, Any::class.java)
