// Replacement for the remote photo API (api/v1/...) that photo.api.PhotoApi calls: a small HTTP
// server on loopback that does the work on the uploaded image with plain image code (ImageWork.kt),
// counts the free uses per device and serves each result image at the URL it returns.
// Start: PhotoApiServer.start(), then point the app at it with the system property
// photo.api.baseUrl = server.baseUrl.
package server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicLong
import javax.imageio.ImageIO
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.add
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

/**
 * Every request goes through handle. It first answers any api/v1 call with failWith when that is
 * set, then dispatches by method and path, turns an ApiError or any other exception into a JSON
 * error body, and always closes the exchange. POST image calls go through process: parseForm
 * splits the multipart body, ImageWork makes the outputs, and store encodes each one under a new
 * id in results, so that a later GET results/<id> can serve it. The free-use count for the device
 * is raised unless premium or rewarded is "true". Handlers run on the cached thread pool while a
 * test reads lastReceived or sets failWith, which is why both are volatile.
 */
class PhotoApiServer private constructor(private val http: HttpServer, private val executor: ExecutorService) {

    /** An error answered as ErrorResponse JSON, {"error":"text"}, with this HTTP status. */
    class ApiError(val status: Int, message: String) : Exception(message)

    /** The text fields and the file parts of a multipart/form-data body, by field name. */
    class Form(val text: Map<String, String>, val files: Map<String, ByteArray>)

    /** What the last image request sent (endpoint, text fields, files) and the result URLs it answered; tests read it. */
    class Received(val endpoint: String, val form: Form, val urls: List<String>)

    @Volatile
    var lastReceived: Received? = null
        private set

    /**
     * Set by a test to stand for a failing or refusing API: while not null, every api/v1 call is
     * answered with this HTTP status and an ErrorResponse body.
     */
    @Volatile
    var failWith: Int? = null

    val port: Int get() = http.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port/"

    // "<id>.png" or "<id>.jpg" -> encoded image, served under results/
    private val results = ConcurrentHashMap<String, ByteArray>()
    // deviceId -> free uses (calls with neither premium nor rewarded set), read by api/v1/limit
    private val counts = ConcurrentHashMap<String, Int>()
    private val nextId = AtomicLong()

    init {
        http.createContext("/") { exchange -> handle(exchange) }
    }

    fun stop() {
        http.stop(0)
        executor.shutdownNow()
    }

    private fun handle(exchange: HttpExchange) {
        try {
            val path = exchange.requestURI.path.trimStart('/')
            val method = exchange.requestMethod
            failWith?.takeIf { path.startsWith("api/v1/") }?.let { exchange.requestBody.readBytes(); throw ApiError(it, "Answering $it as the test asked") }
            when {
                method == "GET" && path.startsWith("results/") -> {
                    val bytes = results[path.removePrefix("results/")] ?: throw ApiError(404, "No result at /$path")
                    val type = if (path.endsWith(".png")) "image/png" else "image/jpeg"
                    send(exchange, 200, type, bytes)
                }
                method == "GET" && path == "api/v1/limit" -> {
                    val deviceId = query(exchange)["deviceId"] ?: throw ApiError(400, "deviceId is missing")
                    sendJson(exchange, 200, buildJsonObject { put("count", counts[deviceId] ?: 0) })
                }
                method == "DELETE" && path == "api/v1/limit/clear" -> {
                    val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
                    val deviceId = runCatching { (Json.parseToJsonElement(body) as JsonObject)["deviceId"]?.jsonPrimitive?.content }
                        .getOrNull() ?: throw ApiError(400, "deviceId is missing")
                    counts.remove(deviceId)
                    sendJson(exchange, 200, buildJsonObject { put("count", 0) })
                }
                method == "POST" && path.startsWith("api/v1/") -> process(exchange, path.removePrefix("api/v1/"))
                else -> throw ApiError(404, "No endpoint $method /$path")
            }
        } catch (e: ApiError) {
            sendJson(exchange, e.status, buildJsonObject { put("error", e.message) })
        } catch (e: Exception) {
            sendJson(exchange, 500, buildJsonObject { put("error", e.message ?: e.toString()) })
        } finally {
            exchange.close()
        }
    }

