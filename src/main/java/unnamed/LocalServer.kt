package unnamed

import android.content.Context
import java.io.IOException
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URLConnection
import kotlin.concurrent.thread

/**
 * Serves the 3D body viewer of BodyActivity (the app's assets under body/) to its WebView on the
 * loopback interface. startServer returns the page's URL, or null when the viewer is not among the
 * assets or no socket can be opened.
 */
class LocalServer(context: Context) {
    private val assets = context.applicationContext.assets
    private var socket: ServerSocket? = null

    fun startServer(): String? {
        if (assets.list("body")?.contains("index.html") != true) return null
        val server = try {
            ServerSocket(0, 8, InetAddress.getLoopbackAddress())
        } catch (e: IOException) {
            return null
        }
        socket = server
        thread(isDaemon = true, name = "LocalServer") {
            while (!server.isClosed) {
                val client = try { server.accept() } catch (e: IOException) { break }
                try { client.use { serve(it) } } catch (e: IOException) { }
            }
        }
        return "http://${server.inetAddress.hostAddress}:${server.localPort}/index.html"
    }

    private fun serve(client: Socket) {
        val path = client.getInputStream().bufferedReader().readLine()?.split(" ")?.getOrNull(1)
            ?.substringBefore('?')?.trimStart('/') ?: return
        val body = if (path.contains("..")) null else try {
            assets.open("body/$path").use { it.readBytes() }
        } catch (e: IOException) {
            null
        }
        val out = client.getOutputStream()
        if (body == null) {
            out.write("HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\n\r\n".toByteArray())
            return
        }
        val type = URLConnection.guessContentTypeFromName(path) ?: "application/octet-stream"
        out.write("HTTP/1.0 200 OK\r\nContent-Type: $type\r\nContent-Length: ${body.size}\r\n\r\n".toByteArray())
        out.write(body)
    }

    fun stopServer() {
        socket?.close()
        socket = null
    }
}
