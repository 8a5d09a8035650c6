/*
 * Schedules one-time reminder notifications through WorkManager. scheduleAll first creates the
 * "RETURN CHANNEL" notification channel if it does not exist. When notifications are enabled, it
 * passes each entry with its list index to scheduleReminder. scheduleReminder picks the text that
 * matches the device language and enqueues a worker, delayed by the entry's hour value, that
 * receives that text and hour as input data.
 */
package app.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.res.StringIds
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.features.notifications.NotificationWorker
import photo.settings.model.Notification
import photo.settings.model.NotificationsInfo
import java.util.concurrent.TimeUnit

class NotificationScheduler(private val context: Context) {

    private val notificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    fun createChannel(): NotificationChannel {
        val channel =
            NotificationChannel("RETURN CHANNEL", "RETURN CHANNEL", NotificationManager.IMPORTANCE_DEFAULT)
        notificationManager.createNotificationChannel(channel)
        return channel
    }

    fun scheduleReminder(info: Notification, index: Int) {
        val localizations = info.localizations
        val currentDeviceLanguage = context.getString(StringIds.languageCode)
        // Falls back to the last localization when none matches the device language
        val selectedLocalization = localizations.find { item ->
            item.identifier == currentDeviceLanguage
        } ?: localizations.last()
        val notificationText = selectedLocalization.text
        val inputData = Data.Builder()
            .putString("NOTIFICATION_TEXT", notificationText)
            .putFloat("NOTIFICATION_HOURS", info.hour)
            .build()

        val workRequest =
            OneTimeWorkRequest.Builder(NotificationWorker::class.java)
                .addTag("${index}_${info.hour}")
                .setInputData(inputData)
                .setInitialDelay((info.hour * 60 * 60).toLong(), TimeUnit.SECONDS)
                .build()

       // A plain enqueue adds new work on each call, and earlier requests with the same tag are
       // kept rather than replaced.
       WorkManager.getInstance(context).enqueue(workRequest)

    }

    fun scheduleAll(notificationsInfo: NotificationsInfo) {
        if (notificationManager.getNotificationChannel("RETURN CHANNEL") == null) {
            createChannel()
        }
        if (notificationsInfo.enabled) {
            // A null notifications list schedules nothing.
            notificationsInfo.notifications?.forEachIndexed { index, notificationInfo ->
                scheduleReminder(notificationInfo, index)
            }
        }
    }
}
