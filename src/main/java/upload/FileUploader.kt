package upload

import Bc.d_2
import Kc.f_2
import Mc.g_2
import Pc.C_2
import app.files.FileContent
import app.network.applyNetworkDefaults
import app.network.createHttpClient
import app.network.installLogging
import app.network.installPlaceholderPlugin
import app.network.installTimeouts
import logging.Logger
import uc.c_2
import uc.j_2
import wc.b_2

internal object FileUploader {
    suspend fun upload(
        buildClient: (() -> c_2)? = null,
        clientSetup: (j_2.() -> Unit)? = null,
        filePath: String,
        url: String,
        listener: UploadProgressListener? = null,
        configure: Kc.d_2.() -> Unit = { },
    ) = run {
        // A supplied builder wins and clientSetup is then ignored; either way the client is closed
        // in finally.
        val client = buildClient?.invoke() ?: createHttpClient {
            configureUploadClient(clientSetup)
        }
        try {
            val request = Kc.d_2()
            f_2.f(request, url)
            request.applyNetworkDefaults()
            request.j(FileContent(filePath))
            request.k(null)
            request.configure()
            d_2.f(request, object : b_2 {
                override suspend fun a(bytesSent: Long, contentLength: Long?) {
                    // Progress is a percentage truncated to an Int, e.g. 512 of 2048 bytes gives
                    // 25; an unknown length reports 0.
                    listener?.onProgress(
                        if (contentLength == null) 0 else (bytesSent.toDouble() / contentLength * 100).toInt()
                    )
                }
            })
            request.o(C_2.b.f())
            g_2(request, client).b()
        } catch (throwable: Throwable) {
            // Logs and rethrows, so the caller still sees the original failure.
            Logger.error("Failed to upload $filePath to $url", tag = "FileUploader")
            throw throwable
        } finally {
            client.close()
        }
    }

    private fun j_2.configureUploadClient(
        setup: (j_2.() -> Unit)?,
    ) {
        installPlaceholderPlugin()
        installTimeouts(null)
        installLogging()
        setup?.invoke(this)
    }
}
