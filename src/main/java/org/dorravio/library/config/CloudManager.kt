/*
 * Acts as the process-wide hub of a cloud configuration library: init runs once, points shared
 * library hooks at Registry and FileHelper, configures the store's processors, then finishes setup
 * on the executor and sets enabled last. Until enabled is set, value getters return their defaults
 * and sendMessage drops events. Attribute and file listeners are kept per config name, with an
 * ALL_CONFIG_NAMES key for listeners of every config, and the notify methods walk both sets.
 * Process-name checks against the white and black lists are memoised, and several helpers
 * broadcast intents restricted to the app's own package.
 */
package org.dorravio.library.config

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.HandlerThread
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import java.io.File
import java.io.InputStream
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.zip.CRC32
import org.adoto.xut.XutConstants
import org.dorravio.library.CloudConfig
import org.dorravio.library.CloudService
import org.dorravio.library.registry.AttributeListener
import org.dorravio.library.registry.FileListener
import org.dorravio.library.registry.Registry
import org.dorravio.library.storage.FileHelper
import org.dorravio.library.store.Store
import org.dorravio.library.store.StoreHub
import org.dorravio.library.store.processor.CleanupProcessor
import org.dorravio.library.store.processor.CounterProcessor
import org.dorravio.library.store.processor.IndexProcessor
import org.dorravio.library.store.processor.TableProcessor
import org.dorravio.library.db.bean.Attribute
import org.dorravio.library.store.table.TableLister
import org.homeplanet.file.FileBridge
import org.homeplanet.util.TriggerUriHelper
import org.interlaken.common.AndroidUtil
import org.interlaken.common.cloud.CloudOpener
import org.interlaken.common.util.StringEncryptor

@SuppressLint("StaticFieldLeak")
internal object CloudManager {

    /**
     * Maps a config name to its listeners, and ALL_CONFIG_NAMES to listeners of every config;
     * guarded by synchronizing on the map itself.
     */
    private val attributeListeners = HashMap<String, HashSet<AttributeListener>>()
    private val fileListeners = HashMap<String, HashSet<FileListener>>()

    /**
     * Both flags start true and can only be written from inside this object.
     */
    @JvmStatic
    var mainFlag = true
        private set
    @JvmStatic
    var secondaryFlag = true
        private set

    /**
     * One-shot guard so that repeated or concurrent init calls after the first return at once.
     */
    private val initialized = AtomicBoolean(false)
    /**
     * Becomes true only as the last step of the background setup in init, so reads that depend on
     * the store or handler wait for that work.
     */
    @JvmStatic
    val enabled = AtomicBoolean(false)

    /**
     * Read under its own monitor in isInWhiteList; blackList is handled the same way in
     * isInBlackList.
     */
    @JvmStatic
    val whiteList = HashSet<String>()
    private val blackList = HashSet<String>()

    init {
        whiteList.addAll(listOf("", ""))
        whiteList.addAll(listOf("", "", "", "", "",
                "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", ""))
    }

    /**
     * Because the LinkedBlockingQueue is unbounded, extra tasks wait in the queue rather than
     * growing the pool past its 3 core threads; idle keep-alive is 1000 seconds.
     */
    @JvmStatic
    val executor = ThreadPoolExecutor(3, 5, 1000L,
            TimeUnit.SECONDS, LinkedBlockingQueue<Runnable>())

    @JvmStatic
    var config: CloudConfig? = null
        private set
    /**
     * Assigned only in the main process during init's background task; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    @JvmStatic
    lateinit var handler: CloudHandler
    private val processNames = HashSet<String>()

    /**
     * Memoise both true and false answers per process name so each list check and CRC computation
     * runs once per name.
     */
    private val whiteListCache = HashMap<String, Boolean>()
    private val blackListCache = HashMap<String, Boolean>()

