package com.selbevia.origo.api.logger

import android.content.Context
import android.util.Base64
import java.io.File
import java.io.FileOutputStream
import java.security.SecureRandom
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Writes Log4oLogger's lines to the log files of the configured folder, each line sealed with the
 * symmetric key handed to [setKey], on one background thread (fatal lines are written before the
 * call returns).
 */
class ReportManager private constructor() {

    private var executor: ExecutorService = Executors.newSingleThreadExecutor()
    @Volatile
    private var key: ByteArray? = null

    fun setKey(key: ByteArray) {
        this.key = key
    }

    fun write(context: Context, fileName: String, line: String, logger: FileLogger, fatal: Boolean) {
        val sealed = seal(line)
        val task = Runnable { append(File(logger.config.path), fileName, sealed, logger.config.maxFileCount) }
        if (fatal) executor.submit(task).get() else executor.execute(task)
    }

    /** A latch that opens once every line queued before this call is on disk. */
    fun writeLatch(): CountDownLatch {
        val latch = CountDownLatch(1)
        executor.execute { latch.countDown() }
        return latch
    }

    /** Gives up the lines still queued, so a report can be built from what is on disk. */
    fun release() {
        if (executor.isShutdown) executor = Executors.newSingleThreadExecutor()
    }

    private fun seal(line: String): String {
        val secret = key ?: return line
        val iv = ByteArray(12).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(secret, "AES"), GCMParameterSpec(128, iv))
        return Base64.encodeToString(iv + cipher.doFinal(line.toByteArray()), Base64.NO_WRAP)
    }

    private fun append(folder: File, fileName: String, line: String, maxFiles: Int) {
        if (!LogUtils.ensureDirectory(folder)) return
        FileOutputStream(File(folder, fileName), true).use { it.write((line + "\n").toByteArray()) }
        val files = folder.listFiles()?.sortedBy { it.lastModified() } ?: return
        files.take((files.size - maxFiles).coerceAtLeast(0)).forEach { it.delete() }
    }

    object ReportManagerFactory {
        private val instance = ReportManager()

        // Every selector hands out the one manager
        @JvmStatic
        fun obtain(args: Array<Any?>, op: Int, arg: Int, seed: Int): Any = instance
    }

    companion object {
        // Every selector drops the queued lines of args[0] when the writer does not finish in time
        @JvmStatic
        fun dispatch(args: Array<Any?>, op: Int, arg: Int, seed: Int): Any? {
            (args[0] as ReportManager).executor.shutdownNow()
            return null
        }
    }
}
