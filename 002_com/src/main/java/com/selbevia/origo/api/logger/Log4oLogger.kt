/*
 * Keeps one process-wide logger that turns calls at levels 0 to 4 into timestamped lines and hands
 * them to ReportManager, which receives an encryption key when logging is switched on. The shared
 * state is the enabled flag, the FileLogger config and the time of the last preference reload. A
 * config must be supplied through initialize or setConfig before any log call, because writeLog
 * checks for it first. The enabled flag is also persisted in SharedPreferences and reloaded while
 * logging, and switching it off clears the app's log directory now and again two minutes later.
 */
package com.selbevia.origo.api.logger

import android.content.Context
import android.util.Log
import com.selbevia.origo.api.sds.SdsCipher
import com.selbevia.origo.api.sds.OrigoSecuredDataStorage
import java.io.File
import java.io.IOException
import java.security.GeneralSecurityException
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic

object Log4oLogger {

    /**
     * Runtime switch, read on every write together with the config's own enabled flag; both must
     * be true for a line to be written.
     */
    @Volatile
    private var enabled: Boolean = false
    /**
     * Set through dispatchSetConfig; while null, every log call fails the check in
     * ensureInitialized.
     */
    @Volatile
    private var config: FileLogger? = null
    /**
     * Time of the last preference reload in writeLog; it starts at zero, so the first passing log
     * call always reloads.
     */
    private var lastWriteTime: Long = 0L

    /**
     * Hands the flag to dispatch with the same key arguments that loadEnabled uses, so a stored
     * value and a direct call take the same path.
     */
    @JvmStatic
    fun setEnabled(enabled: Boolean) {
        dispatch(arrayOf<Any?>(enabled), 1916388863 * -892685156, -1916388863 * -892685156, System.currentTimeMillis().toInt())
    }

    /**
     * Builds a default FileLogger from the context and hands it to dispatch with the same key
     * arguments as setConfig.
     */
    @JvmStatic
    fun initialize(context: Context) {
        val config = FileLogger.Builder(context).build()
        dispatch(arrayOf<Any?>(config), -1585827657 * -1220283336, 1585827657 * 1388375331, System.currentTimeMillis().toInt())
    }

    @JvmStatic
    fun setConfig(config: FileLogger?) {
        dispatch(arrayOf<Any?>(config), -1585827657 * -1220283336, 1585827657 * 1388375331, System.currentTimeMillis().toInt())
    }

    @JvmStatic
    fun isLoggingEnabled(): Boolean = enabled

    /**
     * Level 0; a non-null throwable's stack trace is appended directly after the message with no
     * separator.
     */
    @JvmStatic
    fun trace(section: LogMessage?, message: String?, t: Throwable?) {
        writeLog(
            0,
            section,
            LogUtils.nonNullOrDefault(message).let { msg -> StringBuilder(msg) }
                .let { sb -> if (t != null) sb.append(Log.getStackTraceString(t)) else sb }
                .toString(),
        )
    }

    /**
     * The vararg overloads format the message through LogUtils and take no throwable.
     */
    @JvmStatic
    fun trace(section: LogMessage?, format: String?, vararg args: Any?) {
        writeLog(0, section, LogUtils.formatMessage(format, *args))
    }

    /**
     * Packs section, message and throwable in the same order that dispatchThrowable reads them as
     * args[0..2].
     */
    @JvmStatic
    fun debug(section: LogMessage?, message: String?, t: Throwable?) {
        dispatch(arrayOf<Any?>(section, message, t), 77431255 * -1183104447, -77431255 * 1138179699, System.currentTimeMillis().toInt())
    }

    @JvmStatic
    fun debug(section: LogMessage?, format: String?, vararg args: Any?) {
        writeLog(1, section, LogUtils.formatMessage(format, *args))
    }

    @JvmStatic
    fun info(section: LogMessage?, message: String?, t: Throwable?) {
        writeLog(
            2,
            section,
            LogUtils.nonNullOrDefault(message).let { msg -> StringBuilder(msg) }
                .let { sb -> if (t != null) sb.append(Log.getStackTraceString(t)) else sb }
                .toString(),
        )
    }