    @JvmStatic
    fun init(config: CloudConfig?) {
        if (!initialized.compareAndSet(false, true)) {
            return
        }
        this.config = config
        val isMainProcess = AndroidUtil.isMainProcess()
        // Secondary processes start CloudService; addProcessNames later sends their names to it
        // instead of keeping them locally.
        if (!isMainProcess) {
            CloudService.init()
        }
        // These hooks make StringEncryptor, FileBridge and CloudOpener resolve assets, files and
        // config values through this library.
        StringEncryptor.setStreamOpener(object : StringEncryptor.StreamOpener {
            override fun openStream(context: Context, absoluteAssetPath: String): InputStream? {
                return Registry.openStream(context, absoluteAssetPath)
            }
        })

        FileBridge.setFileLocator(object : FileBridge.FileLocator {
            override fun locateFile(context: Context, relativePath: String): File? {
                return FileHelper.getFile(context, relativePath)
            }
        })
        CloudOpener.setCloudContract(object : CloudOpener.CloudContract {
            // A null names array is ignored rather than forwarded.
            override fun addProcessName(names: Array<String>?) {
                if (names != null) {
                    addProcessNames(*names)
                }
            }

            override fun addAttributeListener(listener: AndroidUtil.CloudAttributeListener?, vararg configNames: String) {
                Registry.addAttributeListener(AttributeListenerAdapter(listener), *configNames)
            }

            override fun addFileListener(fileListener: AndroidUtil.CloudFileListener?, vararg configNames: String) {
                Registry.addFileListener(FileListenerAdapter(fileListener), *configNames)
            }

            override fun getStringValueWithDefault(key: String, configName: String, defaultVal: String?): String? {
                return Registry.getStringValueWithDefault(key, configName, defaultVal)
            }

            override fun getStringValue(configName: String, key: String?): String? {
                return Registry.getStringValue(configName, key)
            }

        })

        ActivityTracker.init(AndroidUtil.getApplication())


        val storeHub = StoreHub.Builder.getInstance()
        storeHub.processors.add(TableProcessor())
        storeHub.processors.add(CounterProcessor())
        storeHub.processors.add(IndexProcessor())
        storeHub.processors.add(CleanupProcessor())
        // The Store takes the processor list after all four are added, so the processors are in
        // place before the background task reads the store.
        storeHub.store = Store(storeHub.processors, "")
        executor.execute {
            CloudStore.prepare()
            val store = StoreHub.Builder.getInstance().store
            // Throws if no store was set on the hub; a null database just means no tables are
            // listed.
            val db = store!!.getDatabase()
            val tables = ArrayList<String>()
            if (db != null) {
                val tableLister = TableLister(db)
                tables.addAll(tableLister.read())
            }
            // Every table TableLister reports is dropped through CloudStore before the receivers
            // are registered.
            tables.forEach {
                CloudStore.dropTable(it)
            }

            val app = AndroidUtil.getContext()
            TriggerUriHelper.init(app)
            // Only the main process creates the handler thread, collects process names and watches
            // network changes.
            if (isMainProcess) {
                ProcessHelper.init()

                val thread = HandlerThread("")
                thread.start()
                handler = CloudHandler(thread.looper)
                addProcessNames("", "", "", "", "")

                AndroidUtil.setStatusCollector(StatusCollector())
                registerNetworkReceiver()
            }

            if (isMainProcess) {
                val filter = IntentFilter("")
                filter.addAction("")
                filter.addAction("")
                filter.addAction("")
                filter.addAction("")
                filter.addAction(XutConstants.ACTION)
                // ProcessReceiver needs the handler created a few lines above, so this
                // registration must stay after that assignment.
                app.registerReceiver(ProcessReceiver(handler), filter)
            }

            val filter = IntentFilter("")
            filter.addAction("")
            app.registerReceiver(CacheUpdateReceiver(), filter)
            // Set last so that sendMessage and the getters never see a half-initialised handler or
            // store.
            enabled.set(true)
        }


    }

    @JvmStatic
    fun sendMessage(msg: EventType) {
        // Events arriving before setup finishes are dropped, not queued.
        if (enabled.get()) {
            if (AndroidUtil.isMainProcess()) {
                // Debounce: a pending message 1 is removed and the new one is posted 5 seconds
                // out, so a burst of three events in two seconds delivers only the last, about 5
                // seconds after it.
                handler.removeMessages(1)
                handler.sendMessageDelayed(handler.obtainMessage(1, msg), 5 * 1000L)
            } else {
                val intent = Intent("")
                intent.putExtra("", msg)
                val application = AndroidUtil.getContext()
                intent.`package` = application.packageName
                application.sendBroadcast(intent)
            }
        }

    }

    @JvmStatic
    fun addAttributeListener(listener: AttributeListener, configNames: Array<String>) {

        var clonedNames = configNames
        // An empty array registers the listener under ALL_CONFIG_NAMES so it hears about every
        // config.
        if (clonedNames.isEmpty()) {
            clonedNames = arrayOf(ALL_CONFIG_NAMES)
        }

        for (name in clonedNames) {
            if (TextUtils.isEmpty(name)) {
                continue
            }
            // The lock is taken per name; the HashSet keeps one entry per listener for each name
            // however often it is added.
            synchronized(attributeListeners) {
                var listeners = attributeListeners[name]
                if (listeners == null) {
                    listeners = HashSet()
                    attributeListeners[name] = listeners
                }
                listeners.add(listener)
            }
        }
    }

