package com.bumptech.glide

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewParent

import androidx.core.view.ViewCompat

import app.AppContext

import billing.Identifier

import callback.ResponseCallback

import collect.ComparatorHolder
import collect.SortedCollection

import com.google.android.gms.internal.play_billing.zzfb
import com.google.android.gms.internal.play_billing.zzff
import com.google.android.gms.internal.play_billing.zzfj
import com.google.common.base.Preconditions
import com.google.common.base.VerifyException
import com.google.common.collect.Ordering
import com.google.firebase.perf.network.FirebasePerfOkHttpClient

import checks.NullChecks

import drawable.ElevationHost
import drawable.FixedBuffer
import drawable.NoopStrategy
import drawable.SimpleStrategy

import okhttp3.OkHttpClient as HttpClient
import okhttp3.Request.Builder as RequestBuilder

import java.io.IOException
import java.util.Comparator
import java.util.SortedSet
import java.util.concurrent.Future

import app.util.FileStorage
import app.util.JsonArrayWrapper
import app.util.JsonObjectWrapper

import app.log.Logger

import meta.ClassDescriptor

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import reflect.RecordInfo

import shape.Strategy

import shortcuts.Shortcut

import support.AppLog

import com.google.common.base.Strings

object AppUtils {
    const val DEFAULT_VALUE = 0
    const val DEFAULT_MODE = 0
    const val DEFAULT_FLAGS = 0

    @JvmField
    var reflectionInfo: RecordInfo? = null

    @JvmStatic
    fun maskCombine(i: Int, i2: Int, i3: Int): Int {
        // Takes the bits of i outside mask i3 and the bits of i2 inside it.
        return i and i3.inv() or (i2 and i3)
    }

    /**
     * Removes the entry matching [key] (and [value], if values are given) from the hash chain
     * and returns its index, or -1 if there is no such entry.
     */
    @JvmStatic
    fun removeEntry(key: Any?, value: Any?, mask: Int, table: Any, next: IntArray, keys: Array<out Any?>, values: Array<out Any?>?): Int {
        val hash = smearedHash(key)
        val currentEntry = hash and mask
        val tableValue = getEntryAt(currentEntry, table)

        if (tableValue == 0) return -1

        val inverseMask = mask.inv()
        // Hash bits above the mask are also stored in the upper bits of each next[] entry, so most
        // non-matching entries are rejected without calling equals.
        val hashWithNegatedMask = hash and inverseMask
        var previousEntry = -1
        var index = tableValue
        while (true) {
            // Table and next[] links hold index + 1, so 0 can mean an empty bucket or the end of a
            // chain.
            index--
            val nextValue = next[index]
            if (inverseMask and nextValue == hashWithNegatedMask && NullChecks.areEqual(key, keys[index]) &&
                (values == null || NullChecks.areEqual(value, values[index]))) {
                val newEntry = nextValue and mask
                if (previousEntry == -1) {
                    // The removed entry was the chain head, so the bucket now points straight at
                    // its successor, which is 0 if it was the last.
                    setEntryAt(currentEntry, newEntry, table)
                } else {
                    // Only the link bits of the predecessor change; its stored upper hash bits
                    // stay. For example, maskCombine(0xF0, 0x05, 0x0F) = 0xF5.
                    next[previousEntry] = maskCombine(next[previousEntry], newEntry, mask)
                }
                return index
            }
            val nextIndex = nextValue and mask
            if (nextIndex == 0) return -1
            previousEntry = index
            index = nextIndex
        }
    }

