package app.ads

/** After a failed load no request is made before nextAllowedAt (2 s, so the refresher's retry 5 s later goes through). */
class AdBackoff {
    @JvmField var nextAllowedAt = 0L

    fun fail() {
        nextAllowedAt = System.currentTimeMillis() + 2_000L
    }

    fun clear() {
        nextAllowedAt = 0
    }

    companion object {
        val state = AdBackoff()
    }
}
