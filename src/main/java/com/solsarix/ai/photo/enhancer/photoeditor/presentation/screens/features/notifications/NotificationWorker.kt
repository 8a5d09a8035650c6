/*
 * Posts a reminder notification from a WorkManager job for non-premium users while the app's
 * process is in the background. doWork checks the premium flag, then reads the text and hours from
 * the input data and the process lifecycle state before calling showNotification. That method
 * builds a notification whose tap opens MainActivity with the same text and hours. It logs an
 * analytics event and posts the notification only when notification permission is granted.
 */
package com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.features.notifications

import android.Manifest
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.work.Worker
import androidx.work.WorkerParameters

import analytics2.Analytics

import app.res.DrawableIds

import com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.main.MainActivity

import db.SettingsRepository

import java.math.BigDecimal

import org.koin.java.KoinJavaComponent

class NotificationWorker(appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams) {

    private val context = appContext
    /**
     * Both dependencies are resolved lazily from Koin on first use, so Koin must already be
     * started when doWork runs.
     */
    private val preferences: SettingsRepository by KoinJavaComponent.inject(SettingsRepository::class.java)
    private val analytics: Analytics by KoinJavaComponent.inject(Analytics::class.java)

    /**
     * Shows the reminder notification for non-premium users while the app is not in the foreground.
     */
    override fun doWork(): Result {
        val isPremium = preferences.isPremium()

        if (!isPremium) {
            // A missing text fails the work; premium users never read it, so they succeed without
            // it.
            val text = inputData.getString("NOTIFICATION_TEXT") ?: return Result.failure()
            val notificationHours = inputData.getFloat("NOTIFICATION_HOURS", 0.0f)
            val lifecycle = ProcessLifecycleOwner.get().lifecycle
            // Only STARTED or RESUMED count as foreground; any other state lets the notification
            // through.
            val isForeground = listOf(Lifecycle.State.STARTED, Lifecycle.State.RESUMED).contains(lifecycle.currentState)
            if (!isForeground) {
                showNotification(context, text, notificationHours)
            }
        }

        // Success is returned even when nothing was shown, whether because of premium status or
        // foreground state.
        return Result.success()
    }

    private fun showNotification(context: Context, text: String, notificationHours: Float) {
        // The clock's low 32 bits serve as both notification id and request code, so each call
        // gets its own PendingIntent and notification.
        val id = System.currentTimeMillis().toInt()

        val intent = Intent(context, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        intent.putExtra("NOTIFICATION_TEXT", text)
        intent.putExtra("NOTIFICATION_HOURS", notificationHours)
        val pendingIntent = PendingIntent.getActivity(
            context,
            id,
            intent,
            PendingIntent.FLAG_IMMUTABLE
        )

        val builder = NotificationCompat
            .Builder(context, "RETURN CHANNEL")
            .setSmallIcon(DrawableIds.notificationIcon)
            .setContentText(text)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)

        with(NotificationManagerCompat.from(context)) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                analytics.trackEvent("event Notification shown") {
                    param("type", "Local")
                    param("text", text)
                    // Hours are formatted without trailing zeros or an exponent: 3.0f gives "3",
                    // 2.5f gives "2.5", and 10.0f gives "10".
                    param("hour", BigDecimal("$notificationHours").stripTrailingZeros().toPlainString())
                }
                notify(id, builder.build())
            }
        }
    }
}
