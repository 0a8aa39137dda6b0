/*
 * Stand-in for the app's servers (main, agent, IM backend, SenseNet, wearable, AI voice, AI server, analytics) and AMap's
 * web service, which
 * cannot be had here: one small working replacement on 127.0.0.1, the ports that src/main/assets name. Not part of the
 * app; compiled with the test classes. This file is its entry and its plain HTTP/WebSocket routing.
 *
 *     mvn -q exec:exec@servers          (after the build; tools/servers.sh)
 */
package com.belleria.stubserver

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.InetAddress
import java.net.URLDecoder
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.Dispatcher
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

/** The servers of the stand-in, by the names the assets give them, and their ports. */
object StandIn {
    val PORTS = linkedMapOf(
        "main" to 18080, "agent" to 18081, "im" to 18082, "senseNet" to 18083,
        "wearable" to 18084, "aiVoice" to 18085, "aiServer" to 18086, "analytics" to 18087, "amap" to 18088,
    )

    val gson: Gson = GsonBuilder().disableHtmlEscaping().create()

    @Volatile lateinit var store: Store
        private set
    private val servers = mutableListOf<MockWebServer>()
    private val routes = PORTS.keys.associateWith { Routes(it) }

    fun routes(server: String): Routes = routes.getValue(server)

    /** Starts every server in-process with a fresh store; tests call it before the app's code runs. */
    @Synchronized
    fun start(): Store {
        stop()
        store = Store(Seed.load())
        routes.values.forEach { it.clear() }
        PARTS.forEach { it(this) }
        PORTS.forEach { (name, port) ->
            val server = MockWebServer()
            server.dispatcher = HttpDispatcher(routes.getValue(name))
            server.start(InetAddress.getByName("127.0.0.1"), port)
            servers += server
        }
        return store
    }

    @Synchronized
    fun stop() {
        servers.forEach { runCatching { it.shutdown() } }
        servers.clear()
    }

    /** Each part of the stand-in registers its routes on the servers it serves. */
    private val PARTS: List<(StandIn) -> Unit> = listOf(
        ::memberRoutes, ::imRoutes, ::mallRoutes, ::senseNetRoutes, ::agentRoutes, ::moneyRoutes, ::amapRoutes,
    )

    fun log(line: String) = println("[stand-in] $line")

    @JvmStatic
    fun main(args: Array<String>) {
        start()
        log("serving ${PORTS.entries.joinToString { "${it.key} ${it.value}" }} on 127.0.0.1; Ctrl-C stops")
        Thread.currentThread().join()
    }
}

/** What a handler answers: a status, a body, or a WebSocket upgrade. */
class Reply(
    val status: Int = 200,
    val body: ByteArray = ByteArray(0),
    val contentType: String = "application/json; charset=utf-8",
    val webSocket: WebSocketListener? = null,
    /** Bytes a period when the body is sent in chunks (streams); 0 sends it at once. */
    val chunkBytes: Long = 0,
) {
    companion object {
        fun json(value: Any?, status: Int = 200) = Reply(status, StandIn.gson.toJson(value ?: JsonNull.INSTANCE).toByteArray())
        fun text(text: String, contentType: String = "text/plain; charset=utf-8", status: Int = 200) =
            Reply(status, text.toByteArray(), contentType)
        fun upgrade(listener: WebSocketListener) = Reply(101, webSocket = listener)
    }
}

/** Thrown by a handler to answer at once (an error answer, a refused token). */
class Halt(val reply: Reply) : RuntimeException()

/** One request as a handler sees it. */
class Call(val server: String, val request: RecordedRequest, val pathVars: Map<String, String>) {
    val method: String = request.method ?: "GET"
    val path: String = request.requestUrl?.encodedPath ?: "/"
    val query: Map<String, String> = request.requestUrl?.let { url ->
        url.queryParameterNames.associateWith { url.queryParameter(it) ?: "" }
    } ?: emptyMap()
    val bodyBytes: ByteArray = request.body.readByteArray()
    val bodyText: String get() = bodyBytes.decodeToString()

    /** The JSON body (an empty object when there is none or it is not an object). */
    val json: JsonObject by lazy {
        runCatching { JsonParser.parseString(bodyText).asJsonObject }.getOrDefault(JsonObject())
    }
    val jsonElement: JsonElement? by lazy { runCatching { JsonParser.parseString(bodyText) }.getOrNull() }

    /** Form fields of an urlencoded body. */
    val form: Map<String, String> by lazy {
        if (request.getHeader("Content-Type")?.startsWith("application/x-www-form-urlencoded") != true) emptyMap()
        else bodyText.split('&').filter { '=' in it }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }
    }

    /** Parts of a multipart/form-data body. */
    val parts: List<Part> by lazy { Part.parse(request.getHeader("Content-Type"), bodyBytes) }

    fun header(name: String): String? = request.getHeader(name)
    fun path(name: String): String = pathVars.getValue(name)

    /** Any of the forms in which the app's clients send the access token. */
    val token: String?
        get() = (header("accessToken") ?: header("Authorization")?.removePrefix("Bearer ")?.trim()
            ?: header("token") ?: query["token"])?.takeIf { it.isNotBlank() }

    val session: Session? get() = token?.let { StandIn.store.session(it) }
    val user: Account? get() = session?.let { StandIn.store.accounts[it.userId] }

    /** The signed-in user, or the answer [refuse] gives for a missing, unknown or expired token. */
    fun requireUser(refuse: () -> Reply = { mainFail(1101, "登录已过期，请重新登录") }): Account =
        user ?: throw Halt(refuse())

    /** A string field of the JSON body, the query or the form. */
    fun str(name: String): String? = json.get(name)?.takeUnless { it.isJsonNull }?.let { if (it.isJsonPrimitive) it.asString else it.toString() }
        ?: query[name] ?: form[name]
}

