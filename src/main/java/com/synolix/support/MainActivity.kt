/*
 * Entry activity that asks for notification permission on Android 13 and later, then hands the
 * whole screen to the Compose tree SynolixSupportApp. The request runs before setContent, and its
 * answer is never read, so the UI appears whether permission is granted, denied or dismissed.
 */
package com.synolix.support

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat

class MainActivity : ComponentActivity() {
  // The result is ignored; the app works with or without notifications.
  private val notificationPermissionLauncher =
    registerForActivityResult(ActivityResultContracts.RequestPermission()) { _ -> }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    requestNotificationPermissionIfNeeded()
    setContent {
      SynolixSupportApp()
    }
  }

  private fun requestNotificationPermissionIfNeeded() {
    // Below API 33 (TIRAMISU) notifications need no runtime grant, so nothing is asked.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      val hasPermission = ContextCompat.checkSelfPermission(
        this,
        Manifest.permission.POST_NOTIFICATIONS,
      ) == PackageManager.PERMISSION_GRANTED
      if (!hasPermission) {
        notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
      }
    }
  }
}