    @JvmStatic
    fun saveUserShortcuts(context: Context, map: HashMap<String, Shortcut>) {
        val sharedPreferences = context.getSharedPreferences("ShortcutFavouritePref", 0)
        val editor = sharedPreferences.edit()
        try {
            val jSONArray = JSONArray()
            for (shortcutKey in map.keys) {
                val shortcut = map[shortcutKey]
                if (shortcut != null) {
                    jSONArray.put(shortcutToJson(shortcut))
                }
            }
            // The whole list is rewritten, replacing any previously saved shortcuts. The map keys
            // themselves are not stored.
            editor.putString("ShortcutFavouriteListPref", jSONArray.toString())
            editor.apply()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun sendRequest(str: String) {
        val client = HttpClient()
        val builder = RequestBuilder()
        builder.url(str)
        builder.tag("c")
        // The request is enqueued asynchronously, so the log below runs before any response.
        FirebasePerfOkHttpClient.enqueue(client.newCall(builder.build()), ResponseCallback())
        Logger.log("c", "request sent")
    }

    @JvmStatic
    fun updateParentElevation(view: View, elevationHost: ElevationHost) {
        val bg = elevationHost.state.elevationOverlay
        // Without an enabled overlay, the stored parentElevation is left as it was.
        if (bg == null || !bg.enabled) return

        var elevation = 0f
        var parent: ViewParent? = view.parent
        // The loop sums the elevation of every View ancestor up to the first non-View parent.
        while (parent is View) {
            elevation += ViewCompat.getElevation(parent)
            parent = parent.parent
        }
        val state = elevationHost.state
        // updateElevation runs only when the summed elevation actually changed.
        if (state.parentElevation != elevation) {
            state.parentElevation = elevation
            elevationHost.updateElevation()
        }
    }

    // Spreads the bits of a hash code so that masked table indices are well distributed.
    @JvmStatic
    fun smearHash(i: Int): Int {
        return (Integer.rotateLeft((i * -862048943L).toInt(), 15) * 461845907L).toInt()
    }

    @JvmStatic
    fun smearedHash(obj: Any?): Int {
        return smearHash(obj?.hashCode() ?: 0)
    }

    @JvmStatic
    fun getEntryAt(i: Int, obj: Any): Int {
        // Byte and short entries are read back unsigned, so a ByteArray slot holds 0..255 and a
        // ShortArray slot 0..65535.
        return when (obj) {
            is ByteArray -> obj[i].toInt() and 0xff
            is ShortArray -> obj[i].toInt() and 0xffff
            else -> (obj as IntArray)[i]
        }
    }

    @JvmStatic
    fun setEntryAt(i: Int, i2: Int, obj: Any) {
        when (obj) {
            is ByteArray -> obj[i] = i2.toByte()
            is ShortArray -> obj[i] = i2.toShort()
            else -> (obj as IntArray)[i] = i2
        }
    }

    @JvmStatic
    fun describeClass(obj: Any): ClassDescriptor {
        return ClassDescriptor(obj.javaClass.simpleName, 0)
    }

    @JvmStatic
    fun verify(s: String?, condition: Boolean, obj: Any?) {
        if (!condition) {
            // The message is formatted only when the check fails.
            throw VerifyException(Strings.lenientFormat(s, obj))
        }
    }

    @JvmStatic
    fun createLogEvent(i: Int, i2: Int, identifier: Identifier): zzfb {
        val eventBuilder = zzfb.zzv()
        val detailsBuilder = zzfj.zzv()
        detailsBuilder.zzj(identifier.code)
        detailsBuilder.zzi(identifier.message)
        detailsBuilder.zzk(i)
        eventBuilder.zzi(detailsBuilder)
        eventBuilder.zzk(i2)
        return eventBuilder.zzc() as zzfb
    }

    @JvmStatic
    fun joinPair(s: String, s2: String?): String {
        // A null s2 is appended as "null", and s2.toString() sizes the buffer for those four
        // characters. For example, joinPair("a", null) gives "a:null".
        val builder = StringBuilder(s.length + 1 + s2.toString().length)
        builder.append(s)
        builder.append(":")
        builder.append(s2)
        return builder.toString()
    }

    @JvmStatic
    fun enableComponent(packageManager: PackageManager, componentName: ComponentName) {
        val componentEnabledSetting = packageManager.getComponentEnabledSetting(componentName)
        // A setting of 1 is left alone. A setting of 2 is overwritten without checking the
        // manifest. Any other value is overwritten only if the manifest entry is disabled or
        // missing.
        if (componentEnabledSetting != 1) {
            if (componentEnabledSetting != 2) {
                val packageName = componentName.packageName
                val className = componentName.className
                try {
                    val packageInfo = packageManager.getPackageInfo(packageName, 525)
                    // Only activities, services and providers are searched, and filterNotNull
                    // drops any of these arrays that are null. A class name not found among them
                    // falls through to the write below.
                    val sequenceOf = sequenceOf(
                        packageInfo.activities,
                        packageInfo.services,
                        packageInfo.providers
                    )

                    val componentInfo = sequenceOf
                        .filterNotNull()
                        .flatMap { it.asSequence() }
                        .find { it.name == className }

                    if (componentInfo != null && componentInfo.isEnabled) {
                        return
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                }
            }

            packageManager.setComponentEnabledSetting(componentName, 1, 1)
        }
    }

    @JvmStatic
    fun createTypedEvent(i: Int): zzff {
        val eventBuilder = zzff.zzv()
        eventBuilder.zzj(i)
        return eventBuilder.zzc() as zzff
    }

    @JvmStatic
    fun joinTriple(str: String, str2: String?, str3: String?): String {
        // Null parts are sized and appended as "null", as in joinPair.
        val builder = StringBuilder(str.length + 2 + str2.toString().length + str3.toString().length)
        builder.append(str)
        builder.append(":")
        builder.append(str2)
        builder.append(":")
        builder.append(str3)
        return builder.toString()
    }

    @JvmStatic
    fun optLong(aDCJSON: JsonObjectWrapper, str: String, j: Long): Long {
        synchronized(aDCJSON.json) {
            // j is returned when the key is missing or its value cannot be read as a long.
            return aDCJSON.json.optLong(str, j)
        }
    }

    @JvmStatic
    fun newArray(): JsonArrayWrapper {
        return JsonArrayWrapper(2)
    }

    @JvmStatic
    fun optArray(aDCJSON: JsonObjectWrapper, str: String): JsonArrayWrapper {
        return synchronized(aDCJSON.json) {
            val optJSONArray = aDCJSON.json.optJSONArray(str)
            // A missing or non-array value yields a new empty wrapper, never null.
            if (optJSONArray != null) JsonArrayWrapper(optJSONArray) else JsonArrayWrapper(2)
        }
    }

    @JvmStatic
    fun parseObject(s: String, str: String?): JsonObjectWrapper {
        return try {
            JsonObjectWrapper(s)
        } catch (e: JSONException) {
            // With a null str the logged message is empty, but it is still logged.
            val message = "" + (if (str == null) "" else AppLog.concat(str, ": ").append(e.toString()).toString())
            AppContext.getInstance().getLogger().log(message, 0, 0, true)
            // Malformed JSON yields an empty object, never an exception.
            JsonObjectWrapper()
        }
    }

    @JvmStatic
    fun mergeObjects(vararg aDCJSONArray: JsonObjectWrapper?): JsonObjectWrapper {
        val aDCJSON = JsonObjectWrapper()
        // Keys from later arguments overwrite earlier ones, and null arguments are skipped.
        aDCJSONArray.forEach { aDCJSON2 ->
            if (aDCJSON2 != null) {
                // The result object is locked before each source. Nothing else can hold the fresh
                // result yet.
                synchronized(aDCJSON.json) {
                    synchronized(aDCJSON2.json) {
                        val keys = aDCJSON2.json.keys()
                        while (keys.hasNext()) {
                            val next = keys.next()
                            try {
                                aDCJSON.json.put(next, aDCJSON2.json.get(next))
                            } catch (e: JSONException) {
                            }
                        }
                    }
                }
            }
        }
        return aDCJSON
    }

    @JvmStatic
    fun putDouble(aDCJSON: JsonObjectWrapper, str: String, d: Double) {
        try {
            synchronized(aDCJSON.json) {
                aDCJSON.json.put(str, d)
            }
        } catch (e: JSONException) {
            val withKey = " with key: " + str
            val andValue = " and value: " + d
            AppLog.error("JSON error in ADCJSON putDouble(): " + withKey + andValue, 0, 0, true)
        }
    }

    @JvmStatic
    fun putArray(aDCJSON: JsonObjectWrapper, str: String, array: JsonArrayWrapper?) {
        try {
            aDCJSON.setArray(array, str)
        } catch (e: JSONException) {
            val error = e.toString()
            val withKey = " with key: " + str
            val andValue = " and value: " + array
            AppLog.error("JSON error in ADCJSON putArray(): " + error + withKey + andValue, 0, 0, true)
        }
    }

    @JvmStatic
    fun putObject(aDCJSON: JsonObjectWrapper, str: String, value: JsonObjectWrapper) {
        try {
            synchronized(aDCJSON.json) {
                aDCJSON.json.put(str, value.json)
            }
        } catch (e: JSONException) {
            AppLog.error(
                AppLog.builder("JSON error in ADCJSON putObject(): ").append(e.toString()).append(" with key: " + str)
                    .append(" and value: " + value).toString(), 0, 0, true
            )
        }
    }

    @JvmStatic
    fun putString(aDCJSON: JsonObjectWrapper, str: String, value: String?) {
        try {
            aDCJSON.setString(str, value)
        } catch (e: JSONException) {
            AppLog.error(
                AppLog.builder("JSON error in ADCJSON putString(): ").append(e.toString()).append(" with key: " + str)
                    .append(" and value: " + value).toString(), 0, 0, true
            )
        }
    }

    @JvmStatic
    fun toStringArray(array: JsonArrayWrapper): Array<String?> {
        val strings: Array<String?>
        // The array stays locked between sizing and filling, so its length cannot change in
        // between.
        synchronized(array.array as JSONArray) {
            strings = arrayOfNulls((array.array as JSONArray).length())
            for (i in 0 until (array.array as JSONArray).length()) {
                strings[i] = array.getStringAt(i)
            }
        }
        return strings
    }

    @JvmStatic
    fun putInteger(i: Int, aDCJSON: JsonObjectWrapper, str: String) {
        try {
            aDCJSON.setInt(i, str)
        } catch (e: JSONException) {
            AppLog.error(
                AppLog.builder("JSON error in ADCJSON putInteger(): ").append(e.toString())
                    .append(" with key: " + str).append(" and value: " + i).toString(), 0, 0, true
            )
        }
    }

    @JvmStatic
    fun putBoolean(aDCJSON: JsonObjectWrapper, str: String, z: Boolean) {
        try {
            synchronized(aDCJSON.json) {
                aDCJSON.json.put(str, z)
            }
        } catch (e: JSONException) {
            val error = e.toString()
            val withKey = " with key: " + str
            val andValue = " and value: " + z
            AppLog.error("JSON error in ADCJSON putBoolean(): " + error + withKey + andValue, 0, 0, true)
        }
    }

    @JvmStatic
    fun loadObject(str: String): JsonObjectWrapper {
        return try {
            AppContext.getInstance().getFileStorage()
            // A parse failure is handled in parseObject, so unreadable or malformed files both
            // give an empty object.
            parseObject(FileStorage.read(str, false).toString(), "loadObject from filepath " + str)
        } catch (e: IOException) {
            val message = "IOException in ADCJSON's loadObject: " + e.toString()
            AppContext.getInstance().getLogger().log(message, 0, 0, true)
            JsonObjectWrapper()
        }
    }

    @JvmStatic
    fun checkElementsNotNull(i: Int, objArr: Array<out Any?>) {
        // Only the first i entries are checked. The message names the first null index.
        for (i2 in 0 until i) {
            objArr[i2] ?: throw NullPointerException("at index ${i2}")
        }
    }

    @JvmStatic
    fun checkNonNegative(i: Int, str: String) {
        if (i < 0) {
            throw IllegalArgumentException("$str cannot be negative but was: $i")
        }
    }

    @JvmStatic
    fun createStrategy(i: Int): Strategy {
        return when (i) {
            0 -> NoopStrategy()
            // Any value other than 1 falls back to NoopStrategy.
            1 -> SimpleStrategy()
            else -> NoopStrategy()
        }
    }

    @JvmStatic
    fun createBuffer(): FixedBuffer {
        return FixedBuffer(0)
    }

    // Uses the smallest primitive array type that can hold indices up to the given size.
    @JvmStatic
    fun createTable(i: Int): Any {
        val it = "must be power of 2 between 2^1 and 2^30: $i"
        // takeHighestOneBit rejects sizes that are not powers of two: 12 becomes 8 and fails. The
        // upper bound 1073741824 is 2^30.
        if (i < 2 || i > 1073741824 || i.takeHighestOneBit() != i) {
            throw IllegalArgumentException(it)
        }
        return when {
            i <= 256 -> ByteArray(i)
            i <= 65536 -> ShortArray(i)
            else -> IntArray(i)
        }
    }

    // Offsetting before truncation makes the conversion round down for values above -16384.
    @JvmStatic
    fun floorToInt(f: Float): Int {
        // For example, -2.5f becomes 16381.5, truncates to 16381, and yields -3. Plain truncation
        // would give -2.
        return (f + 16384.0).toInt() - 16384
    }

    // Waits for the completed future without giving up on interrupts, restoring the interrupt flag afterwards.
    @JvmStatic
    fun getDone(future: Future<*>): Any? {
        // The future must already be done, so get() returns without waiting; only interrupts can
        // make the loop repeat.
        Preconditions.checkState(future.isDone, "Future was expected to be done: %s", future)
        var interrupted = false
        while (true) {
            val result = try {
                future.get()
            } catch (e: InterruptedException) {
                interrupted = true
                // An interrupt is remembered and the get() retried instead of aborting.
                continue
            } catch (th: Throwable) {
                // The interrupt flag is restored before rethrowing failures such as
                // ExecutionException or CancellationException.
                if (interrupted) {
                    Thread.currentThread().interrupt()
                }
                throw th
            }
            if (interrupted) {
                Thread.currentThread().interrupt()
            }
            return result
        }
    }

    @JvmStatic
    fun hasSameComparator(comparator: Comparator<*>, iterable: Iterable<*>): Boolean {
        val comparator2: Any = when (iterable) {
            is SortedSet<*> -> iterable.comparator() ?: Ordering.natural<Comparable<Any>>()
            is SortedCollection<*> -> (iterable as ComparatorHolder).comparator
            else -> return false
        }
        return comparator == comparator2
    }

    @JvmStatic
    fun optString(aDCJSON: JsonObjectWrapper, str: String): String? {
        return synchronized(aDCJSON.json) {
            // isNull is true for both a missing key and JSON null, so both return null. Other
            // non-string values come back as text, e.g. 5 becomes "5".
            if (aDCJSON.json.isNull(str)) null
            else when (val obj = aDCJSON.json.opt(str)) {
                is String -> obj
                else -> obj?.toString()
            }
        }
    }

    @JvmStatic
    fun getRecordInfo(): RecordInfo {
        var info = reflectionInfo
        if (info == null) {
            // If any one of the four methods is missing, all four are stored as null.
            info = try {
                RecordInfo(
                    Class::class.java.getMethod("isSealed"),
                    Class::class.java.getMethod("getPermittedSubclasses"),
                    Class::class.java.getMethod("isRecord"),
                    Class::class.java.getMethod("getRecordComponents"),
                    15
                )
            } catch (e: NoSuchMethodException) {
                RecordInfo(null, null, null, null, 15)
            }
            // The result is cached, so the reflection lookup runs only while reflectionInfo is
            // null.
            reflectionInfo = info
        }
        return info
    }

    @JvmStatic
    fun saveObject(aDCJSON: JsonObjectWrapper, str: String) {
        try {
            AppContext.getInstance().getFileStorage()
            val content = aDCJSON.toString()
            FileStorage.write(str, content, false)
        } catch (e: IOException) {
            AppLog.error(AppLog.builder("IOException in ADCJSON's saveObject: ").append(e.toString()).toString(), 0, 0, true)
        }
    }

    @JvmStatic
    fun shortcutToJson(shortcut: Shortcut?): JSONObject {
        val jSONObject = JSONObject()
        // A null shortcut gives an empty object. Such an entry would fail getString on reload.
        if (shortcut != null) {
            try {
                jSONObject.put("id", shortcut.id)
                    .put("name", shortcut.name)
                    .put("stationid", shortcut.stationId)
                    .put("timestamp", shortcut.timestamp)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return jSONObject
    }

    @JvmStatic
    fun loadUserShortcuts(context: Context): HashMap<String, Shortcut> {
        Logger.log("c", "loadUserShortcuts")
        val hashMap = HashMap<String, Shortcut>()
        val string =
            context.getSharedPreferences("ShortcutFavouritePref", 0).getString("ShortcutFavouriteListPref", "")
        try {
            if (string!!.length > 0) {
                val jSONArray = JSONArray(string)
                Logger.log("c", "loadUserShortcuts [" + jSONArray.length() + "] in array")
                // A malformed entry ends parsing at that point; shortcuts read before it are still
                // returned.
                for (i in 0 until jSONArray.length()) {
                    val jSONObject = jSONArray.getJSONObject(i)
                    val string2 = jSONObject.getString("id")
                    val string3 = jSONObject.getString("name")
                    val string4 = jSONObject.getString("stationid")
                    val j = jSONObject.getLong("timestamp")
                    val shortcut = Shortcut(string2, string3, string4)
                    shortcut.timestamp = j
                    // Entries are keyed by their "id" on reload, so a later duplicate id replaces
                    // an earlier one.
                    hashMap.put(string2, shortcut)
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Logger.log("c", "loadUserShortcuts [" + hashMap.size + "] returned")
        return hashMap
    }

}