class Part(val name: String, val fileName: String?, val contentType: String?, val bytes: ByteArray) {
    companion object {
        fun parse(contentType: String?, body: ByteArray): List<Part> {
            val boundary = contentType?.takeIf { it.startsWith("multipart/") }
                ?.substringAfter("boundary=", "")?.trim('"')?.takeIf { it.isNotEmpty() } ?: return emptyList()
            val text = String(body, Charsets.ISO_8859_1)
            return text.split("--$boundary").drop(1).filter { !it.startsWith("--") }.mapNotNull { chunk ->
                val head = chunk.substringBefore("\r\n\r\n").trim()
                val data = chunk.substringAfter("\r\n\r\n").removeSuffix("\r\n")
                val disposition = head.lines().firstOrNull { it.startsWith("Content-Disposition", true) } ?: return@mapNotNull null
                val name = Regex("""\bname="([^"]*)"""").find(disposition)?.groupValues?.get(1) ?: return@mapNotNull null
                val fileName = Regex("""filename="([^"]*)"""").find(disposition)?.groupValues?.get(1)
                val type = head.lines().firstOrNull { it.startsWith("Content-Type", true) }?.substringAfter(':')?.trim()
                Part(name, fileName, type, data.toByteArray(Charsets.ISO_8859_1))
            }
        }
    }
}

typealias Handler = Call.() -> Reply

/** The routes of one server: exact paths and `{name}` segments; a last segment `**` takes the rest of the path. */
class Routes(val server: String) {
    private class Route(val method: String, val segments: List<String>, val handler: Handler) {
        // Routes with fewer `{}` segments rank first, so /order/page beats /order/{id}; a `**` tail ranks last.
        val rank = segments.count { it.startsWith("{") } + if (segments.lastOrNull() == "**") 100 else 0
    }
    /** In rank order, the first registered first among equals; replaced whole when a route is added. */
    @Volatile private var routes = listOf<Route>()

    fun clear() = synchronized(this) { routes = emptyList() }
    fun on(method: String, path: String, handler: Handler) = synchronized(this) {
        routes = (routes + Route(method, path.trim('/').split('/'), handler)).sortedBy { it.rank }
    }
    fun get(path: String, handler: Handler) = on("GET", path, handler)
    fun post(path: String, handler: Handler) = on("POST", path, handler)
    fun put(path: String, handler: Handler) = on("PUT", path, handler)
    fun delete(path: String, handler: Handler) = on("DELETE", path, handler)
    /** Any method. */
    fun any(path: String, handler: Handler) = on("*", path, handler)

    fun find(method: String, path: String): Pair<Handler, Map<String, String>>? {
        val parts = path.trim('/').split('/')
        return routes.filter { it.method == method || it.method == "*" }
            .firstNotNullOfOrNull { r -> match(r.segments, parts)?.let { r.handler to it } }
    }

    private fun match(pattern: List<String>, parts: List<String>): Map<String, String>? {
        val vars = mutableMapOf<String, String>()
        pattern.forEachIndexed { i, seg ->
            if (seg == "**") { vars["**"] = parts.drop(i).joinToString("/"); return vars }
            val part = parts.getOrNull(i) ?: return null
            when {
                seg.startsWith("{") && seg.endsWith("}") -> vars[seg.trim('{', '}')] = URLDecoder.decode(part, "UTF-8")
                seg != part -> return null
            }
        }
        return if (pattern.size == parts.size) vars else null
    }
}

private class HttpDispatcher(private val routes: Routes) : Dispatcher() {
    override fun dispatch(request: RecordedRequest): MockResponse {
        val method = request.method ?: "GET"
        val path = request.requestUrl?.encodedPath ?: "/"
        val found = routes.find(method, path)
        val reply = if (found == null) {
            StandIn.log("${routes.server}: no route for $method $path")
            Reply.json(mapOf("code" to 404, "message" to "no such path: $path", "errCode" to 404, "errMsg" to "no such path"), 404)
        } else try {
            found.first(Call(routes.server, request, found.second))
        } catch (halt: Halt) {
            halt.reply
        } catch (e: Exception) {
            StandIn.log("${routes.server}: $method $path failed: $e")
            e.printStackTrace()
            Reply.json(mapOf("code" to 500, "message" to (e.message ?: e.toString())), 500)
        }
        reply.webSocket?.let { return MockResponse().withWebSocketUpgrade(it) }
        return MockResponse().setResponseCode(reply.status).setHeader("Content-Type", reply.contentType)
            .setBody(okio.Buffer().write(reply.body))
            .apply { if (reply.chunkBytes > 0) throttleBody(reply.chunkBytes, 20, TimeUnit.MILLISECONDS) }
    }
}

/** The main server's envelope, as ApiEnvelope reads it: code 1000 is success. */
fun mainOk(data: Any? = null) = Reply.json(mapOf("code" to 1000, "message" to "success", "data" to data))
fun mainFail(code: Int, message: String) = Reply.json(mapOf("code" to code, "message" to message, "data" to null))