    @JvmStatic
    fun notifyAttributeUpdated(configName: String, updated: Map<String, String>) {

        // Callbacks run on the caller's thread while the map lock is held, so registrations from
        // other threads wait until every listener returns.
        synchronized(attributeListeners) {
            val listeners = attributeListeners[configName]
            if (listeners != null) {
                for (listener in listeners) {
                    listener.onAttributeUpdated(configName, updated)
                }
            }

            // A listener registered under both this name and ALL_CONFIG_NAMES is called twice.
            val allListeners = attributeListeners[ALL_CONFIG_NAMES]
            if (allListeners != null) {
                for (listener in allListeners) {
                    listener.onAttributeUpdated(configName, updated)
                }
            }
        }

    }

    @JvmStatic
    fun notifyFileUpdated(configName: String) {
        synchronized(fileListeners) {
            val listeners = fileListeners[configName]
            if (listeners != null) {
                for (listener in listeners) {
                    listener.onFileUpdated(configName)
                }
            }

            val allListeners = fileListeners[ALL_CONFIG_NAMES]
            if (allListeners != null) {
                for (listener in allListeners) {
                    listener.onFileUpdated(configName)
                }
            }
        }
    }

    @JvmStatic
    fun addFileListener(fileListener: FileListener, configNames: Array<String>) {
        var clonedNames = configNames
        if (clonedNames.isEmpty()) {
            clonedNames = arrayOf(ALL_CONFIG_NAMES)
        }
        // Unlike addAttributeListener, one lock covers the whole loop, so every name is added
        // together.
        synchronized(fileListeners) {
            for (name in clonedNames) {
                if (TextUtils.isEmpty(name)) {
                    continue
                }
                var listeners = fileListeners[name]
                if (listeners == null) {
                    listeners = HashSet()
                    fileListeners[name] = listeners
                }
                listeners.add(fileListener)
            }
        }

    }

    @JvmStatic
    fun isInWhiteList(processName: String): Boolean {
        val isInWhiteList: Boolean
        // A cache hit skips the list lock and the CRC work entirely.
        if (whiteListCache.containsKey(processName)) {
            isInWhiteList = whiteListCache[processName]!!
        } else {
            synchronized(whiteList) {
                isInWhiteList = if (whiteList.contains(processName)) {
                    true
                } else {
                    // Names missing from the list still count as listed when their hash bucket
                    // matches the application id's.
                    isInSameHashBucket(processName)
                }
                whiteListCache[processName] = isInWhiteList
            }
        }
        return isInWhiteList
    }


    @JvmStatic
    fun isInBlackList(processName: String): Boolean {
        val isInBlackList: Boolean
        if (blackListCache.containsKey(processName)) {
            isInBlackList = blackListCache[processName]!!
        } else {
            synchronized(blackList) {
                isInBlackList = if (blackList.contains(processName)) {
                    true
                } else {
                    // This uses the same bucket test as isInWhiteList, so a name whose bucket
                    // matches is reported as in both lists.
                    isInSameHashBucket(processName)
                }
                blackListCache[processName] = isInBlackList
            }
        }
        return isInBlackList
    }

    /**
     * Sends identifiers as an array together with the per-key attribute lists and wtype, to
     * receivers in this package only.
     */
    @JvmStatic
    fun sendSetBroadcast(context: Context, identifiers: Set<String>, wtype: Long, subMap: HashMap<String,
            ArrayList<Attribute.ParcelableAttribute>>) {
        val intent = Intent("")
        intent.`package` = context.packageName
        intent.putExtra("", identifiers.toTypedArray())
        intent.putExtra("", subMap)
        intent.putExtra("", wtype)
        context.sendBroadcast(intent)

    }

    @JvmStatic
    fun sendStringBroadcast(dataType: String) {
        val intent = Intent("")
        val app = AndroidUtil.getContext()
        intent.`package` = app.packageName
        intent.putExtra("", dataType)
        app.sendBroadcast(intent)
    }

    @JvmStatic
    fun sendIntegerMap(map: HashMap<String, Int>) {
        val intent = Intent("")
        val app = AndroidUtil.getContext()
        intent.`package` = app.packageName
        intent.putExtra("", map)
        app.sendBroadcast(intent)
    }