    @JvmStatic
    fun info(section: LogMessage?, format: String?, vararg args: Any?) {
        writeLog(2, section, LogUtils.formatMessage(format, *args))
    }

    @JvmStatic
    fun warn(section: LogMessage?, message: String?, t: Throwable?) {
        writeLog(
            3,
            section,
            LogUtils.nonNullOrDefault(message).let { msg -> StringBuilder(msg) }
                .let { sb -> if (t != null) sb.append(Log.getStackTraceString(t)) else sb }
                .toString(),
        )
    }

    @JvmStatic
    fun warn(section: LogMessage?, format: String?, vararg args: Any?) {
        writeLog(3, section, LogUtils.formatMessage(format, *args))
    }

    /**
     * The vararg array travels as one element, args[2], which dispatchFatal casts back to
     * Array<Any?> and spreads.
     */
    @JvmStatic
    fun error(section: LogMessage?, format: String?, vararg args: Any?) {
        dispatch(arrayOf<Any?>(section, format, args), 1132718753 * 1713152244, -1132718753 * -1145165933, System.currentTimeMillis().toInt())
    }

    @JvmStatic
    fun error(section: LogMessage?, message: String?, t: Throwable?) {
        writeLog(
            4,
            section,
            LogUtils.nonNullOrDefault(message).let { msg -> StringBuilder(msg) }
                .let { sb -> if (t != null) sb.append(Log.getStackTraceString(t)) else sb }
                .toString(),
        )
    }

