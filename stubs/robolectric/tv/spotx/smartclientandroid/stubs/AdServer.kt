// Stands in for the ad server and the video hosting: serves stubs/adserver (sample VAST documents, MP4 clips)
// on http://localhost:8089/.
package tv.spotx.smartclientandroid.stubs

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.BindException
import java.net.InetSocketAddress

object AdServer {
    const val PORT = 8089
    private var started = false

    /** Starts the server once per JVM; a port already taken is taken to be another instance serving the same files. */
    @Synchronized
    fun start() {
        if (started) return
        started = true
        val root = File("stubs/adserver").absoluteFile
        val server = try {
            HttpServer.create(InetSocketAddress("localhost", PORT), 0)
        } catch (e: BindException) {
            println("AdServer: port $PORT in use, using the server there")
            return
        }
        server.createContext("/") { exchange ->
            val file = File(root, exchange.requestURI.path)
            val bytes = if (file.isFile) file.readBytes() else null
            exchange.responseHeaders.add("Content-Type", if (file.extension == "mp4") "video/mp4" else "application/xml")
            exchange.sendResponseHeaders(if (bytes != null) 200 else 404, bytes?.size?.toLong() ?: -1)
            bytes?.let { exchange.responseBody.write(it) }
            exchange.close()
        }
        server.start()
    }
}
