/*
 * Handles the broadcast that fires when an alarm is due. It loads the alarm named by the intent's
 * index from the Room database, formats its due time, and advances it to its next occurrence.
 * Repeating alarms are then re-armed with AlarmManager, the alarm is saved, and AlarmActivity
 * opens with the video id and the formatted time. A partial wake lock is held from before the
 * database read until the activity has been started.
 */
package com.welvivex.android.alarmbts.Receiver

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.PowerManager
import android.util.Log

import com.welvivex.android.alarmbts.Activity.AlarmActivity
import com.welvivex.android.alarmbts.DB.AlarmDAO
import com.welvivex.android.alarmbts.DB.AlarmDB

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // 번들에서 index 를 이용해서 db의 데이터를 가져온다.
        val alarmIndex = intent?.getIntExtra("alarmIndex", -1)
        Log.d("test", "onReceive AlarmReceiver " + alarmIndex)
        // An intent without the extra yields -1, and then nothing is done.
        if(alarmIndex!=-1){
            val powerManager = context!!.getSystemService(Context.POWER_SERVICE) as PowerManager
            val wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK or PowerManager.ACQUIRE_CAUSES_WAKEUP, "alarm:My Tag")

            wakeLock.acquire()

            val db = AlarmDB.getInstance(context)
            val alarmDAO: AlarmDAO = db!!.alarmDAO()
            val alarmItem = alarmDAO.getAlarm(alarmIndex!!)

            Log.d("test alarmItem", "" +alarmItem.alarmIndex + " " + Date(alarmItem.alarmCalendar.timeInMillis))

            val sdf = if (Locale.getDefault() == Locale.KOREA) {
                SimpleDateFormat("MM월 dd일 (E)\na hh:mm", Locale.KOREAN)
            } else {
                SimpleDateFormat("EEE, MM dd\na hh:mm", Locale.US)
            }
            // Formatted before setNextAlarmTime below changes the calendar, so the screen shows
            // the time that just fired; with a US locale this reads like "Mon, 03 04" then "AM
            // 07:00" on a second line.
            val alarmTime = sdf.format(Date(alarmItem.alarmCalendar.timeInMillis))
            Log.d("test alarmTime", alarmTime)
            alarmItem.setNextAlarmTime()
            // A one-time alarm was just switched off by setNextAlarmTime and is not rescheduled,
            // while a repeating one gets a new exact alarm whose request code is the alarm index,
            // the same code DeviceBootReceiver uses.
            if(!alarmItem.isOneTimeAlarm){
                val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                val i = Intent(context, AlarmReceiver::class.java)
                i.putExtra("alarmIndex", alarmIndex)
                val pendingIntent = PendingIntent.getBroadcast(context, alarmIndex, i, 0)
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,alarmItem.alarmCalendar.timeInMillis, pendingIntent)
            }
            // Saves the advanced time and flags so that later reads, such as the boot receiver's,
            // see the next occurrence.
            alarmDAO.updateAlarm(alarmItem)

            // Activity 실행
            Log.d("test", "startActivity")
            val intent = Intent(context, AlarmActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            intent.putExtra("youtubeID", alarmItem.youtubeId)
            intent.putExtra("alarmTime", alarmTime)

            Log.d("test last alarmTime", "" + alarmItem.alarmIndex + " " + alarmItem.youtubeId + " " + alarmTime + " " + intent)

            context.startActivity(intent)
            wakeLock.release()
        }
    }
}
