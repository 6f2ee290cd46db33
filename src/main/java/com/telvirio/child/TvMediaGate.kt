package com.telvirio.child

import android.content.ComponentName
import android.content.Context
import android.media.session.MediaController
import android.media.session.MediaSessionManager
import android.media.session.PlaybackState
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log

object TvMediaGate {
    private const val TAG = "TvMediaGate"

    /**
     * pausedPkg and pausedToken identify the session this object paused; a non-null token means a
     * pause is outstanding, so pauseIfPlaying returns true without pausing anything else.
     */
    @Volatile private var pausedPkg: String? = null
    @Volatile private var pausedToken: String? = null
    /**
     * The controller used for the pause, kept as the last fallback in controllerFor when the live
     * session list has no match, and dropped if play() throws on it.
     */
    @Volatile private var held: MediaController? = null
    /**
     * Position read just before the last play() was sent, or -1 if none was sent in this resume
     * cycle; a later read above it confirms playback resumed.
     */
    @Volatile private var lastSentPos = -1L

    @Volatile var enabled: Boolean = true

    private const val MI_STATE_PAUSED = 1007

    /**
     * Caps play() commands per resume cycle: once two are sent, further attempts only wait and
     * log.
     */
    private const val MAX_PLAYS = 2

    @Volatile private var playSent = 0

    fun hasPermission(ctx: Context): Boolean = isListed(ctx, "enabled_notification_listeners")

    /** Whether the colon-separated secure setting [key] lists an entry of this app. */
    fun isListed(ctx: Context, key: String): Boolean {
        val flat = Settings.Secure.getString(ctx.contentResolver, key) ?: return false
        // Each entry is split on ':' and matched by substring, so an entry naming any component of
        // this app counts.
        return flat.split(':').any { it.contains(ctx.packageName) }
    }

    fun pauseIfPlaying(ctx: Context): Boolean {
        if (!enabled) return Log.i(TAG, "pause_skipped reason=disabled").let { false }
        // A pause is already outstanding, so report success and leave the recorded session
        // unchanged.
        if (pausedToken != null) return true
        if (!hasPermission(ctx)) return Log.i(TAG, "pause_skipped reason=no_notification_access").let { false }
        val c = pickPlaying(ctx)
            ?: return Log.i(TAG, "pause_skipped reason=no_playing_session sessions=${runCatching { sessions(ctx).size }.getOrDefault(-1)}").let { false }
        // A throwing pause() leaves all state untouched, so a later call can try again.
        val ok = runCatching { c.transportControls.pause() }.isSuccess
        if (!ok) { Log.w(TAG, "pause_skipped reason=pause_threw pkg=${c.packageName}"); return false }
        pausedPkg = c.packageName
        // The token is stored as its string form because controllerFor compares tokens by
        // toString().
        pausedToken = c.sessionToken.toString()
        held = c
        lastSentPos = -1L
        playSent = 0
        Log.i(TAG, "paused pkg=${c.packageName} token=${pausedToken} pos=${positionOf(c)}")
        return true
    }

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Delays in ms before each attempt; they add up to 250, 950, 2150 and 3950 ms, so at most four
     * attempts run.
     */
    private val retryGaps = longArrayOf(250, 700, 1200, 1800)

    fun resumeIfOurs(ctx: Context) {
        val pkg = pausedPkg ?: return
        val token = pausedToken ?: return
        val app = ctx.applicationContext
        // Drops any resume chain still pending so only one runs, then restarts the counters for a
        // fresh cycle.
        handler.removeCallbacksAndMessages(null)
        lastSentPos = -1L
        playSent = 0
        scheduleAttempt(app, pkg, token, 0)
    }

    private fun scheduleAttempt(app: Context, pkg: String, token: String, idx: Int) {
        handler.postDelayed({
            // A forget() between gaps clears pausedPkg, which ends the chain here.
            if (pausedPkg == null) return@postDelayed
            // Attempts are counted from 1 for the logs.
            val moving = attempt(app, pkg, token, idx + 1)
            if (moving == true) return@postDelayed
            val next = idx + 1
            if (next < retryGaps.size) scheduleAttempt(app, pkg, token, next)
            else {
                if (playSent == 0) Log.w(TAG, "resume_failed pkg=$pkg reason=never_sent")
                else Log.w(TAG, "resume_unverified pkg=$pkg play_sent=$playSent pos=${lastSentPos}")
                forget() // settle state so a new backgrounding can pause again
            }
        }, retryGaps[idx])
    }

