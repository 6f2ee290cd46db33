package com.telvirio.child

import android.service.notification.NotificationListenerService

/**
 * The app's notification listener. Its access is what lets [TvMediaGate] read the active media
 * sessions; it needs no callbacks of its own.
 */
class MediaWatchService : NotificationListenerService()
