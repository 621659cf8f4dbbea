package com.selbevia.origo.api.sds

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.util.Base64
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.selbevia.origo.api.sds.internal.OrigoSdsClient
import com.selbevia.origo.api.sds.internal.OrigoSdsDatabase
import com.selbevia.origo.logger.OrigoLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.slf4j.Logger
import java.io.IOException
import java.security.GeneralSecurityException
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.coroutines.CoroutineContext

/**
 * [OrigoSecuredDataStorage] provides a secured facade for storing and managing sensitive data.
 *
 * It acts as a unified interface for two underlying storage mechanisms:
 *
 * - data vault:
 *   An encrypted key-value storage backed by `EncryptedSharedPreferences`.
 *
 * - [FileVault]:
 *   A secured file storage used for images.
 */
class OrigoSecuredDataStorage private constructor() {

    companion object : CoroutineScope {

        override val coroutineContext: CoroutineContext
            get() = Dispatchers.IO

        private val logger: Logger = OrigoLogger.getLoggerFactory()
            .getLogger(" 9#8}#1 )9\"5]>51!5!(%=<55'!8)31'=[9-52" + OrigoSecuredDataStorage::class.simpleName)

        private val instance = OrigoSecuredDataStorage()

        private var repository: OrigoSdsClient? = null

        /**
         * Initialize the secure data storage.
         *
         * Prepares the data vault, the [FileVault] and the data repository and must be called once
         * before using any other APIs.
         *
         * @param context Application context used to initialize secure storage.
         */
        @JvmStatic
        fun init(context: Context) {
            instance.createSharedPreferences(context)
            instance.createFileVault(context)

            repository = OrigoSdsClient(OrigoSdsDatabase.getInstance(context).origoSdsDao())
        }

        // Store a String; a null value removes the key
        @JvmStatic
        fun putString(key: String, value: String?) {
            if (value == null) {
                logger.debug(key)
                instance.getEditor().remove(key).apply()
            }else {
                logger.debug(key)
                instance.getEditor().putString(key, value).apply()
            }
        }

        // Store an Int
        @JvmStatic
        fun putInt(key: String, value: Int) {
            logger.debug(key)
            instance.getEditor().putInt(key, value).apply()
        }

        // Store a Long
        @JvmStatic
        fun putLong(key: String, value: Long) {
            logger.debug(key)
            instance.getEditor().putLong(key, value).apply()
        }

        // Store a Float
        @JvmStatic
        fun putFloat(key: String, value: Float) {
            logger.debug(key)
            instance.getEditor().putFloat(key, value).apply()
        }

        // Store a Boolean
        @JvmStatic
        fun putBoolean(key: String, value: Boolean) {
            logger.debug(key)
            instance.getEditor().putBoolean(key, value).apply()
        }

        // Store a Set<String>; a null value removes the key
        @JvmStatic
        fun putStringSet(key: String, value: MutableSet<String>?) {
            if (value == null) {
                logger.debug(key)
                instance.getEditor().remove(key).apply()
            } else {
                logger.debug(key)
                instance.getEditor().putStringSet(key, value).apply()
            }
        }

        // Store a ByteArray (encode as Base64 string)
        @JvmStatic
        fun putBytes(key: String, value: ByteArray) {
            val encoded = Base64.encodeToString(value, Base64.NO_WRAP)
            putString(key, encoded)
        }

        // Get a String
        @JvmStatic
        fun getString(key: String, defValue: String): String? {
            logger.debug(key)
            return instance.getDataVault().getString(key, defValue)
        }

        // Get an Int
        @JvmStatic
        fun getInt(key: String, defValue: Int): Int {
            logger.debug(key)
            return instance.getDataVault().getInt(key, defValue)
        }

        // Get a Long
        @JvmStatic
        fun getLong(key: String, defValue: Long): Long {
            logger.debug(key)
            return instance.getDataVault().getLong(key, defValue)
        }

        // Get a Float
        @JvmStatic
        fun getFloat(key: String, defValue: Float): Float {
            logger.debug(key)
            return instance.getDataVault().getFloat(key, defValue)
        }

        // Get a Boolean
        @JvmStatic
        fun getBoolean(key: String, defValue: Boolean): Boolean {
            logger.debug(key)
            return instance.getDataVault().getBoolean(key, defValue)
        }

        // Get a Set of String
        @JvmStatic
        fun getStringSet(key: String, defValue: Set<String>): MutableSet<String>? {
            logger.debug(key)
            return instance.getDataVault().getStringSet(key, defValue)
        }

        // Get a ByteArray (decode from stored Base64)
        @JvmStatic
        fun getBytes(key: String, defValue: ByteArray): ByteArray? {
            val encoded = getRawString(key)
            if (encoded.isNullOrEmpty()) return defValue
            return Base64.decode(getRawString(key), Base64.NO_WRAP)
        }

        /**
         * Returns the raw Base64-encoded string stored under [key] without decoding it.
         *
         * @param key The key used to store the byte array.
         * @return The stored string, or an empty string if no value is stored.
         *
         * @see [putBytes]
         * @see [getBytes]
         */
        private fun getRawString(key: String): String? {
            return getString(key, "")
        }


        // Check if key exists
        @JvmStatic
        fun contains(key: String?): Boolean {
            return instance.dataVault.contains(key)
        }

        /**
         * Registers a listener to receive notifications when secured data changes.
         *
         * The provided [OnSecuredDataChangeListener] will be invoked whenever a change
         * occurs to any observed secure data.
         *
         * @param securedDataChangeListener The listener to register.
         */
        @JvmStatic
        fun registerSecuredDataChangeListener(securedDataChangeListener: OnSecuredDataChangeListener) {
            instance.registerSecuredDataChangeListener(securedDataChangeListener)
        }

        /**
         * Unregisters a previously registered secured data change listener.
         *
         * If the listener is not currently registered, this method has no effect.
         *
         * @param securedDataChangeListener The listener to unregister.
         */
        @JvmStatic
        fun unregisterSecuredDataChangeListener(securedDataChangeListener: OnSecuredDataChangeListener) {
            instance.unregisterSecuredDataChangeListener(securedDataChangeListener)
        }

        /**
         * Unregisters all previously registered secured data change listeners.
         *
         * After calling this method, no listeners will receive further change notifications
         * until new listeners are registered.
         */
        @JvmStatic
        fun unregisterAllSecuredDataChangeListener() {
            instance.unregisterAllSecuredDataChangeListeners()
        }

        /**
         * Removes the data stored in secured storage for the given [key].
         *
         * Notifies all registered [OnSecuredDataChangeListener]s.
         *
         * @param key The key whose associated value will be removed.
         */
        @JvmStatic
        fun removeData(key: String) {
            instance.getEditor().remove(key).apply()
        }

        /**
         * Removes all stored key-value entries from the secured storage.
         *
         * This method clears all keys in the preferences associated with the primary data vault.
         */
        @JvmStatic
        fun removeAllData() {
            instance.getEditor().clear().apply()
        }

        /**
         * Removes all data from the secure storage.
         *
         * This clears all key-value pairs in the encrypted preferences
         * and removes all secured files.
         */
        @JvmStatic
        fun removeAll() {
            instance.getEditor().clear().commit()
            removeAllFile()
        }

        // FileVault
        /**
         * Checks whether a secured file exists with the given unique identifier.
         *
         * @param uniqueIdentifier The unique identifier for the file.
         *
         * @return True if the file exists, false otherwise.
         */
        @JvmStatic
        fun isSecuredFileExists(uniqueIdentifier: String): Boolean {
            return instance.getFileVault().isFileExists(uniqueIdentifier)
        }

        /**
         * Saves the image from the given URL or path into the secure storage.
         *
         * @param imageUrlPath The URL or path of the image to be saved.
         * @param accessToken The access token handed to the file vault.
         * @param bitmapCompressFormat The compression format to use when saving the Bitmap.
         */
        @JvmStatic
        fun saveFile(
            imageUrlPath: String,
            accessToken: String,
            bitmapCompressFormat: Bitmap.CompressFormat) {
            instance.getFileVault().saveFile(imageUrlPath, accessToken, bitmapCompressFormat)
        }

        /**
         * Reads a Bitmap image from secure storage with the given unique identifier.
         *
         * @param uniqueIdentifier The unique identifier for the file to read.
         *
         * @return The Bitmap, or null.
         */
        @JvmStatic
        fun readFile(uniqueIdentifier: String): Bitmap? {
            logger.debug(uniqueIdentifier)
            return instance.getFileVault().readFile(uniqueIdentifier)
        }

        /**
         * Removes the file with the given unique identifier from the secure storage.
         *
         * @param uniqueIdentifier The unique identifier for the file to remove.
         *
         * @return True if the file was removed successfully, false otherwise.
         */
        @JvmStatic
        fun removeFile(uniqueIdentifier: String): Boolean {
            logger.debug(uniqueIdentifier)
            return instance.getFileVault().removeFile(uniqueIdentifier)
        }

        /**
         * Removes all files from secure storage except the files specified in the given
         * list of unique identifiers.
         *
         * @param filesToStay the list of unique identifiers for files that should be kept
         * @return true if all unspecified files were successfully removed, false otherwise
         */
        @JvmStatic
        fun removeAllFilesExcept(filesToStay: List<String>): Boolean {
            return instance.getFileVault().removeAllFilesExcept(filesToStay)
        }

        /**
         * Removes all files from the secure storage.
         *
         * @return True if all files were removed successfully, false otherwise.
         */
        @JvmStatic
        fun removeAllFile(): Boolean {
            return instance.getFileVault().removeAllFiles()
        }

        @JvmStatic
        fun putData(data: Any, type: String, timestamp: Long) {
            launch {
                repository?.saveEntity(timestamp, data, type)
            }
        }
        @JvmStatic
        suspend fun getData(limit: Int, type: String): List<String>? =
            async { repository?.loadValues(limit, type) }.await()

        @JvmStatic
        suspend fun deleteData(limit: Int, type: String) {
            launch { repository?.saveAt(limit, type) }.join()
        }

        @JvmStatic
        suspend fun getAllData(type: String): List<String>? {
            return async { repository?.queryList(type) }.await()
        }
    }

