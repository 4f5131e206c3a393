// A stand-in for the app's WordPress-style REST service (activation, version check, feedback),
// written for this project from the calls that core/activation/WordPressActivationService.kt and
// WordPressFeedbackService.kt make. It is not the real service. Tests start it on 127.0.0.1 on a
// free port and point the app at it through the smartwindow.activation.baseUrl system property.
//
// - activate, verify, config, codes, google/codes, google/restore: a licence server that refuses
//   every request (HTTP 403, code activation_refused). It makes no key and lets nothing pass.
// - latest-version: compares current_version with the version held in latest-version.json.
// - feedbacks/create, list, detail, messages, status: threads kept in memory per e-mail + token;
//   feedbacks/image serves an inline image sent with feedbacks/create.
// - admin/feedbacks/reply {feedback_id, content}: the server's admin side, posts a reply.
package stubs.rest

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Base64
import org.json.JSONArray
import org.json.JSONObject

class RestServiceStandIn(
    private val latestVersionFile: File = File("stubs/rest/latest-version.json")
) : AutoCloseable {
    private class Message(
        val id: Long,
        val senderType: String,
        val content: String,
        val createdAt: String,
        val image: Image?
    )

    private class Image(
        val attachmentId: Long,
        val bytes: ByteArray,
        val fileName: String,
        val mimeType: String,
        val width: Int,
        val height: Int
    )

    private class Thread(val id: Long, val owner: String, val createdAt: String) {
        val messages = mutableListOf<Message>()
        var status = "open"
        /** The highest message id the client has been given or told it holds. */
        var seenMessageId = 0L

        fun latest(): Message? = messages.lastOrNull()
        fun lastAdminReply(): Message? = messages.lastOrNull { it.senderType == "admin" }
        fun hasUnreadReply() = messages.any { it.senderType == "admin" && it.id > seenMessageId }
    }

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val threads = mutableListOf<Thread>()
    private val images = mutableMapOf<Long, Image>()
    private var nextId = 1L

    /** Base URL of the app-activation namespace, the form the app's setting takes. */
    val baseUrl: String
        get() = "http://127.0.0.1:${server.address.port}/index.php?rest_route=/app-activation/v1"

    fun start(): String {
        // One dispatcher thread handles every exchange in turn, so the state needs no locks.
        server.createContext("/index.php") { exchange ->
            val (status, body) = runCatching { handle(exchange) }.getOrElse {
                // Any exception thrown while handling, such as a body that is not valid JSON,
                // becomes 400 bad_request carrying the exception's message. WordPress instead
                // rejects a malformed body sent as application/json before any route runs, with
                // its own rest_invalid_json code.
                400 to error("bad_request", it.message ?: "Bad request.")
            }
            if (body is ByteArray) {
                exchange.sendResponseHeaders(status, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            } else {
                val bytes = body.toString().toByteArray(Charsets.UTF_8)
                exchange.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
                exchange.sendResponseHeaders(status, bytes.size.toLong())
                exchange.responseBody.use { it.write(bytes) }
            }
        }
        server.start()
        return baseUrl
    }

    override fun close() = server.stop(0)

    private fun handle(exchange: HttpExchange): Pair<Int, Any> {
        val query = parseQuery(exchange.requestURI.rawQuery.orEmpty())
        val route = query["rest_route"].orEmpty()
        val namespaceEnd = route.indexOf("/v1/")
        // Every rest_route containing /v1/ is dispatched on the text after it, whatever namespace
        // comes before it. WordPress instead matches the whole route, namespace included, against
        // the routes it has registered, and answers rest_no_route for any other namespace.
        if (namespaceEnd < 0) return 404 to noRoute()
        val namespace = route.substring(0, namespaceEnd + 3)
        val path = route.substring(namespaceEnd + 4)
        if (exchange.requestMethod == "GET") {
            return when (path) {
                "latest-version" -> latestVersion(query["current_version"].orEmpty())
                "feedbacks/image" -> image(query["attachment_id"]?.toLongOrNull() ?: 0L)
                else -> 404 to noRoute()
            }
        }
        val text = exchange.requestBody.use { it.readBytes().toString(Charsets.UTF_8) }
        val body = JSONObject(text.ifBlank { "{}" })
        return when (path) {
            "activate", "verify", "config", "codes", "google/codes", "google/restore" -> 403 to error(
                "activation_refused",
                "Activation refused: this licence server accepts no activation code or token."
            )
            "feedbacks/create" -> create(body)
            "feedbacks/list" -> list(body)
            "feedbacks/detail" -> detail(body, namespace)
            "feedbacks/messages" -> messages(body, namespace)
            "feedbacks/status" -> status(body)
            "admin/feedbacks/reply" -> adminReply(body)
            else -> 404 to noRoute()
        }
    }

    private fun latestVersion(currentVersion: String): Pair<Int, Any> {
        val latest = JSONObject(latestVersionFile.readText())
        val version = latest.getString("version")
        val latestSort = versionSort(version)
            ?: return 500 to error("invalid_latest_version", "The latest version held is not yy.M.d.build.")
        // A current version that is missing or not in yy.M.d.build form counts as older than any.
        val currentSort = versionSort(currentVersion) ?: 0L
        return 200 to ok(
            JSONObject()
                .put("current_version", currentVersion)
                .put("has_update", latestSort > currentSort)
                .put(
                    "latest_version",
                    JSONObject()
                        .put("version", version)
                        .put("version_sort", latestSort)
                        .put("release_notes", latest.optString("release_notes"))
                        .put("download_url", latest.optString("download_url"))
                        .put("download_page_url", latest.optString("download_page_url"))
                        .put("file_name", latest.optString("file_name"))
                        .put("file_size", latest.optLong("file_size"))
                        .put("published_at", latest.optString("published_at"))
                )
        )
    }

    /** yy.M.d.build as one number, e.g. 26.9.1.12 gives 2609010012; null when not of that form. */
    private fun versionSort(version: String): Long? {
        val parts = version.trim().split('.').map { it.toLongOrNull() ?: return null }
        if (parts.size != 4 || parts[0] !in 0L..99L || parts[1] !in 1L..12L ||
            parts[2] !in 1L..31L || parts[3] !in 1L..9999L
        ) {
            return null
        }
        return parts[0] * 100_000_000L + parts[1] * 1_000_000L + parts[2] * 10_000L + parts[3]
    }

    private fun owner(body: JSONObject): String? {
        val email = body.optString("email").trim()
        val token = body.optString("activation_token").trim()
        if (email.isEmpty() || token.isEmpty()) return null
        return "$email\n$token"
    }

    private fun ownThread(body: JSONObject): Thread? {
        val owner = owner(body) ?: return null
        val id = body.optLong("feedback_id")
        return threads.firstOrNull { it.id == id && it.owner == owner }
    }

    /** Adds the message to the caller's open thread, or starts a thread when there is none. */
    private fun create(body: JSONObject): Pair<Int, Any> {
        val owner = owner(body) ?: return missingCredentials()
        val thread = threads.lastOrNull { it.owner == owner && it.status == "open" }
            ?: Thread(nextId++, owner, now()).also { threads += it }
        val image = body.optString("image_base64").takeIf { it.isNotEmpty() }?.let {
            Image(
                attachmentId = nextId++,
                bytes = Base64.getDecoder().decode(it),
                fileName = body.optString("image_file_name"),
                mimeType = body.optString("image_mime_type"),
                width = body.optInt("image_width"),
                height = body.optInt("image_height")
            ).also { image -> images[image.attachmentId] = image }
        }
        thread.messages += Message(nextId++, "user", body.optString("content"), now(), image)
        return 200 to ok(JSONObject().put("feedback", summary(thread)))
    }

    private fun list(body: JSONObject): Pair<Int, Any> {
        val owner = owner(body) ?: return missingCredentials()
        val own = threads.filter { it.owner == owner }.sortedByDescending { it.latest()?.id ?: 0L }
        return 200 to ok(
            JSONObject()
                .put("feedbacks", JSONArray(own.map(::summary)))
                .put("has_unread_reply", own.any { it.hasUnreadReply() })
        )
    }

    private fun detail(body: JSONObject, namespace: String): Pair<Int, Any> {
        if (owner(body) == null) return missingCredentials()
        val thread = ownThread(body) ?: return notFound()
        thread.seenMessageId = maxOf(thread.seenMessageId, thread.latest()?.id ?: 0L)
        return 200 to ok(
            JSONObject().put(
                "feedback",
                JSONObject()
                    .put("id", thread.id)
                    .put("created_at", thread.createdAt)
                    .put("last_message_at", thread.latest()?.createdAt.orEmpty())
                    .put("last_admin_reply_at", thread.lastAdminReply()?.createdAt.orEmpty())
                    .put("status", thread.status)
                    .put("messages", JSONArray(thread.messages.map { message(it, namespace) }))
            )
        )
    }

    private fun messages(body: JSONObject, namespace: String): Pair<Int, Any> {
        if (owner(body) == null) return missingCredentials()
        val thread = ownThread(body) ?: return notFound()
        val after = body.optLong("after_message_id")
        val newer = thread.messages.filter { it.id > after }
        thread.seenMessageId = maxOf(thread.seenMessageId, newer.lastOrNull()?.id ?: 0L)
        return 200 to ok(
            JSONObject()
                .put("feedback_id", thread.id)
                .put("latest_message_id", thread.latest()?.id ?: 0L)
                .put("latest_message_at", thread.latest()?.createdAt.orEmpty())
                .put("last_admin_reply_at", thread.lastAdminReply()?.createdAt.orEmpty())
                .put("messages", JSONArray(newer.map { message(it, namespace) }))
        )
    }

    /** The caller's latest thread; feedback_id 0 when it has none. */
    private fun status(body: JSONObject): Pair<Int, Any> {
        val owner = owner(body) ?: return missingCredentials()
        val thread = threads.filter { it.owner == owner }.maxByOrNull { it.latest()?.id ?: 0L }
        val clientLatest = body.optLong("latest_message_id")
        val latestId = thread?.latest()?.id ?: 0L
        // The id the client says it holds counts as seen.
        thread?.let { it.seenMessageId = maxOf(it.seenMessageId, minOf(clientLatest, latestId)) }
        return 200 to ok(
            JSONObject()
                .put("feedback_id", thread?.id ?: 0L)
                .put("has_unread_reply", thread?.hasUnreadReply() ?: false)
                .put("has_new_messages", latestId > clientLatest)
                .put("latest_message_id", latestId)
                .put("latest_message_at", thread?.latest()?.createdAt.orEmpty())
                .put("last_admin_reply_at", thread?.lastAdminReply()?.createdAt.orEmpty())
        )
    }

    private fun adminReply(body: JSONObject): Pair<Int, Any> {
        val thread = threads.firstOrNull { it.id == body.optLong("feedback_id") } ?: return notFound()
        val reply = Message(nextId++, "admin", body.optString("content"), now(), null)
        thread.messages += reply
        return 200 to ok(JSONObject().put("feedback_id", thread.id).put("message_id", reply.id))
    }

    private fun image(attachmentId: Long): Pair<Int, Any> {
        val image = images[attachmentId] ?: return notFound()
        return 200 to image.bytes
    }

    private fun summary(thread: Thread) = JSONObject()
        .put("id", thread.id)
        .put("content_preview", thread.messages.firstOrNull { it.senderType == "user" }?.content?.take(80).orEmpty())
        .put("created_at", thread.createdAt)
        .put("last_message_at", thread.latest()?.createdAt.orEmpty())
        .put("last_admin_reply_at", thread.lastAdminReply()?.createdAt.orEmpty())
        .put("has_unread_reply", thread.hasUnreadReply())
        .put("status", thread.status)

    private fun message(message: Message, namespace: String) = JSONObject()
        .put("id", message.id)
        .put("sender_type", message.senderType)
        .put("sender_user_id", if (message.senderType == "admin") 1L else 0L)
        .put("content", message.content)
        .put("created_at", message.createdAt)
        .apply {
            message.image?.let { image ->
                put(
                    "image",
                    JSONObject()
                        .put("attachment_id", image.attachmentId)
                        .put(
                            "url",
                            "http://127.0.0.1:${server.address.port}/index.php?rest_route=$namespace" +
                                "/feedbacks/image&attachment_id=${image.attachmentId}"
                        )
                        .put("file_name", image.fileName)
                        .put("mime_type", image.mimeType)
                        .put("file_size", image.bytes.size.toLong())
                        .put("width", image.width)
                        .put("height", image.height)
                )
            }
        }

    private fun now(): String =
        LocalDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))

    private fun parseQuery(raw: String): Map<String, String> = raw.split('&')
        .filter { it.isNotEmpty() }
        .associate {
            val key = it.substringBefore('=')
            URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }

    private fun ok(data: JSONObject) = JSONObject().put("success", true).put("data", data)

    private fun error(code: String, message: String) =
        JSONObject().put("success", false).put("code", code).put("message", message)

    /**
     * Here an unknown route gets success false, code and message, with no data object. The
     * rest_no_route error of WordPress core has no success field and carries data with status 404.
     */
    private fun noRoute() = error("rest_no_route", "No route was found matching the URL and request method.")

    private fun missingCredentials() = 401 to error("missing_credentials", "activation_token and email are required.")

    private fun notFound() = 404 to error("feedback_not_found", "No such feedback for this e-mail and token.")
}
