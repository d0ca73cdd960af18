/*
 * Posts a high-importance support alert that opens MainActivity when tapped. notifyWaitingVisitors
 * checks the runtime permission, creates the channel through ensureChannel, builds the title from
 * the counts and posts under one fixed id, so each call replaces the previous alert instead of
 * adding another.
 */
package com.synolix.support

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

object Notifier {
  private const val CHANNEL_ID = "synolix_support_alerts"
  private const val NOTIF_ID = 1101

  fun ensureChannel(context: Context) {
    // Channels exist only from API 26, and registering the same id again does not create a second
    // channel.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      val channel = NotificationChannel(
        CHANNEL_ID,
        "Live Support Alerts",
        NotificationManager.IMPORTANCE_HIGH,
      ).apply {
        description = "Alerts when website visitors request human support."
      }
      val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
      manager.createNotificationChannel(channel)
    }
  }

  fun notifyWaitingVisitors(context: Context, waitingCount: Int, unreadTotal: Int, preview: String?) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      val granted = ContextCompat.checkSelfPermission(
        context,
        Manifest.permission.POST_NOTIFICATIONS,
      ) == PackageManager.PERMISSION_GRANTED
      // Without the grant on API 33 and later the call returns silently and nothing is shown.
      if (!granted) return
    }
    ensureChannel(context)
    val intent = Intent(context, MainActivity::class.java).apply {
      // CLEAR_TOP brings back an existing MainActivity instead of stacking another copy.
      flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
    }
    val pending = PendingIntent.getActivity(
      context,
      0,
      intent,
      PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
    )

    // Waiting visitors take precedence: waitingCount 2 gives "2 visitors waiting for support", and
    // only at 0 or below does unreadTotal 1 give "1 unread support message".
    val title = if (waitingCount > 0) {
      "$waitingCount visitor${if (waitingCount == 1) "" else "s"} waiting for support"
    } else {
      "$unreadTotal unread support message${if (unreadTotal == 1) "" else "s"}"
    }

    // A null, empty or whitespace-only preview falls back to the fixed prompt.
    val text = preview?.takeIf { it.isNotBlank() } ?: "Tap to reply from Synolix Support."

    val n = NotificationCompat.Builder(context, CHANNEL_ID)
      .setSmallIcon(R.drawable.ic_notif_chat)
      .setContentTitle(title)
      .setContentText(text)
      .setPriority(NotificationCompat.PRIORITY_HIGH)
      .setAutoCancel(true)
      .setContentIntent(pending)
      .build()

    NotificationManagerCompat.from(context).notify(NOTIF_ID, n)
  }
}