    private val preferencesFileName = ".#=+<>#%#8<'>()]*#3\"4!2+<='\"=900*4?&1**]]1;!+R!(#?::+%#=+='\"\"7*/+()]QW^V3Q]E[M\\[N4_5PT_W]TZU4VP5_S8[V8WS9ET^E_"

    private val masterKeyAlias = "!5%&8#9#'4)?++$;3+4./+2-$6,38.T8]P2U[[Z]R^48TRQ]Q58_S97W]YWMR\\\\N]\\O\\[Z"

    private lateinit var dataVault: SharedPreferences

    private lateinit var fileVault: FileVault

    private val lock = ReentrantLock()

    private var editor: SharedPreferences.Editor? = null

    fun interface OnSecuredDataChangeListener {
        fun onSecuredDataChanged(key: String?)
    }

    private val listeners = arrayListOf<OnSecuredDataChangeListener>()

    private var preferenceListener: SharedPreferences.OnSharedPreferenceChangeListener? = null

    @JvmName("registerSecuredDataChangeListenerOfInstance")
    private fun registerSecuredDataChangeListener(listener: OnSecuredDataChangeListener) {
        listeners.add(listener)
        registerPreferenceListener()
    }
    
    @JvmName("unregisterSecuredDataChangeListenerOfInstance")
    private fun unregisterSecuredDataChangeListener(listener: OnSecuredDataChangeListener){
        if(listeners.remove(listener) && listeners.isEmpty()) {
            unregisterPreferenceListener()
        }
    }