    // One image endpoint: read the form, do the work, store the result(s) and answer their URLs.
    private fun process(exchange: HttpExchange, endpoint: String) {
        val form = parseForm(exchange.requestHeaders.getFirst("Content-Type"), exchange.requestBody.readBytes())
        val deviceId = form.text["deviceId"] ?: throw ApiError(400, "deviceId is missing")
        // The avatar call sends its file as "img_1", every other call as "image".
        val image = decode(form.files[if (endpoint == "avatar") "img_1" else "image"], "image")
        val outputs: List<Pair<BufferedImage, String>> = when (endpoint) {
            "upload" -> {
                val scale = form.text["scale_factor"]?.let { it.toIntOrNull() ?: throw ApiError(400, "Bad scale_factor $it") } ?: 1
                if (scale !in 1..8) throw ApiError(400, "scale_factor must be 1..8")
                listOf(ImageWork.enhance(image, scale) to "jpg")
            }
            "colorization" -> listOf(ImageWork.colorize(image) to "jpg")
            "segmentation" -> listOf(ImageWork.cutOut(image) to "png")
            "inpaint" -> listOf(ImageWork.inpaint(image, decode(form.files["mask"], "mask")) to "jpg")
            "idphoto" -> listOf(ImageWork.idPhoto(image, parseSize(form.text["size"]), parseColor(form.text["bg_color"])) to "jpg")
            "avatar" -> ImageWork.avatars(image).map { it to "png" }
            else -> throw ApiError(404, "No endpoint POST /api/v1/$endpoint")
        }
        // Premium calls and calls paid for by a rewarded ad are not free uses.
        if (form.text["premium"] != "true" && form.text["rewarded"] != "true") counts.merge(deviceId, 1, Int::plus)
        val urls = outputs.map { (result, ext) -> store(result, ext) }
        lastReceived = Received(endpoint, form, urls)
        sendJson(exchange, 200,
            if (endpoint == "avatar") buildJsonObject { put("images", buildJsonArray { urls.forEach { add(it) } }) }
            else buildJsonObject { put("result", urls.single()) })
    }

    private fun store(image: BufferedImage, ext: String): String {
        val out = ByteArrayOutputStream()
        ImageIO.write(if (ext == "jpg") ImageWork.flatten(image) else image, if (ext == "jpg") "jpeg" else "png", out)
        val name = "${nextId.incrementAndGet()}.$ext"
        results[name] = out.toByteArray()
        return "${baseUrl}results/$name"
    }

    private fun decode(bytes: ByteArray?, field: String): BufferedImage {
        if (bytes == null) throw ApiError(400, "File part $field is missing")
        return ImageIO.read(ByteArrayInputStream(bytes)) ?: throw ApiError(400, "File part $field is not a readable image")
    }

    // "600x800" -> 600 to 800; no size keeps the photo's own.
    private fun parseSize(size: String?): Pair<Int, Int>? {
        if (size.isNullOrBlank()) return null
        val parts = size.lowercase().split("x").map { it.trim().toIntOrNull() }
        val (w, h) = parts.takeIf { it.size == 2 }?.let { it[0] to it[1] } ?: throw ApiError(400, "Bad size $size")
        if (w == null || h == null || w !in 1..5000 || h !in 1..5000) throw ApiError(400, "Bad size $size")
        return w to h
    }

    // "#RRGGBB" -> 0xFFRRGGBB; none is white.
    private fun parseColor(color: String?): Int {
        if (color.isNullOrBlank()) return 0xFFFFFFFF.toInt()
        val hex = color.trim().removePrefix("#")
        val value = hex.toLongOrNull(16)?.takeIf { hex.length == 6 } ?: throw ApiError(400, "Bad bg_color $color")
        return (value or 0xFF000000).toInt()
    }

    private fun query(exchange: HttpExchange): Map<String, String> =
        exchange.requestURI.rawQuery.orEmpty().split("&").filter { "=" in it }.associate {
            URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
        }

    private fun sendJson(exchange: HttpExchange, status: Int, body: JsonObject) =
        send(exchange, status, "application/json", body.toString().toByteArray(Charsets.UTF_8))

    private fun send(exchange: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        exchange.responseHeaders.set("Content-Type", type)
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    companion object {
        /** Binds to 127.0.0.1 on any free port and serves until stop(). */
        fun start(): PhotoApiServer {
            System.setProperty("java.awt.headless", "true")
            val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
            val executor = Executors.newCachedThreadPool()
            http.executor = executor
            return PhotoApiServer(http, executor).also { http.start() }
        }

        /** Splits a multipart/form-data body at its boundary; parts with a filename are files. */
        fun parseForm(contentType: String?, body: ByteArray): Form {
            // ISO-8859-1 maps each byte to one char and back, so file bytes survive the split.
            val raw = String(body, Charsets.ISO_8859_1)
            val boundary = contentType?.takeIf { it.contains("multipart", true) }
                ?.let { Regex("boundary=\"?([^\";]+)\"?").find(it)?.groupValues?.get(1) }
                ?: throw ApiError(400, "Expected a multipart/form-data body")
            val text = HashMap<String, String>()
            val files = HashMap<String, ByteArray>()
            for (chunk in raw.split("--$boundary").drop(1)) {
                if (chunk.startsWith("--")) break
                val headEnd = chunk.indexOf("\r\n\r\n").takeIf { it >= 0 } ?: continue
                val head = chunk.substring(0, headEnd)
                val content = chunk.substring(headEnd + 4).removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
                // Ktor writes e.g. `Content-Disposition: form-data; name=image; filename=image1.jpg`
                val name = Regex("(?:^|[;\\s])name=\"?([^\";\\r\\n]+)", RegexOption.IGNORE_CASE).find(head)?.groupValues?.get(1) ?: continue
                if (head.contains("filename=", true)) files[name] = content else text[name] = content.toString(Charsets.UTF_8)
            }
            return Form(text, files)
        }
    }
}
