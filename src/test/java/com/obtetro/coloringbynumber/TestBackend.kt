/*
 * Keeps one BackendServer per Robolectric sandbox, on the port named by the paintly.server system
 * property, serving the files under stubs/data. System properties are shared by all sandboxes, but
 * each sandbox has its own TestBackend object. So start() records its owner there and first closes
 * the server of any previous owner. whileDown and eventually build on start(): the first frees the
 * port for the length of a block, the second polls a check while running the main looper.
 */
package com.obtetro.coloringbynumber

import android.os.Looper
import backend.BackendServer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.URI

/** The backend replacement at the address surefire gives the app in paintly.server (pom.xml). */
object TestBackend {
    private var server: BackendServer? = null
    /**
     * This is the object stored in the system properties. Closing it stops this sandbox's server
     * and clears the field, so the next start() creates a new server.
     */
    private val owner = AutoCloseable { server?.stop(); server = null }

    /** Test classes in another Robolectric sandbox (e.g. native graphics) have their own TestBackend: the one holding the port lets go. */
    fun start(): BackendServer {
        val props = System.getProperties()
        // put returns the previous value. If that was another sandbox's owner, closing it frees
        // the port; if this object already owned it, nothing is closed and the current server is
        // kept.
        if (props["paintly.server.owner"] !== owner) (props.put("paintly.server.owner", owner) as? AutoCloseable)?.close()
        // The server is created once and then reused on every later call.
        return server ?: BackendServer.start(URI(System.getProperty("paintly.server")).port, File("stubs/data")).also { server = it }
    }

    /** Runs block while the server is down, then starts it again at the same address. */
    fun whileDown(block: () -> Unit) {
        // Calling start() first guarantees that a server exists, so the port to reuse is known.
        val port = URI(start().url()).port
        server!!.stop()
        // The finally block restarts the server even if block throws. The new server starts again
        // from stubs/data, which is why tests call whileDown {} with an empty block to reset the
        // backend.
        try { block() } finally { server = BackendServer.start(port, File("stubs/data")) }
    }

    /** Retries block off the main thread (idling the main looper between tries) until it passes or 20 s pass. */
    fun eventually(block: suspend () -> Unit) {
        val end = System.currentTimeMillis() + 20_000
        while (true) {
            // Idling first runs main-thread work the block may be waiting for. The block itself
            // runs on the IO dispatcher, so Room calls inside it are allowed.
            shadowOf(Looper.getMainLooper()).idle()
            try { return runBlocking(Dispatchers.IO) { block() } } catch (e: Throwable) {
                // A failure is rethrown only once 20 s have passed. Earlier failures are swallowed
                // and the block is retried every 50 ms.
                if (System.currentTimeMillis() > end) throw e
                Thread.sleep(50)
            }
        }
    }
}