    private fun unregisterAllSecuredDataChangeListeners() {
        listeners.clear()
        unregisterPreferenceListener()
    }

    private fun registerPreferenceListener() {
        if (preferenceListener != null) return

        preferenceListener = SharedPreferences.OnSharedPreferenceChangeListener { prefs, key ->
            notifyListeners(prefs, key)
        }

        dataVault.registerOnSharedPreferenceChangeListener(preferenceListener)
    }

    private fun unregisterPreferenceListener() {
        if (preferenceListener == null) return
        dataVault.unregisterOnSharedPreferenceChangeListener(preferenceListener)
        preferenceListener = null
    }

    private fun notifyListeners(preferences: SharedPreferences?, key: String?) {
        lock.withLock {
            listeners.toList().forEach { listener ->
                listener.onSecuredDataChanged(key)
            }
        }
    }

    private fun createSharedPreferences(context: Context) {
        if(::dataVault.isInitialized) return
        val dv = try {
            val masterKey =
                MasterKey.Builder(context, masterKeyAlias)
                    .setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build()
            EncryptedSharedPreferences.create(
                context,
                preferencesFileName,
                masterKey,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
        } catch (e: GeneralSecurityException) {
            throw RuntimeException(e.message, e)
        } catch (e: IOException) {
            throw RuntimeException(e.message, e)
        }
        editor = dv.edit()
        dataVault = dv
    }

    private fun createFileVault(context: Context) {
        fileVault = FileVault(context)
    }

    private fun getDataVault(): SharedPreferences {
        if (!::dataVault.isInitialized) {
            throw IllegalStateException()
        }
        return dataVault
    }

    private fun getFileVault(): FileVault {
        if (!::fileVault.isInitialized) {
            throw IllegalStateException("AZT7%+;A(%+65')=16')A!452=%+Q/5;9;;#--%*'4;')")
        }
        return fileVault
    }

    private fun getEditor(): SharedPreferences.Editor {
        if (editor == null) {
            editor = getDataVault().edit()
        }

        return editor!!
    }
}