    @JvmStatic
    fun sendCounterMap(map: HashMap<String, Int>) {
        val intent = Intent("")
        val app = AndroidUtil.getContext()
        intent.`package` = app.packageName
        intent.putExtra("", map)
        app.sendBroadcast(intent)
    }

    /**
     * These three getters return defaultVal until setup has finished.
     */
    @JvmStatic
    fun getStringValue(key: String, defaultVal: String?): String? {
        return if (enabled.get()) {
            CloudStore.getStringValue(key, defaultVal)
        } else defaultVal
    }

    @JvmStatic
    fun getIntValue(key: String, defaultVal: Int): Int {
        return if (enabled.get()) {
            CloudStore.getIntValue(key, defaultVal)
        } else defaultVal
    }

    @JvmStatic
    fun getLongValue(key: String, defaultVal: Long): Long {
        return if (enabled.get()) {
            CloudStore.getLongValue(key, defaultVal)
        } else defaultVal
    }

    /**
     * Unlike the getters above, this one reads CloudStore without checking enabled.
     */
    @JvmStatic
    fun getStringValueWithDefault(key: String, configName: String, defaultVal: String?): String? {
        return CloudStore.getStringValueWithDefault(key, configName, defaultVal)
    }

    @JvmStatic
    fun sendStringToContext(context: Context, dataType: String) {
        // Nothing is sent before setup has finished.
        if (enabled.get()) {
            val intent = Intent("")
            intent.putExtra("", dataType)
            intent.`package` = context.packageName
            context.sendBroadcast(intent)
        }
    }

    /**
     * Compares the tens digit of (CRC32 % 100) of the application id with that of the given name.
     */
    @JvmStatic
    private fun isInSameHashBucket(processName: String): Boolean {
        var result = false
        val bundleId = AndroidUtil.getApplicationId()
        val crc = CRC32()
        crc.update(bundleId.toByteArray(Charsets.UTF_8))
        // Buckets run from 0 to 9: a CRC value of 123457 gives 57 and then bucket 5, and a name
        // whose CRC is 98751 gives 51 and also bucket 5, so the result is true.
        val currentBucket = (crc.value % 100L).toInt() / 10

        crc.reset()
        crc.update(processName.toByteArray(Charsets.UTF_8))
        val targetBucket = (crc.value % 100L).toInt() / 10
        if (currentBucket == targetBucket) {
            result = true
        }
        return result
    }

    @JvmStatic
    fun addProcessNames(vararg processNames: String) {
        if (AndroidUtil.isMainProcess()) {
            synchronized(this.processNames) {
                for (processName in processNames) {
                    // Lowercasing with Locale.US keeps the stored names the same whatever the
                    // device locale.
                    this.processNames.add(processName.toLowerCase(Locale.US))
                }
            }
        } else {
            // Secondary processes keep nothing locally and pass the names to CloudService.
            CloudService.asyncCall(processNames)
        }

    }

    @JvmStatic
    fun getProcessNames(): HashSet<String> {
        // Returns a copy taken under the lock, so callers can iterate it without holding the lock.
        synchronized(processNames) {
            return HashSet(processNames)
        }
    }

    @JvmStatic
    fun registerNetworkReceiver() {
        val context = AndroidUtil.getContext()

        // The default-network callback is used only on API 26 and later when the permission is
        // granted; otherwise a broadcast receiver is registered instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && ContextCompat.checkSelfPermission(context,
                        "") == PackageManager.PERMISSION_GRANTED) {
            val cm = context.getSystemService("") as ConnectivityManager
            cm.registerDefaultNetworkCallback(DefaultNetworkCallback())
        } else {
            val intentFilter = IntentFilter("")
            context.registerReceiver(NetworkFallbackReceiver(), intentFilter)
        }
    }

    /**
     * The map key that addAttributeListener and addFileListener use when no names are given, and
     * that the notify methods also check for each update.
     */
    private const val ALL_CONFIG_NAMES = ""

    private class AttributeListenerAdapter(private val delegate: AndroidUtil.CloudAttributeListener?) : AttributeListener {

        override fun onAttributeUpdated(configName: String, updated: Map<String, String>) {
            // A null delegate is accepted here but throws as soon as an update is delivered.
            delegate!!.onCloudAttributeUpdated(configName, updated)
        }
    }

    private class FileListenerAdapter(private val delegate: AndroidUtil.CloudFileListener?) : FileListener {

        override fun onFileUpdated(configName: String) {
            delegate!!.onCloudFileUpdated(configName)
        }
    }

}