    /**
     * The tag is the level number; it is also the index into LogTags.TagMap, so levels outside
     * what that map holds give a null tag.
     */
    private fun writeLog(tag: Int, section: LogMessage?, message: String?) {
        var sectionName = section?.toString()
        ensureInitialized()
        val fc = config!!

        // A line passes only when its level is at least the builder's fileCount; for example, with
        // fileCount 2, trace (0) and debug (1) are dropped and info, warn and error go on.
        if (tag >= (FileLogger.dispatch(arrayOf<Any?>(fc), 937423669 * -1117107002, -937423669 * -1117107002, System.identityHashCode(fc)) as FileLogger.Builder).fileCount) {
            // A null or empty section falls back to the builder's filePrefix as the section name.
            if (sectionName.isNullOrEmpty()) {
                sectionName = (FileLogger.dispatch(arrayOf<Any?>(fc), 937423669 * -1117107002, -937423669 * -1117107002, System.identityHashCode(fc)) as FileLogger.Builder).filePrefix
            }
            (FileLogger.dispatch(arrayOf<Any?>(fc), 937423669 * -1117107002, -937423669 * -1117107002, System.identityHashCode(fc)) as FileLogger.Builder).fileCount
            // Re-reads the stored enabled flag at most every two seconds
            val now = Calendar.getInstance().timeInMillis
            // With a reload at 10,000 ms, a call at 11,500 skips it and one at 12,001 reloads; the
            // reload runs before the enabled test below, so a stored false stops this very line.
            if (now - lastWriteTime > 2000L) {
                lastWriteTime = Calendar.getInstance().timeInMillis
                loadEnabled((FileLogger.dispatch(arrayOf<Any?>(fc), 937423669 * -1117107002, -937423669 * -1117107002, System.identityHashCode(fc)) as FileLogger.Builder).appContext)
            }
            // Both the config's flag and the runtime flag must hold; otherwise the line is dropped
            // silently.
            if ((FileLogger.dispatch(arrayOf<Any?>(fc), 937423669 * -1117107002, -937423669 * -1117107002, System.identityHashCode(fc)) as FileLogger.Builder).enabled && enabled) {
                val ts = System.currentTimeMillis()
                val tsFormatter = (FileLogger.dispatch(arrayOf<Any?>(fc), 937423669 * -1117107002, -937423669 * -1117107002, System.identityHashCode(fc)) as FileLogger.Builder).formatter!!
                val tsFormat = tsFormatter.formatTimestamp(ts)
                val lineFormatter = (FileLogger.dispatch(arrayOf<Any?>(fc), 937423669 * -1117107002, -937423669 * -1117107002, System.identityHashCode(fc)) as FileLogger.Builder).formatter!!
                // The same timestamp feeds both the separate formatted stamp and the event line,
                // so they always agree.
                val line = lineFormatter.formatEvent(ts, LogTags.TagMap[tag] as String?, sectionName, message)
                // Only level 4 is marked fatal for the manager's write.
                val fatal = tag == 4
                try {
                    val mgr = ReportManager.ReportManagerFactory.obtain(arrayOf<Any?>(), -56525135 * -1924745303, 56525135 * -1924745303, System.currentTimeMillis().toInt()) as ReportManager
                    mgr.write((FileLogger.dispatch(arrayOf<Any?>(fc), 937423669 * -1117107002, -937423669 * -1117107002, System.identityHashCode(fc)) as FileLogger.Builder).appContext, tsFormat, line, fc, fatal)
                    return
                } catch (e: GeneralSecurityException) {
                    e.printStackTrace()
                    return
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Synchronized so that two report builds cannot interleave their wait, naming and release of
     * the manager.
     */
    @JvmStatic
    @Synchronized
    fun createReport(context: Context): Log4oReport {
        // Throws IllegalStateException when LogUtils reports the report as unavailable.
        val unavailable = LogUtils.dispatch(arrayOf<Any?>(), 122521789 * 808750513, -122521789 * 808750513, System.currentTimeMillis().toInt()) as Boolean
        check(!unavailable) { "".intern() }

        val mgr = ReportManager.ReportManagerFactory.obtain(
            arrayOf<Any?>(),
            -56525135 * -1924745303,
            56525135 * -1924745303,
            System.currentTimeMillis().toInt(),
        ) as ReportManager
        // While logging is on, waits up to 3000 ms for pending writes; on timeout it passes the
        // manager and context to ReportManager.dispatch instead of failing.
        if (enabled) {
            val latch = mgr.writeLatch()
            try {
                if (!latch.await(3000L, TimeUnit.MILLISECONDS)) {
                    ReportManager.dispatch(
                        arrayOf<Any?>(mgr, context),
                        -584977375 * 1096254417,
                        584977375 * 407004175,
                        System.identityHashCode(mgr),
                    )
                }
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }
        // Throws if no config was set, even after the wait above.
        val nameConfig = config!!
        val name = (FileLogger.dispatch(arrayOf<Any?>(nameConfig), 937423669 * -1117107002, -937423669 * -1117107002, System.identityHashCode(nameConfig)) as FileLogger.Builder).rollPrefix
        val pathConfig = config!!
        val path = (FileLogger.dispatch(arrayOf<Any?>(pathConfig), 937423669 * -1117107002, -937423669 * -1117107002, System.identityHashCode(pathConfig)) as FileLogger.Builder).appContext.filesDir.toString() + "".intern()
        val report = LogUtils.buildReport(name, path)
        // The manager is released only after the report has been built from rollPrefix and the
        // files directory.
        mgr.release()
        return report
    }

    @JvmStatic
    fun saveEnabled(context: Context) {
        // apply() stores the flag asynchronously; a read straight after may still see the old
        // value on disk.
        val editor = context.getSharedPreferences("".intern(), 0).edit()
        editor.putBoolean("".intern(), enabled).apply()
    }

    @JvmStatic
    fun loadEnabled(context: Context) {
        // A missing entry reads as false, so logging stays off until it has been saved as on.
        val pref = context.getSharedPreferences("".intern(), 0)
        val state = pref.getBoolean("".intern(), false)
        dispatch(arrayOf<Any?>(state), 1916388863 * -892685156, -1916388863 * -892685156, System.currentTimeMillis().toInt())
    }

    @JvmStatic
    fun clearLogs(context: Context) {
        LogUtils.clearDirectory(
            File(context.filesDir?.absolutePath + "".intern())
        )
    }

    @JvmStatic
    private fun ensureInitialized() {
        // Throws IllegalStateException with the given message instead of letting config!! raise a
        // NullPointerException.
        check(config != null) { "".intern() }
    }

    @JvmStatic
    private fun scheduleCleanup() {
        // Blocks its own thread for two minutes, which is why dispatch starts it on a new Thread.
        Thread.sleep(120000L)
        // If logging was turned back on within those two minutes, the files are kept.
        if (!enabled) {
            LogUtils.clearDirectory(
                File(config?.config?.appContext?.filesDir?.absolutePath + "".intern())
            )
        }
    }

    // Routes to the handler selected by the key arguments
    @JvmStatic
    fun dispatch(args: Array<Any?>, op: Int, arg: Int, seed: Int): Any? {
        return when (-55 * op + -55 * arg + 56 * (arg or (op or seed).inv()) + -56 * (op or arg).inv() + 56 * (op or (seed.inv() or arg).inv())) {
            1 -> dispatchFatal(args)
            2 -> dispatchThrowable(args)
            3 -> dispatchSetConfig(args)
            else -> {
                // Expects a Boolean in args[0]; any other shape fails the cast here.
                val flag = args[0] as Boolean
                // Repeating the current value does nothing, so no key handling or directory
                // clearing happens.
                if (enabled == flag) return null
                enabled = flag
                // The flag is set before clearing, so log calls racing with this switch already
                // see it off.
                if (!enabled) {
                    LogUtils.clearDirectory(
                        File(config?.config?.appContext?.filesDir?.absolutePath + "".intern())
                    )
                    // A second clearing after two minutes also removes files written by writes
                    // still in flight at the moment of switching off.
                    Thread { scheduleCleanup() }.start()
                } else {
                    // An absent or empty stored key is replaced by a fresh symmetric key, which is
                    // saved before use so later enables reuse it.
                    var key: ByteArray? = OrigoSecuredDataStorage.getBytes("".intern(), ByteArray(0))
                    if (key == null || key.isEmpty()) {
                        key = SdsCipher.createSymmetricKey()
                        OrigoSecuredDataStorage.putBytes("".intern(), key)
                    }
                    checkNotNull(key) { "".intern() }
                    val mgr = ReportManager.ReportManagerFactory.obtain(
                        arrayOf<Any?>(),
                        -56525135 * -1924745303,
                        56525135 * -1924745303,
                        System.currentTimeMillis().toInt(),
                    ) as ReportManager
                    // The key is set on the manager before the directory is cleared, so enabling
                    // also starts from an empty directory.
                    mgr.setKey(key)
                    LogUtils.clearDirectory(
                        File(config?.config?.appContext?.filesDir?.absolutePath + "".intern())
                    )
                }
                enabled = flag
                null
            }
        }
    }

    /**
     * Writes at level 4 with the formatted message, the same as error with a throwable but without
     * a stack trace.
     */
    private fun dispatchFatal(args: Array<Any?>): Any? {
        writeLog(
            4,
            args[0] as LogMessage?,
            LogUtils.formatMessage(args[1] as String?, *(args[2] as Array<Any?>))
        )
        return null
    }

    /**
     * Writes at level 1 and appends the stack trace only when args[2] is not null.
     */
    private fun dispatchThrowable(args: Array<Any?>): Any? {
        writeLog(
            1,
            args[0] as LogMessage?,
            LogUtils.nonNullOrDefault(args[1] as String?).let { msg -> StringBuilder(msg) }
                .let { sb -> if (args[2] != null) sb.append(Log.getStackTraceString(args[2] as Throwable)) else sb }
                .toString(),
        )
        return null
    }

    private fun dispatchSetConfig(args: Array<Any?>): Any? {
        // A null here is accepted and leaves the logger unusable until a config is set again.
        config = args[0] as FileLogger?
        return null
    }
}
