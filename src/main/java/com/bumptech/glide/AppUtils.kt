/*
 * Collects unrelated static helpers: a hash-chain removal routine over compact index tables, JSON
 * wrapper accessors, persistence of shortcuts in shared preferences, Android component and
 * elevation updates, and small checks and builders. The hash routines work together: createTable
 * picks a byte, short or int table, getEntryAt and setEntryAt read and write it without sign, and
 * removeEntry walks a chain stored in a separate next array. The JSON helpers lock on the wrapped
 * json object before touching it, and they log failures through AppLog or the app logger instead
 * of throwing them. saveUserShortcuts and loadUserShortcuts share one preference file and key,
 * with shortcutToJson giving the stored shape.
 */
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

    /**
     * Filled lazily by getRecordInfo, which stores it the first time it finds it null and returns
     * the stored value afterwards.
     */
    @JvmField
    var reflectionInfo: RecordInfo? = null

    /**
     * Example: maskCombine(0b1010_0000, 0b0011, 0b1111) keeps 0b1010 in the high nibble and gives
     * 0b1010_0011.
     */
    @JvmStatic
    fun maskCombine(value: Int, bits: Int, mask: Int): Int {
        // Takes the bits of value outside mask and the bits of bits inside it.
        return value and mask.inv() or (bits and mask)
    }

    /**
     * Removes the entry matching [key] (and [value], if values are given) from the hash chain
     * and returns its index, or -1 if there is no such entry.
     */
    @JvmStatic
    fun removeEntry(key: Any?, value: Any?, mask: Int, table: Any, next: IntArray, keys: Array<out Any?>, values: Array<out Any?>?): Int {
        // The low bits of the smeared hash (hash and mask) pick the bucket. The high bits are kept
        // in each next entry so most non-matching entries are rejected without calling equals.
        val hash = smearedHash(key)
        val currentEntry = hash and mask
        val tableValue = getEntryAt(currentEntry, table)

        // Table entries and links hold index + 1, so 0 means an empty bucket or the end of a
        // chain. This is why index is decremented before each use.
        if (tableValue == 0) return -1

        // Each next[i] packs the high hash bits of entry i outside mask and the one-based link to
        // the following entry inside mask.
        val inverseMask = mask.inv()
        val hashWithNegatedMask = hash and inverseMask
        var previousEntry = -1
        var index = tableValue
        while (true) {
            index--
            val nextValue = next[index]
            // The cheap hash-bit comparison runs first, then key equality, and value equality only
            // when a values array is given.
            if (inverseMask and nextValue == hashWithNegatedMask && NullChecks.areEqual(key, keys[index]) &&
                (values == null || NullChecks.areEqual(value, values[index]))) {
                // Unlinks the match by moving its link into the bucket head or into the
                // predecessor. maskCombine keeps the predecessor's own hash bits intact.
                val newEntry = nextValue and mask
                if (previousEntry == -1) {
                    setEntryAt(currentEntry, newEntry, table)
                } else {
                    next[previousEntry] = maskCombine(next[previousEntry], newEntry, mask)
                }
                return index
            }
            // Example with mask 7: bucket 3 holds 5, so entry 4 is checked first. If next[4] and 7
            // is 2, entry 4 becomes the predecessor and entry 1 is checked next.
            val nextIndex = nextValue and mask
            if (nextIndex == 0) return -1
            previousEntry = index
            index = nextIndex
        }
    }

    /**
     * The map keys are not stored. loadUserShortcuts rebuilds them from each shortcut's id, and
     * null values are skipped.
     */
    @JvmStatic
    fun saveUserShortcuts(context: Context, map: HashMap<String, Shortcut>) {
        val sharedPreferences = context.getSharedPreferences("ShortcutFavouritePref", 0)
        val editor = sharedPreferences.edit()
        try {
            val array = JSONArray()
            for (shortcutKey in map.keys) {
                val shortcut = map[shortcutKey]
                if (shortcut != null) {
                    array.put(shortcutToJson(shortcut))
                }
            }
            // This line runs only after the whole array is built, so an exception leaves the saved
            // preference as it was.
            editor.putString("ShortcutFavouriteListPref", array.toString())
            editor.apply()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * enqueue returns before the response arrives, so the log line only records that the call was
     * queued. The reply is handled by ResponseCallback.
     */
    @JvmStatic
    fun sendRequest(url: String) {
        val client = HttpClient()
        val builder = RequestBuilder()
        builder.url(url)
        builder.tag("c")
        FirebasePerfOkHttpClient.enqueue(client.newCall(builder.build()), ResponseCallback())
        Logger.log("c", "request sent")
    }

    @JvmStatic
    fun updateParentElevation(view: View, elevationHost: ElevationHost) {
        // Returns early when there is no elevation overlay or it is disabled, so no ancestor walk
        // is done in that case.
        val bg = elevationHost.state.elevationOverlay
        if (bg == null || !bg.enabled) return

        var elevation = 0f
        var parent: ViewParent? = view.parent
        // Adds up the elevation of every ancestor that is a View and stops at the first parent
        // that is not one.
        while (parent is View) {
            elevation += ViewCompat.getElevation(parent)
            parent = parent.parent
        }
        val state = elevationHost.state
        // updateElevation runs only when the summed value changed, so repeated calls with an
        // unchanged hierarchy do nothing further.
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

    /**
     * A null object hashes as 0, so null keys still map to a bucket and can be found by
     * removeEntry.
     */
    @JvmStatic
    fun smearedHash(obj: Any?): Int {
        return smearHash(obj?.hashCode() ?: 0)
    }

    /**
     * Byte and short entries are masked to read as unsigned, so a stored byte of -1 comes back as
     * 255. Any other table type is cast to IntArray.
     */
    @JvmStatic
    fun getEntryAt(index: Int, table: Any): Int {
        return when (table) {
            is ByteArray -> table[index].toInt() and 0xff
            is ShortArray -> table[index].toInt() and 0xffff
            else -> (table as IntArray)[index]
        }
    }

    /**
     * Values are narrowed to the element width, so 256 written into a ByteArray reads back as 0.
     */
    @JvmStatic
    fun setEntryAt(index: Int, value: Int, table: Any) {
        when (table) {
            is ByteArray -> table[index] = value.toByte()
            is ShortArray -> table[index] = value.toShort()
            else -> (table as IntArray)[index] = value
        }
    }

    @JvmStatic
    fun describeClass(obj: Any): ClassDescriptor {
        // Only the simple name is kept, without the package.
        return ClassDescriptor(obj.javaClass.simpleName, 0)
    }

    /**
     * The message is formatted only when the check fails. Guava's lenientFormat tolerates a
     * mismatch between placeholders and arguments instead of throwing.
     */
    @JvmStatic
    fun verify(message: String?, condition: Boolean, arg: Any?) {
        if (!condition) {
            throw VerifyException(Strings.lenientFormat(message, arg))
        }
    }

    /**
     * Builds the zzfj details from the identifier's code and message plus reason, nests them in
     * the zzfb builder, and then sets apiType on the outer builder.
     */
    @JvmStatic
    fun createLogEvent(reason: Int, apiType: Int, identifier: Identifier): zzfb {
        val eventBuilder = zzfb.zzv()
        val detailsBuilder = zzfj.zzv()
        detailsBuilder.zzj(identifier.code)
        detailsBuilder.zzi(identifier.message)
        detailsBuilder.zzk(reason)
        eventBuilder.zzi(detailsBuilder)
        eventBuilder.zzk(apiType)
        return eventBuilder.zzc() as zzfb
    }

    @JvmStatic
    fun joinPair(first: String, second: String?): String {
        // A null second is appended as "null", and second.toString() sizes the buffer for those
        // four characters. For example, joinPair("a", null) gives "a:null".
        val builder = StringBuilder(first.length + 1 + second.toString().length)
        builder.append(first)
        builder.append(":")
        builder.append(second)
        return builder.toString()
    }

    /**
     * If the setting is 1, nothing is done. If it is 2, the manifest lookup is skipped and the
     * component is set directly. For any other value, the component is left alone only when its
     * package declares it enabled.
     */
    @JvmStatic
    fun enableComponent(packageManager: PackageManager, componentName: ComponentName) {
        val componentEnabledSetting = packageManager.getComponentEnabledSetting(componentName)
        if (componentEnabledSetting != 1) {
            if (componentEnabledSetting != 2) {
                val packageName = componentName.packageName
                val className = componentName.className
                try {
                    val packageInfo = packageManager.getPackageInfo(packageName, 525)
                    // Categories with no components give null arrays, and filterNotNull drops them
                    // before the name search.
                    val sequenceOf = sequenceOf(
                        packageInfo.activities,
                        packageInfo.services,
                        packageInfo.providers
                    )

                    val componentInfo = sequenceOf
                        .filterNotNull()
                        .flatMap { it.asSequence() }
                        .find { it.name == className }

                    // The component is not changed only when it is found and declared enabled. Not
                    // found, declared disabled, or an unknown package all fall through to the set
                    // call.
                    if (componentInfo != null && componentInfo.isEnabled) {
                        return
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                }
            }

            packageManager.setComponentEnabledSetting(componentName, 1, 1)
        }
    }

    /**
     * Builds a zzff carrying only apiType.
     */
    @JvmStatic
    fun createTypedEvent(apiType: Int): zzff {
        val eventBuilder = zzff.zzv()
        eventBuilder.zzj(apiType)
        return eventBuilder.zzc() as zzff
    }

    /**
     * Example: joinTriple("a", "b", null) gives "a:b:null". The buffer is sized for first, both
     * separators and the string forms of second and third.
     */
    @JvmStatic
    fun joinTriple(first: String, second: String?, third: String?): String {
        val builder = StringBuilder(first.length + 2 + second.toString().length + third.toString().length)
        builder.append(first)
        builder.append(":")
        builder.append(second)
        builder.append(":")
        builder.append(third)
        return builder.toString()
    }

    @JvmStatic
    fun optLong(wrapper: JsonObjectWrapper, key: String, fallback: Long): Long {
        // Every helper that touches wrapper.json locks on it, so reads and writes from different
        // threads do not interleave.
        synchronized(wrapper.json) {
            // fallback is returned when the key is missing or its value cannot be read as a long.
            return wrapper.json.optLong(key, fallback)
        }
    }

    @JvmStatic
    fun newArray(): JsonArrayWrapper {
        // This is the same construction optArray uses when the key holds no array.
        return JsonArrayWrapper(2)
    }

    /**
     * Never returns null. When the key is missing or is not an array, the new empty wrapper is not
     * stored under key, so filling it leaves wrapper unchanged.
     */
    @JvmStatic
    fun optArray(wrapper: JsonObjectWrapper, key: String): JsonArrayWrapper {
        return synchronized(wrapper.json) {
            val optJSONArray = wrapper.json.optJSONArray(key)
            if (optJSONArray != null) JsonArrayWrapper(optJSONArray) else JsonArrayWrapper(2)
        }
    }

    /**
     * Invalid text gives an empty object after logging, and source labels the log line.
     */
    @JvmStatic
    fun parseObject(text: String, source: String?): JsonObjectWrapper {
        return try {
            JsonObjectWrapper(text)
        } catch (e: JSONException) {
            // With a null source the logged message is empty, but it is still logged.
            val message = "" + (if (source == null) "" else AppLog.concat(source, ": ").append(e.toString()).toString())
            AppContext.getInstance().getLogger().log(message, 0, 0, true)
            JsonObjectWrapper()
        }
    }

    /**
     * Null sources are skipped, and later sources overwrite earlier keys. For example, {a:1} then
     * {a:2,b:3} gives {a:2,b:3}.
     */
    @JvmStatic
    fun mergeObjects(vararg sources: JsonObjectWrapper?): JsonObjectWrapper {
        val merged = JsonObjectWrapper()
        sources.forEach { source ->
            if (source != null) {
                synchronized(merged.json) {
                    synchronized(source.json) {
                        val keys = source.json.keys()
                        while (keys.hasNext()) {
                            val next = keys.next()
                            // A key whose put fails is skipped alone. The other keys are still
                            // copied.
                            try {
                                merged.json.put(next, source.json.get(next))
                            } catch (e: JSONException) {
                            }
                        }
                    }
                }
            }
        }
        return merged
    }

    /**
     * org.json rejects NaN and infinite doubles with JSONException. Here that is logged and
     * wrapper stays unchanged.
     */
    @JvmStatic
    fun putDouble(wrapper: JsonObjectWrapper, key: String, value: Double) {
        try {
            synchronized(wrapper.json) {
                wrapper.json.put(key, value)
            }
        } catch (e: JSONException) {
            val withKey = " with key: " + key
            val andValue = " and value: " + value
            AppLog.error("JSON error in ADCJSON putDouble(): " + withKey + andValue, 0, 0, true)
        }
    }

    @JvmStatic
    fun putArray(wrapper: JsonObjectWrapper, key: String, array: JsonArrayWrapper?) {
        try {
            // Failures are logged rather than thrown, as in the other put helpers, so callers
            // continue.
            wrapper.setArray(array, key)
        } catch (e: JSONException) {
            val error = e.toString()
            val withKey = " with key: " + key
            val andValue = " and value: " + array
            AppLog.error("JSON error in ADCJSON putArray(): " + error + withKey + andValue, 0, 0, true)
        }
    }

    @JvmStatic
    fun putObject(wrapper: JsonObjectWrapper, key: String, value: JsonObjectWrapper) {
        try {
            synchronized(wrapper.json) {
                wrapper.json.put(key, value.json)
            }
        } catch (e: JSONException) {
            AppLog.error(
                AppLog.builder("JSON error in ADCJSON putObject(): ").append(e.toString()).append(" with key: " + key)
                    .append(" and value: " + value).toString(), 0, 0, true
            )
        }
    }

    @JvmStatic
    fun putString(wrapper: JsonObjectWrapper, key: String, value: String?) {
        try {
            wrapper.setString(key, value)
        } catch (e: JSONException) {
            AppLog.error(
                AppLog.builder("JSON error in ADCJSON putString(): ").append(e.toString()).append(" with key: " + key)
                    .append(" and value: " + value).toString(), 0, 0, true
            )
        }
    }

    @JvmStatic
    fun toStringArray(array: JsonArrayWrapper): Array<String?> {
        val strings: Array<String?>
        // The lock is held across the length read and the whole copy, so the size and the loop
        // bound agree.
        synchronized(array.array as JSONArray) {
            strings = arrayOfNulls((array.array as JSONArray).length())
            for (i in 0 until (array.array as JSONArray).length()) {
                strings[i] = array.getStringAt(i)
            }
        }
        return strings
    }

    /**
     * Unlike the other put helpers, the value comes before the wrapper and key.
     */
    @JvmStatic
    fun putInteger(value: Int, wrapper: JsonObjectWrapper, key: String) {
        try {
            wrapper.setInt(value, key)
        } catch (e: JSONException) {
            AppLog.error(
                AppLog.builder("JSON error in ADCJSON putInteger(): ").append(e.toString())
                    .append(" with key: " + key).append(" and value: " + value).toString(), 0, 0, true
            )
        }
    }

    @JvmStatic
    fun putBoolean(wrapper: JsonObjectWrapper, key: String, value: Boolean) {
        try {
            synchronized(wrapper.json) {
                wrapper.json.put(key, value)
            }
        } catch (e: JSONException) {
            val error = e.toString()
            val withKey = " with key: " + key
            val andValue = " and value: " + value
            AppLog.error("JSON error in ADCJSON putBoolean(): " + error + withKey + andValue, 0, 0, true)
        }
    }

    /**
     * Read failures give an empty object after logging. Parse failures are handled inside
     * parseObject, with the path as the label.
     */
    @JvmStatic
    fun loadObject(path: String): JsonObjectWrapper {
        return try {
            AppContext.getInstance().getFileStorage()
            parseObject(FileStorage.read(path, false).toString(), "loadObject from filepath " + path)
        } catch (e: IOException) {
            val message = "IOException in ADCJSON's loadObject: " + e.toString()
            AppContext.getInstance().getLogger().log(message, 0, 0, true)
            JsonObjectWrapper()
        }
    }

    @JvmStatic
    fun checkElementsNotNull(count: Int, array: Array<out Any?>) {
        // Only the first count entries are checked. The message names the first null index.
        for (index in 0 until count) {
            array[index] ?: throw NullPointerException("at index ${index}")
        }
    }

    /**
     * Example: checkNonNegative(-1, "count") throws with "count cannot be negative but was: -1".
     */
    @JvmStatic
    fun checkNonNegative(value: Int, name: String) {
        if (value < 0) {
            throw IllegalArgumentException("$name cannot be negative but was: $value")
        }
    }

    /**
     * Any type other than 1, including 0 and unknown values, gives a NoopStrategy.
     */
    @JvmStatic
    fun createStrategy(type: Int): Strategy {
        return when (type) {
            0 -> NoopStrategy()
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
    fun createTable(size: Int): Any {
        val message = "must be power of 2 between 2^1 and 2^30: $size"
        // A power of two equals its own highest one bit, so 128 passes while 3 or 1 are rejected.
        // 128 gives a ByteArray, 1024 a ShortArray and 131072 an IntArray.
        if (size < 2 || size > 1073741824 || size.takeHighestOneBit() != size) {
            throw IllegalArgumentException(message)
        }
        return when {
            size <= 256 -> ByteArray(size)
            size <= 65536 -> ShortArray(size)
            else -> IntArray(size)
        }
    }

    // Offsetting before truncation makes the conversion round down for values above -16384.
    @JvmStatic
    fun floorToInt(value: Float): Int {
        // Example: -1.5 becomes 16382.5, which truncates to 16382 and gives -2. A value of 2.7
        // gives 16386 - 16384 = 2.
        return (value + 16384.0).toInt() - 16384
    }

    // Waits for the completed future without giving up on interrupts, restoring the interrupt flag afterwards.
    @JvmStatic
    fun getDone(future: Future<*>): Any? {
        // A future that is not done fails with IllegalStateException before any get is tried.
        Preconditions.checkState(future.isDone, "Future was expected to be done: %s", future)
        var interrupted = false
        while (true) {
            val result = try {
                future.get()
            } catch (e: InterruptedException) {
                interrupted = true
                // get is retried after each interrupt. Since the future is done, the retry returns
                // or throws the stored outcome.
                continue
            } catch (th: Throwable) {
                if (interrupted) {
                    Thread.currentThread().interrupt()
                }
                // Execution or cancellation errors are rethrown, with the interrupt flag restored
                // first when one was swallowed.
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
        // A sorted set with a null comparator counts as natural ordering, so Ordering.natural()
        // matches it. Other iterables give false, and the comparison uses equals.
        val iterableComparator: Any = when (iterable) {
            is SortedSet<*> -> iterable.comparator() ?: Ordering.natural<Comparable<Any>>()
            is SortedCollection<*> -> (iterable as ComparatorHolder).comparator
            else -> return false
        }
        return comparator == iterableComparator
    }

    @JvmStatic
    fun optString(wrapper: JsonObjectWrapper, key: String): String? {
        return synchronized(wrapper.json) {
            // isNull is true both for a missing key and for an explicit JSON null, and either
            // gives null. Non-string values come back in their string form, so 5 gives "5".
            if (wrapper.json.isNull(key)) null
            else when (val obj = wrapper.json.opt(key)) {
                is String -> obj
                else -> obj?.toString()
            }
        }
    }

    @JvmStatic
    fun getRecordInfo(): RecordInfo {
        var info = reflectionInfo
        if (info == null) {
            info = try {
                // Looks up four Class methods by name. If any one is missing, the fallback stores
                // null for all four.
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
            reflectionInfo = info
        }
        return info
    }

    /**
     * Writes the wrapper's string form to path. Write failures are logged and not thrown.
     */
    @JvmStatic
    fun saveObject(wrapper: JsonObjectWrapper, path: String) {
        try {
            AppContext.getInstance().getFileStorage()
            val content = wrapper.toString()
            FileStorage.write(path, content, false)
        } catch (e: IOException) {
            AppLog.error(AppLog.builder("IOException in ADCJSON's saveObject: ").append(e.toString()).toString(), 0, 0, true)
        }
    }

    @JvmStatic
    fun shortcutToJson(shortcut: Shortcut?): JSONObject {
        val json = JSONObject()
        if (shortcut != null) {
            // If a put throws, the chain stops there, and the fields already put remain in the
            // returned object.
            try {
                json.put("id", shortcut.id)
                    .put("name", shortcut.name)
                    .put("stationid", shortcut.stationId)
                    .put("timestamp", shortcut.timestamp)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return json
    }

    @JvmStatic
    fun loadUserShortcuts(context: Context): HashMap<String, Shortcut> {
        Logger.log("c", "loadUserShortcuts")
        val shortcuts = HashMap<String, Shortcut>()
        // A missing preference reads as the empty default, so nothing is parsed and an empty map
        // is returned.
        val saved =
            context.getSharedPreferences("ShortcutFavouritePref", 0).getString("ShortcutFavouriteListPref", "")
        try {
            if (saved!!.length > 0) {
                val array = JSONArray(saved)
                Logger.log("c", "loadUserShortcuts [" + array.length() + "] in array")
                for (i in 0 until array.length()) {
                    val entry = array.getJSONObject(i)
                    val id = entry.getString("id")
                    val name = entry.getString("name")
                    val stationId = entry.getString("stationid")
                    val timestamp = entry.getLong("timestamp")
                    val shortcut = Shortcut(id, name, stationId)
                    shortcut.timestamp = timestamp
                    // Entries are keyed by id, so a later entry with a repeated id replaces the
                    // earlier one.
                    shortcuts.put(id, shortcut)
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Logger.log("c", "loadUserShortcuts [" + shortcuts.size + "] returned")
        return shortcuts
    }

}
