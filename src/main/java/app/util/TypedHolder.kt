/*
 * Packs many unrelated jobs into one class with three untyped slots, first, second and third, and
 * an integer kind that says what the slots hold. Each constructor fills the slots for one kind,
 * and each method casts the slots the way its kind expects, so calling a method on a holder of
 * another layout fails with a cast or null error. The jobs fall into groups: Glide image decoding
 * and type detection from a buffer, stream or file descriptor; reflective method lookup and
 * invocation; POI lookup from JSON; skyline city ordering; network-status reporting; builders that
 * check required properties; and view, ad and listener callbacks. Some kinds share mutable state
 * through a slot, such as kind 16's POI cache or kind 21's state object, which later calls change
 * in place.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.os.ParcelFileDescriptor
import android.util.Log
import android.view.View
import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import app.log.Logger
import app.data.NetworkData
import app.notification.NotificationCenter
import app.settings.SkylineCity
import app.task.ViewModelTask
import app.transit.Poi
import app.viewmodel.AppViewModel
import app.viewmodel.RouteViewModel
import com.bumptech.glide.load.ImageHeaderParser
import com.bumptech.glide.load.ImageHeaderParserUtils
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.InputStreamRewinder
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder
import com.bumptech.glide.util.ByteBufferUtil
import com.google.ads.mediation.adcolony.AdColonyMediationAdapter
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.mediation.MediationInterstitialListener
import com.google.firebase.encoders.EncodingException
import com.jirbo.adcolony.AdColonyAdapter
import com.mapway.isubway.app.ActionClickListener
import java.io.ByteArrayOutputStream
import java.io.FileDescriptor
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.nio.ByteBuffer
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject
import uk.co.mxdata.delhimetro.R

// Multi-purpose holder: [kind] decides what [first], [second] and [third] contain.
class TypedHolder(var first: Any?, var second: Any?, var third: Any?, var kind: Int) : ResourceTranscoder<Drawable, Any>, v6.c_2, z8.r0_2 {

    /**
     * Fills slots by kind: 10 sets first from o3.i_2.a(), 16 sets first to the class's simple name
     * and third to an empty HashMap (the log tag and cache that getPois and getPoiById use), 17
     * loads the city tables read by getNearbyCities, 19 and 20 set second from y8.c_2.b, and any
     * other kind leaves every slot null.
     */
    constructor(kind: Int) : this(null, null, null, kind) {
        when (kind) {
            10 -> first = o3.i_2.a()
            16 -> {
                first = TypedHolder::class.java.simpleName
                third = HashMap<Any?, Any?>()
            }
            17 -> {
                // getNearbyCities keeps this order for cities that are not close, so reordering
                // the list changes what is shown.
                first = listOf(
                    SkylineCity("Guangzhou", R.drawable.settings_skyline_guangzhou),
                    SkylineCity("Manchester", R.drawable.settings_skyline_manchester),
                    SkylineCity("Tyne & Wear", R.drawable.settings_skyline_tynewear),
                    SkylineCity("Beijing", R.drawable.settings_skyline_beijing),
                    SkylineCity("Los Angeles", R.drawable.settings_skyline_losangeles),
                    SkylineCity("Shanghai", R.drawable.settings_skyline_shanghai),
                    SkylineCity("Chicago", R.drawable.settings_skyline_chicago),
                    SkylineCity("Hong Kong", R.drawable.settings_skyline_hongkong),
                    SkylineCity("Madrid", R.drawable.settings_skyline_madrid),
                    SkylineCity("Mexico City", R.drawable.settings_skyline_mexicocity),
                    SkylineCity("Hamburg", R.drawable.settings_skyline_hamburg),
                    SkylineCity("Munich", R.drawable.settings_skyline_munich),
                    SkylineCity("Delhi", R.drawable.settings_skyline_delhi),
                    SkylineCity("Tokyo", R.drawable.settings_skyline_tokyo),
                    SkylineCity("Singapore", R.drawable.settings_skyline_singapore),
                    SkylineCity("Boston", R.drawable.settings_skyline_boston),
                    SkylineCity("Seoul", R.drawable.settings_skyline_seoul),
                    SkylineCity("Washington DC", R.drawable.settings_skyline_washington),
                    SkylineCity("Barcelona", R.drawable.settings_skyline_barcelona),
                    SkylineCity("Dubai", R.drawable.settings_skyline_dubai)
                )
                // neighbouring cities of each city
                second = mapOf(
                    "Guangzhou" to listOf("Beijing", "Shanghai", "Hong Kong", "Tokyo", "Seoul"),
                    "Manchester" to listOf("Tyne & Wear", "Hamburg", "Munich", "Barcelona", "Washington DC"),
                    "Tyne & Wear" to listOf("Manchester", "Hamburg", "Munich", "Barcelona", "Washington DC"),
                    "Beijing" to listOf("Shanghai", "Guangzhou", "Hong Kong", "Tokyo", "Seoul"),
                    "Los Angeles" to listOf("Chicago", "Washington DC", "Boston", "Mexico City", "Hong Kong"),
                    "Shanghai" to listOf("Beijing", "Guangzhou", "Hong Kong", "Tokyo", "Seoul"),
                    "Chicago" to listOf("Los Angeles", "Washington DC", "Boston", "Mexico City", "Hong Kong"),
                    "Hong Kong" to listOf("Beijing", "Shanghai", "Guangzhou", "Tokyo", "Seoul"),
                    "Mexico City" to listOf("Los Angeles", "Chicago", "Washington DC", "Boston", "Hong Kong"),
                    "Madrid" to listOf("Barcelona", "Munich", "Hamburg", "Manchester", "Washington DC"),
                    "Hamburg" to listOf("Munich", "Barcelona", "Madrid", "Manchester", "Washington DC"),
                    "Munich" to listOf("Hamburg", "Barcelona", "Madrid", "Manchester", "Washington DC"),
                    "Delhi" to listOf("Singapore", "Hong Kong", "Tokyo", "Seoul", "Shanghai"),
                    "Tokyo" to listOf("Shanghai", "Beijing", "Guangzhou", "Hong Kong", "Seoul"),
                    "Singapore" to listOf("Hong Kong", "Tokyo", "Seoul", "Shanghai", "Beijing"),
                    "Boston" to listOf("Los Angeles", "Chicago", "Washington DC", "Mexico City", "Hong Kong"),
                    "Seoul" to listOf("Tokyo", "Shanghai", "Beijing", "Guangzhou", "Hong Kong"),
                    "Washington DC" to listOf("Los Angeles", "Chicago", "Boston", "Mexico City", "Hong Kong"),
                    "Barcelona" to listOf("Madrid", "Hamburg", "Munich", "Manchester", "Washington DC"),
                    "Dubai" to listOf("Singapore", "Hong Kong", "Tokyo", "Seoul", "Shanghai")
                )
                // application package to city
                third = mapOf(
                    "com.mapway.guangzhoumetro" to "Guangzhou",
                    "com.mapway.manchestermetro" to "Manchester",
                    "com.mapway.tyneandwearmetro" to "Tyne & Wear",
                    "com.mapway.beijingmetro" to "Beijing",
                    "com.mapway.losangelesmetro" to "Los Angeles",
                    "com.mapway.shanghaimetro" to "Shanghai",
                    "com.mapway.chicagometro" to "Chicago",
                    "uk.co.mxdata.hongkongmetro" to "Hong Kong",
                    "uk.co.mxdata.mexicocitymetro" to "Mexico City",
                    "uk.co.mxdata.hamburgmetro" to "Hamburg",
                    "uk.co.mxdata.madridmetro" to "Madrid",
                    "uk.co.mxdata.munichmetro" to "Munich",
                    "uk.co.mxdata.delhimetro" to "Delhi",
                    "uk.co.mxdata.tokyometro" to "Tokyo",
                    "uk.co.mxdata.singaporemetro" to "Singapore",
                    "uk.co.mxdata.bostonsubway" to "Boston",
                    "uk.co.mxdata.seoulsubway" to "Seoul",
                    "uk.co.mxdata.washingtonmetro" to "Washington DC",
                    "uk.co.mxdata.barcelonametro" to "Barcelona",
                    "com.mxdata.dubaimetro.Market" to "Dubai"
                )
            }
            19 -> second = y8.c_2.b
            20 -> {
                // Kind 20 also puts an empty, immutable list in first.
                first = Collections.emptyList<Any>()
                second = y8.c_2.b
            }
        }
    }

    /**
     * The second argument is never read; all slots start null and the per-kind setup of the
     * one-argument constructor is skipped.
     */
    constructor(kind: Int, ignored: Int) : this(null, null, null, kind)

    /**
     * Gives kind 9 with every slot null.
     */
    constructor() : this(9, 0)

    /**
     * Kind 2 keeps masks in third and builds two lists in step with it, so index i of first and of
     * second both come from masks[i]; three masks give two lists of size three. Every element must
     * be a k.f_2 or the cast throws.
     */
    constructor(masks: List<*>) : this(null, null, masks, 2) {
        // The lists are sized to masks.size and stored in the slots before they are filled, so the
        // slots and these locals refer to the same lists.
        val paths = ArrayList<Any?>(masks.size)
        first = paths
        val opacities = ArrayList<Any?>(masks.size)
        second = opacities
        for (i in masks.indices) {
            val mask = masks[i] as k.f_2
            paths.add(g.o_2(mask.b.b as List<*>))
            opacities.add(mask.c.b())
        }
    }

    /**
     * Kind 27 with its own ConcurrentHashMap in third, so the map can be read and written from
     * several threads.
     */
    constructor(storage: ub.n_2, resolver: ib.d_2) : this(storage, resolver, ConcurrentHashMap<Any?, Any?>(), 27)

    /**
     * Kind 15 binds the activity's notification layout, toolbar and web view into the slots; the
     * content view must already contain these ids, or findViewById returns null and the casts
     * below fail.
     */
    constructor(activity: Activity) : this(null, null, null, 15) {
        first = activity.findViewById<View>(R.id.notification_layout)
        second = activity.findViewById<Toolbar>(R.id.notification_toolbar)
        third = activity.findViewById<WebView>(R.id.notification_webview)
        (first as View).visibility = View.GONE
        // Registers this holder as the notification center's display, replacing any display set
        // before.
        NotificationCenter.getInstance().state.display = this
        (second as Toolbar).setNavigationOnClickListener(ActionClickListener(this, 7))
    }

    /**
     * Kind 25, storing the arguments in the same order as the slots.
     */
    constructor(argumentRange: ta.g_2, methods: Array<Method>?, method: Method?) :
            this(argumentRange, methods, method, 25)

    /**
     * The last argument is ignored; this goes through the three-argument status constructor, so
     * the result is kind 18 and status is checked there.
     */
    constructor(status: y8.u1_2, value: Any?, details: y8.g_2?, ignored: Int) : this(status, value, details)

    /**
     * Kind 21: first holds source wrapped in z8.n5_2, second holds a z8.l_2 built from that
     * wrapper and delegate, and the same z8.l_2 is written into state.a, so the holder and state
     * share it. e, h and close later change this state object in place.
     */
    constructor(source: z8.t1_2, delegate: z8.t1_2, state: z8.u3_2) : this(null, null, state, 21) {
        val wrapped = z8.n5_2(source)
        first = wrapped
        val listener = z8.l_2(wrapped, delegate)
        second = listener
        state.a = listener
    }

    /**
     * Kind 18; a null status fails this check after the primary constructor has already set the
     * slots.
     */
    constructor(status: y8.u1_2?, value: Any?, details: y8.g_2?) : this(status, value, details, 18) {
        checks.NullChecks.checkParameter(status, "status")
    }

    /**
     * Kind 23 puts name in first, returnType in second and parameterTypes in third, the layout
     * read by findMethod and the invoke methods; the argument order differs from the slot order.
     */
    constructor(returnType: Class<*>?, name: String?, parameterTypes: Array<Class<*>>?) :
            this(name, returnType, parameterTypes, 23)

    /**
     * Kind 26; outer can link holders into a chain through third.
     */
    constructor(classifierDescriptor: db.i_2, arguments: List<*>, outer: TypedHolder?) :
            this(classifierDescriptor, arguments, outer, 26)

    /**
     * Kind 14 puts zoneId in first, listener in second and adapter in third, the layout that g and
     * a read.
     */
    constructor(adapter: AdColonyAdapter?, zoneId: String?, listener: MediationInterstitialListener?) :
            this(zoneId, listener, adapter, 14)

    /**
     * Kind 5 reads an image from a stream: first is an InputStreamRewinder over stream using
     * arrayPool, second is the pool and third the header parsers. arrayPool is checked before
     * parsers, and stream is not checked.
     */
    constructor(arrayPool: ArrayPool?, stream: InputStream?, parsers: List<*>?) : this(null, null, null, 5) {
        if (arrayPool == null) {
            throw NullPointerException("Argument must not be null")
        }
        second = arrayPool
        if (parsers == null) {
            throw NullPointerException("Argument must not be null")
        }
        third = parsers
        first = InputStreamRewinder(stream, arrayPool)
    }

    /**
     * Kind 6 reads from a file descriptor and orders the slots differently from kind 5: the pool
     * is in first, the parsers in second and a com.bumptech.glide.load.data.n_2 made from
     * descriptor in third. decodeBitmap and getImageType handle this layout in their else
     * branches.
     */
    constructor(descriptor: ParcelFileDescriptor?, parsers: List<*>?, arrayPool: ArrayPool?) : this(null, null, null, 6) {
        if (arrayPool == null) {
            throw NullPointerException("Argument must not be null")
        }
        first = arrayPool
        if (parsers == null) {
            throw NullPointerException("Argument must not be null")
        }
        second = parsers
        third = com.bumptech.glide.load.data.n_2(descriptor)
    }

    companion object {
        @JvmStatic
        fun getAppTitle(context: Context?): String {
            return context?.getString(R.string.app_name) +
                    " " + context?.getString(R.string.plus)
        }

        // Looks the method up on the nearest public class, walking up the hierarchy
        @JvmStatic
        fun findPublicMethod(type: Class<*>?, name: String, parameterTypes: Array<Class<*>>?): Method? {
            // A null type ends the recursion once the walk climbs past the top of the class
            // hierarchy.
            if (type == null) return null
            val method: Method
            try {
                // A class that is not public is skipped and the search retries on its superclass,
                // so a method is only returned through a public class; a private subclass of a
                // public class resolves against that parent.
                if ((type.modifiers and Modifier.PUBLIC) == 0) {
                    return findPublicMethod(type.superclass, name, parameterTypes)
                }
                // getMethod searches public methods, inherited ones included; a null
                // parameterTypes looks for a method with no arguments.
                method = type.getMethod(name, *(parameterTypes ?: emptyArray()))
            } catch (e: NoSuchMethodException) {
                // A missing method gives null instead of an exception.
                return null
            }
            if ((method.modifiers and Modifier.PUBLIC) == 0) return null
            return method
        }
    }

    /**
     * Wraps z8.i_2(this, 0) in a com.bumptech.glide.manager.s_2 together with this and passes it
     * to a() on the z8.r3_2 in first. d, l and close follow the same pattern with other payloads.
     */
    override fun L() {
        (first as z8.r3_2).a(com.bumptech.glide.manager.s_2(this, z8.i_2(this, 0), 0))
    }

    /**
     * Kind 0 returns the string stored in third. Every other kind queries ConnectivityManager for
     * the active network, using the context in j6.m_2.b_3.
     */
    fun getConnectivityStatus(): String? {
        return when (kind) {
            0 -> {
                third as String?
            }

            else -> {
                val context = j6.m_2.b_3
                // Stays "none" when there is no context, no active network or an unmatched type,
                // and also when either exception below is caught.
                var result = "none"
                if (context != null) {
                    try {
                        val cm = context.applicationContext
                            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                        val activeNetwork = cm?.activeNetworkInfo
                        if (activeNetwork != null) {
                            val type = activeNetwork.type
                            when {
                                type == ConnectivityManager.TYPE_WIFI -> result = "wifi"
                                // TYPE_MOBILE and any type value of 2 or more count as "cell".
                                type == ConnectivityManager.TYPE_MOBILE || type >= 2 -> result = "cell"
                            }
                        }
                    } catch (ex: SecurityException) {
                        // A missing permission is logged with its own message, apart from other
                        // failures; both cases still return "none".
                        support.AppLog.error(
                            "SecurityException - please ensure you added the " + "ACCESS_NETWORK_STATE permission: $ex",
                            0, 0, false
                        )
                    } catch (ex: Exception) {
                        support.AppLog.error(
                            "Exception occurred when retrieving activeNetworkInfo in " + "ADCNetwork.getConnectivityStatus(): $ex",
                            0, 0, true
                        )
                    }
                }
                result
            }
        }
    }

    /**
     * Same as L, but the payload is a z8.g_2 that carries value.
     */
    override fun d(value: Int) {
        (first as z8.r3_2).a(com.bumptech.glide.manager.s_2(this, z8.g_2(this, value, 0), 0))
    }

    /**
     * Logs the message, then reports the failure to the listener in second and passes the adapter
     * from third, so this needs kind 14's layout.
     */
    override fun g(error: AdError) {
        Log.w(AdColonyMediationAdapter.TAG, error.message)
        (second as MediationInterstitialListener).onAdFailedToLoad(third as AdColonyAdapter?, error)
    }

    /**
     * Passes the zone id from first and the c_4 field of the adapter in third to c.f_2.g, with
     * null as the last argument.
     */
    override fun a() {
        c.f_2.g(first as String?, (third as AdColonyAdapter).c_4, null)
    }

    /**
     * Routes by drawable type. A BitmapDrawable becomes a BitmapResource built with the pool in
     * first and goes to the bitmap transcoder in second. A GifDrawable resource goes unchanged to
     * the transcoder in third. Any other drawable gives null.
     */
    override fun transcode(resource: Resource<Drawable>, options: Options): Resource<Any>? {
        val drawable = resource.get()
        return if (drawable is BitmapDrawable) {
            (second as ResourceTranscoder<Bitmap, Any>).transcode(BitmapResource.obtain(drawable.bitmap, first as BitmapPool)!!, options)
        } else if (drawable is GifDrawable) {
            (third as ResourceTranscoder<GifDrawable, Any>).transcode(resource as Resource<GifDrawable>, options)
        } else {
            null
        }
    }

    /**
     * Passes first a z8.j_2 built from this, a z8.v1_2 that carries listener, and a z8.h_2 of the
     * same listener.
     */
    override fun l(listener: z8.g4_2) {
        (first as z8.r3_2).a(z8.j_2(this, z8.v1_2(1, this, listener), z8.h_2(listener)))
    }

    /**
     * Writes straight into the shared state in third, the object that kind 21's constructor linked
     * to its listener.
     */
    override fun e(value: Int) {
        (third as z8.u3_2).b = value
    }

    override fun h(value: y8.m_2) {
        (third as z8.u3_2).h(value)
    }

    /**
     * The q flag on the shared state is set before the wrapper carrying z8.i_2(this, 1) goes to
     * first, so the flag is already set whenever that wrapper runs.
     */
    override fun close() {
        (third as z8.u3_2).q = true
        (first as z8.r3_2).a(com.bumptech.glide.manager.s_2(this, z8.i_2(this, 1), 0))
    }

    /**
     * Compares the fresh status with the last one cached in first, so each change is reported
     * once. For example, "wifi" followed by "wifi" sends nothing; a later "cell" sends one message
     * and caches "cell".
     */
    fun notifyNetworkChange() {
        val networkType = getConnectivityStatus()
        if (networkType != first as String?) {
            first = networkType
            val jsonObject = JsonObjectWrapper()
            com.bumptech.glide.AppUtils.putString(jsonObject, "network_type", networkType)
            c.q1_2(1, jsonObject, "Network.on_status_change").b()
        }
    }

    /**
     * Kind 4 decodes the ByteBuffer in first after rewinding it to position 0, kind 5 decodes the
     * rewound stream, and every other kind decodes the descriptor in third, which assumes kind 6's
     * layout.
     */
    fun decodeBitmap(opts: BitmapFactory.Options?): Bitmap? {
        return when (kind) {
            4 -> {
                val byteBuffer: ByteBuffer = ByteBufferUtil.rewind(first as ByteBuffer)
                BitmapFactory.decodeStream(ByteBufferUtil.toStream(byteBuffer), null, opts)
            }
            5 -> {
                // The same stream is read by getImageType, which also rewinds it first. Without
                // this rewind, decoding would begin wherever the previous read stopped.
                val stream = (first as InputStreamRewinder).rewindAndGet()
                BitmapFactory.decodeStream(stream, null, opts)
            }
            else -> BitmapFactory.decodeFileDescriptor(
                (third as com.bumptech.glide.load.data.n_2).c().fileDescriptor,
                null,
                opts
            )
        }
    }

    /**
     * Only second is required. A missing expiry gives "Missing required properties:
     * tokenExpirationTimestamp", while a null first or third is passed on as null.
     */
    fun buildToken(): f5.b {
        var missingFields = ""
        if (second == null) {
            missingFields += " tokenExpirationTimestamp"
        }
        if (!missingFields.isEmpty()) {
            throw IllegalStateException("Missing required properties:" + missingFields)
        }
        return f5.b(
            first as String?,
            second as Long?,
            third as f5.f_2?
        )
    }

    /**
     * All three slots are required, and each missing one is named in order; with first and third
     * null the message is "Missing required properties: delta flags".
     */
    fun buildDelta(): q1.b {
        var missingFields = ""
        if (first == null) {
            missingFields += " delta"
        }
        if (second == null) {
            missingFields += " maxAllowedDelay"
        }
        if (third == null) {
            missingFields += " flags"
        }
        if (!missingFields.isEmpty()) {
            throw IllegalStateException("Missing required properties:" + missingFields)
        }
        return q1.b(
            first as Long?,
            second as Long?,
            third as Set<*>?
        )
    }

    @Throws(IOException::class)
    fun encode(value: Any?, stream: ByteArrayOutputStream) {
        // first maps classes to encoders; it is passed into the j4.f_2 writer with the map in
        // second and the g4.d_2 in third.
        val encoders = first as Map<*, *>?
        val encoder = j4.f_2(
            stream, encoders, second as Map<*, *>?,
            third as g4.d_2?
        )
        // A null value writes nothing, although the writer has already been built.
        if (value == null) return
        // The lookup uses the exact runtime class, so a subclass with no entry of its own throws
        // EncodingException even when its parent has one. A null first throws at the !!.
        val unboundEncoder = encoders!![value.javaClass] as g4.d_2?
            ?: throw EncodingException(
                "No encoder for " + value.javaClass
            )
        unboundEncoder.encode(value, encoder)
    }

    @Throws(IOException::class)
    fun getImageType(): ImageHeaderParser.ImageType? {
        when (kind) {
            4 -> {
                return ImageHeaderParserUtils.getType(second as List<ImageHeaderParser>, ByteBufferUtil.rewind(first as ByteBuffer))
            }

            5 -> {
                val parsers = third as List<ImageHeaderParser>
                val inputStream = (first as InputStreamRewinder).rewindAndGet()
                return ImageHeaderParserUtils.getType(parsers, inputStream, second as ArrayPool)
            }

            else -> {
                val parsers = second as List<ImageHeaderParser?>?
                val stream = third as com.bumptech.glide.load.data.n_2?
                val byteArrayPool = first as ArrayPool
                val parserCount = parsers!!.size
                // Each parser reads from a fresh buffered stream over the descriptor, and the
                // first answer other than UNKNOWN wins. An empty parser list, or parsers that all
                // answer UNKNOWN, give UNKNOWN.
                for (i in 0 until parserCount) {
                    val parser = parsers[i]
                    var inputStream: RecyclableBufferedInputStream? = null
                    val type: ImageHeaderParser.ImageType
                    try {
                        val fileDescriptor: FileDescriptor = stream!!.c().fileDescriptor
                        inputStream =
                            RecyclableBufferedInputStream(FileInputStream(fileDescriptor), byteArrayPool)
                        type = parser!!.getType(inputStream)
                    } finally {
                        // The buffer goes back to the pool even if getType throws, and c() is
                        // called on the descriptor wrapper after every attempt.
                        inputStream?.release()
                        stream!!.c()
                    }
                    if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                        return type
                    }
                }
                return ImageHeaderParser.ImageType.UNKNOWN
            }
        }
    }

    /**
     * Needs kind 16's layout with a JSONObject in second; org.json's getJSONArray throws
     * JSONException if "pois" is absent. Only POIs whose nearestCluster exists in the current
     * network data are returned.
     */
    fun getPois(context: Context, networkViewModel: RouteViewModel, sharedViewModel: AppViewModel): ArrayList<Poi> {
        val pois = ArrayList<Poi>()

        val serialized = second as JSONObject?
        if (serialized != null) {
            val poisArray = serialized.getJSONArray("pois")
            val poisLength = poisArray.length()

            for (index in 0 until poisLength) {
                val poiObject = poisArray.getJSONObject(index)
                val poi = Poi(poiObject)

                // With no network data loaded, every POI takes the first branch, so the result is
                // empty.
                val networkData = networkViewModel.networkData.value as NetworkData?
                if (networkData?.getCluster(poi.nearestCluster) == null) {
                    // getNetworks must already hold a value, or the !! throws.
                    val networkArray = sharedViewModel.getNetworks(context).value!!
                    val network = networkArray.firstOrNull { it.first == poi.idValue }
                    // Queues a ViewModelTask for the network whose first matches the POI's
                    // idValue, or with a null id if no network matches; that POI is left out of
                    // the result.
                    q1.d_2.k().f(ViewModelTask(sharedViewModel, context, network?.first as String?, 8))
                } else {
                    pois.add(poi)
                }
            }
        } else {
            // Without JSON the result is empty and the tag in first labels the log line.
            Logger.log(first as String?, "getListOfPois not loaded")
        }

        return pois
    }

    /**
     * Reads kind 23's layout. Returns null when no name is set, when no public method matches, or
     * when second is set and cannot hold the return type; with second as CharSequence, a String
     * return is accepted and an Integer return gives null.
     */
    fun findMethod(c: Class<*>): Method? {
        if (first == null) return null
        val method = findPublicMethod(
            c, first as String, third as Array<Class<*>>?
        )
        if (method != null) {
            val secondClass: Class<*>? = second as Class<*>?
            if (secondClass != null && !secondClass.isAssignableFrom(method.returnType)) return null
        }
        return method
    }

    // cities that are neither the current one nor its neighbours, then the neighbours, then the current city
    fun getNearbyCities(context: Context): List<SkylineCity>? {
        // An unknown package, or a city with no neighbour entry, returns the list unchanged.
        val currentPackage: String = context.packageName
        val currentCity = (third as Map<String, String>?)!![currentPackage]
        if (currentCity != null) {
            val neighbours = (second as Map<String, List<String>>?)!![currentCity]
            if (neighbours != null) {
                val cities = first as List<SkylineCity>
                // For Delhi, removing Delhi and its five neighbours leaves 14 cities in list
                // order. They are followed by Singapore, Hong Kong, Tokyo, Seoul and Shanghai,
                // then Delhi, for 20 in all.
                val farCities = cities.filterNot { it.name == currentCity || neighbours.contains(it.name) }
                // Neighbour names that are not in the list are dropped by mapNotNull.
                val closeCities = neighbours.mapNotNull { neighbour -> cities.firstOrNull { it.name == neighbour } }.toMutableList()

                cities.firstOrNull { it.name == currentCity }?.let {
                    closeCities.add(it)
                }

                return farCities + closeCities
            } else {
                return first as List<SkylineCity>?
            }
        } else {
            return first as List<SkylineCity>?
        }
    }

    /**
     * Needs the JSON in second and the HashMap in third, as set up by kind 16. A cached id returns
     * at once. Otherwise a Poi is built for each entry until the ids match, and only the match is
     * cached, so an unknown id scans the whole array on every call and returns null.
     */
    fun getPoiById(id: String): Poi? {
        val dictionary = third as HashMap<String, Poi>?

        val serialized = second as JSONObject?
        if (serialized != null) {
            // When JSON is loaded but third is null, the !! throws.
            if (dictionary!!.containsKey(id)) return dictionary[id]

            val poisArray = serialized.getJSONArray("pois")
            val poisLength = poisArray.length()

            for (index in 0 until poisLength) {
                val poiObject = poisArray.getJSONObject(index)
                val poi = Poi(poiObject)
                if (poi.idValue == id) {
                    dictionary[id] = poi
                    return poi
                }
            }
            return null
        } else {
            Logger.log(first as String?, "getPoiForId not loaded")
            return null
        }
    }

    /**
     * A missing method raises an AssertionError naming first and target. An IllegalAccessException
     * is wrapped in an AssertionError with its cause. An InvocationTargetException from invoke is
     * not caught here and reaches the caller.
     */
    fun invokeMethod(target: Any, vararg args: Any?): Any? {
        val method = findMethod(target.javaClass)
            ?: throw AssertionError(
                "Method " + first + " not supported for object " + target
            )
        try {
            return method.invoke(target, *args)
        } catch (e: IllegalAccessException) {
            val error = AssertionError("Unexpectedly could not call: $method")
            error.initCause(e)
            throw error
        }
    }

    /**
     * Returns quietly when no method matches and ignores an IllegalAccessException. If the method
     * itself throws, a RuntimeException is rethrown as it is and anything else is wrapped in an
     * AssertionError.
     */
    fun invokeQuietly(target: Any, vararg args: Any?) {
        try {
            val method = findMethod(target.javaClass) ?: return
            try {
                method.invoke(target, *args)
            } catch (e: IllegalAccessException) {
            }
        } catch (e: InvocationTargetException) {
            val real = e.targetException
            if (real is RuntimeException) {
                throw real
            }
            val error = AssertionError("Unexpected exception")
            error.initCause(real)
            throw error
        }
    }

    /**
     * Behaves like invokeMethod, but unwraps the method's own exception the same way invokeQuietly
     * does.
     */
    fun invokeUnwrapped(target: Any, vararg args: Any?): Any? {
        return try {
            invokeMethod(target, *args)
        } catch (e: InvocationTargetException) {
            val real = e.targetException
            if (real is RuntimeException) {
                throw real
            }
            val error = AssertionError("Unexpected exception")
            error.initCause(real)
            throw error
        }
    }
}