    private fun attempt(ctx: Context, pkg: String, token: String, n: Int): Boolean {
        val c = controllerFor(ctx, pkg, token)
            ?: return Log.i(TAG, "resume_wait try=$n reason=no_controller pkg=$pkg").let { false }
        val pos = positionOf(c)
        val st = stateOf(c)
        // Example: play() sent at position 5000 and the next read gives 5300, so resume is
        // confirmed; an equal position does not count.
        if (lastSentPos >= 0 && pos > lastSentPos) {
            Log.i(TAG, "resume_ok try=$n pkg=$pkg via=${if (c === held) "held" else "session"} pos=${lastSentPos}→$pos state=$st")
            forget()
            return true
        }
        // A play() was already sent and the state no longer looks paused, so wait for the position
        // to move rather than send another.
        if (playSent > 0 && !isPaused(st)) {
            return Log.i(TAG, "resume_wait try=$n reason=not_yet_running pkg=$pkg pos=$pos state=$st").let { false }
        }
        if (playSent >= MAX_PLAYS) return Log.i(TAG, "resume_wait try=$n reason=play_cap pkg=$pkg state=$st").let { false }
        val sent = runCatching { c.transportControls.play() }.isSuccess
        if (!sent) {
            Log.i(TAG, "resume_wait try=$n reason=play_threw pkg=$pkg")
            // Drop the held controller so controllerFor will not return it again.
            if (c === held) held = null
            return false
        }
        playSent++
        lastSentPos = pos
        Log.i(TAG, "resume_sent try=$n pkg=$pkg pos=$pos state=$st")
        return false // re-checked next gap
    }

    /**
     * -1 is what stateOf returns when there is no state or reading it throws; it is treated as
     * paused, so play() may still be sent.
     */
    private fun isPaused(st: Int): Boolean =
        st == -1 || st == PlaybackState.STATE_NONE ||
            st == PlaybackState.STATE_STOPPED || st == PlaybackState.STATE_PAUSED ||
            st == PlaybackState.STATE_ERROR || st == MI_STATE_PAUSED

    /**
     * Lookup order: the live session matching both package and token, then any live session of the
     * package, then the held controller only if its package and token still match.
     */
    private fun controllerFor(ctx: Context, pkg: String, token: String): MediaController? {
        val live = runCatching { sessions(ctx) }.getOrNull()
        live?.firstOrNull { it.packageName == pkg && it.sessionToken.toString() == token }
            ?.let { return it }
        live?.firstOrNull { it.packageName == pkg }
            ?.let { Log.i(TAG, "resume_use_rebuilt_session pkg=$pkg"); return it }
        val h = held ?: return null
        // A throw while reading the held controller counts as no match.
        return runCatching { h.packageName == pkg && h.sessionToken.toString() == token }
            .getOrDefault(false).let { if (it) h else null }
    }

    private fun positionOf(c: MediaController): Long =
        runCatching { c.playbackState?.position ?: -1L }.getOrDefault(-1L)

    private fun stateOf(c: MediaController): Int =
        runCatching { c.playbackState?.state ?: -1 }.getOrDefault(-1)

    fun forget() {
        pausedPkg = null
        pausedToken = null
        held = null
        lastSentPos = -1L
        playSent = 0
        handler.removeCallbacksAndMessages(null)
    }

    private fun pickPlaying(ctx: Context): MediaController? =
        runCatching { sessions(ctx) }.getOrNull()?.firstOrNull { c ->
            val st = c.playbackState
            // Picks the first session, in the order getActiveSessions returns, that belongs to
            // another package and whose state is none of the four listed.
            c.packageName != ctx.packageName && st != null &&
                st.state != PlaybackState.STATE_NONE &&
                st.state != PlaybackState.STATE_PAUSED &&
                st.state != PlaybackState.STATE_STOPPED &&
                st.state != PlaybackState.STATE_ERROR
        }

    private fun sessions(ctx: Context): List<MediaController> {
        // Without listener access it returns an empty list instead of calling getActiveSessions.
        if (!hasPermission(ctx)) return emptyList()
        val mgr = ctx.getSystemService(Context.MEDIA_SESSION_SERVICE) as MediaSessionManager
        // getActiveSessions takes the notification listener component through which access was
        // granted.
        val cn = ComponentName(ctx, MediaWatchService::class.java)
        return mgr.getActiveSessions(cn)
    }

}
