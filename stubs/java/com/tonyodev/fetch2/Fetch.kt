// Stand-in for the Fetch2 downloader (com.tonyodev.fetch2): downloads each request's URL into its file over HttpURLConnection on
// background threads and reports to the listeners on the main thread. Priority and network type are accepted and ignored.
package com.tonyodev.fetch2

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.tonyodev.fetch2core.DownloadBlock
import com.tonyodev.fetch2core.Func
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.Collections
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.Executors

interface Fetch {
    fun addListener(listener: FetchListener): Fetch
    fun removeListener(listener: FetchListener): Fetch
    fun enqueue(request: Request, func: Func<Request>, func2: Func<Error>): Fetch
    val isClosed: Boolean
    fun close()

    companion object Impl {
        fun getInstance(fetchConfiguration: FetchConfiguration): Fetch = HttpFetch(fetchConfiguration.downloadConcurrentLimit)
    }
}

class FetchConfiguration private constructor(val downloadConcurrentLimit: Int) {
    class Builder(context: Context) {
        private var limit = 1
        fun setDownloadConcurrentLimit(downloadConcurrentLimit: Int) = apply { limit = downloadConcurrentLimit }
        fun build() = FetchConfiguration(limit)
    }
}

interface FetchListener {
    fun onQueued(download: Download)
    fun onStarted(download: Download, downloadBlocks: List<DownloadBlock>, totalBlocks: Int)
    fun onProgress(download: Download, etaInMilliSeconds: Long, downloadedBytesPerSecond: Long)
    fun onCompleted(download: Download)
    fun onError(download: Download, error: Error, throwable: Throwable?)
}

abstract class AbstractFetchListener : FetchListener {
    override fun onQueued(download: Download) {}
    override fun onStarted(download: Download, downloadBlocks: List<DownloadBlock>, totalBlocks: Int) {}
    override fun onProgress(download: Download, etaInMilliSeconds: Long, downloadedBytesPerSecond: Long) {}
    override fun onCompleted(download: Download) {}
    override fun onError(download: Download, error: Error, throwable: Throwable?) {}
}

interface Download {
    /** Percent done, -1 while the total size is unknown. */
    val progress: Int
    val error: Error
}

/** Why a download failed; [httpResponse] is set when the server answered with a non-2xx status. */
class Error(private val name: String, val httpResponse: HttpResponse? = null) {
    class HttpResponse(val code: Int)

    override fun toString() = if (httpResponse == null) name else "$name ${httpResponse.code}"

    companion object {
        val NONE = Error("NONE")
    }
}

/**
 * Only NORMAL and HIGH exist here; Fetch2's Priority also has LOW.
 */
enum class Priority { NORMAL, HIGH }

/**
 * Only ALL exists here; Fetch2's NetworkType also has GLOBAL_OFF, WIFI_ONLY and UNMETERED.
 */
enum class NetworkType { ALL }

open class Request(val url: String, val file: String) {
    var priority = Priority.NORMAL
    var networkType = NetworkType.ALL
}

private class HttpFetch(concurrentLimit: Int) : Fetch {
    private class Info(val url: String, val file: String) : Download {
        @Volatile override var progress = 0
        @Volatile override var error = Error.NONE
    }

    private val executor = Executors.newFixedThreadPool(concurrentLimit) { Thread(it, "fetch").apply { isDaemon = true } }
    private val main = Handler(Looper.getMainLooper())
    private val listeners = CopyOnWriteArraySet<FetchListener>()
    private val activeFiles = Collections.synchronizedSet(HashSet<String>())

    override fun addListener(listener: FetchListener) = apply { listeners.add(listener) }

    override fun removeListener(listener: FetchListener) = apply { listeners.remove(listener) }

    @Volatile override var isClosed = false

    /** Stops the running downloads and drops the listeners; the instance takes no more requests. */
    override fun close() {
        isClosed = true
        listeners.clear()
        executor.shutdownNow()
    }

    /** A request for a file that is already queued or downloading is not queued a second time. */
    override fun enqueue(request: Request, func: Func<Request>, func2: Func<Error>): Fetch {
        if (!activeFiles.add(request.file)) {
            main.post { func.call(request) }
            return this
        }
        val download = Info(request.url, request.file)
        main.post {
            func.call(request)
            listeners.forEach { it.onQueued(download) }
        }
        executor.execute { download(download) }
        return this
    }

    private fun report(event: (FetchListener) -> Unit) = main.post { listeners.forEach(event) }

    private fun download(download: Info) {
        val file = File(download.file)
        try {
            val connection = URL(download.url).openConnection() as HttpURLConnection
            try {
                val code = connection.responseCode
                if (code !in 200..299) return fail(download, file, Error("HTTP_ERROR", Error.HttpResponse(code)), null)
                report { it.onStarted(download, emptyList(), 0) }
                val total = connection.contentLengthLong
                val start = System.currentTimeMillis()
                file.absoluteFile.parentFile?.mkdirs()
                connection.inputStream.use { input ->
                    file.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        var done = 0L
                        while (true) {
                            val n = input.read(buffer)
                            if (n < 0) break
                            output.write(buffer, 0, n)
                            done += n
                            val percent = if (total > 0) (done * 100 / total).toInt() else -1
                            // A progress report goes out each time the whole percent changes, for
                            // example from 41 to 42 after the next buffer; real Fetch2 instead
                            // reports progress on a timed interval set through FetchConfiguration.
                            if (percent != download.progress) {
                                download.progress = percent
                                val bytesPerSecond = done * 1000 / maxOf(1L, System.currentTimeMillis() - start)
                                val eta = if (total > 0 && bytesPerSecond > 0) (total - done) * 1000 / bytesPerSecond else -1L
                                report { it.onProgress(download, eta, bytesPerSecond) }
                            }
                        }
                    }
                }
            } finally {
                connection.disconnect()
            }
            download.progress = 100
            activeFiles.remove(download.file)
            report { it.onCompleted(download) }
        } catch (e: Exception) {
            fail(download, file, Error("REQUEST_FAILED"), e)
        }
    }

    private fun fail(download: Info, file: File, error: Error, throwable: Throwable?) {
        file.delete()
        download.error = error
        activeFiles.remove(download.file)
        report { it.onError(download, error, throwable) }
    }
}
