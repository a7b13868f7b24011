package app.ads

/** After a failed load no request is made before nextAllowedAt (30 s, doubling per failure, at most an hour). */
class AdBackoff {
    @JvmField var nextAllowedAt = 0L
    private var failures = 0

    fun fail() {
        nextAllowedAt = System.currentTimeMillis() + minOf(30_000L shl failures++, 3_600_000L)
    }

    fun clear() {
        failures = 0
        nextAllowedAt = 0
    }

    companion object {
        val state = AdBackoff()
    }
}
