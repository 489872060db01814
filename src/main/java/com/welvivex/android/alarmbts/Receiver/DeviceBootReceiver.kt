/*
 * After the device finishes booting, registers the stored alarms with AlarmManager again, since
 * those registrations do not survive a reboot. Each alarm returned by getOnAlarms is first moved
 * past the current time if it is overdue and saved. If it is still on, it is then armed as an
 * exact broadcast to AlarmReceiver carrying its index. The alarm index doubles as the
 * PendingIntent request code, matching what AlarmReceiver uses when it re-arms a repeating alarm.
 */
package com.welvivex.android.alarmbts.Receiver

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

import com.welvivex.android.alarmbts.DB.AlarmDAO
import com.welvivex.android.alarmbts.DB.AlarmDB
import com.welvivex.orroid.alarmtemplate.AlarmItem

import java.util.Calendar
import java.util.Date

class DeviceBootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Any other broadcast action is ignored.
        if (intent.action == Intent.ACTION_BOOT_COMPLETED) {
            // Set the alarm here.
            Log.d("test", "BOOT_COMPLETE receiver")
            val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

            val db = AlarmDB.getInstance(context)
            val alarmDAO: AlarmDAO = db!!.alarmDAO()

            for (alarmItem: AlarmItem in alarmDAO.getOnAlarms()) {
                Log.d("test on alarm", "" + alarmItem.alarmIndex +" "+ Date(alarmItem.alarmCalendar.timeInMillis).toString()
                        + " isOneTime:" + alarmItem.isOneTimeAlarm + " isOn:" + alarmItem.isOn)
                // Alarms that came due while the device was off are advanced and saved first, then
                // armed below when still on (a one-time alarm is switched off instead).
                if(alarmItem.alarmCalendar.timeInMillis<Calendar.getInstance().timeInMillis){
                    Log.d("test passed Alarm", "" + alarmItem.alarmIndex + " " + Date(alarmItem.alarmCalendar.timeInMillis).toString() + " " + alarmItem.isOneTimeAlarm)
                    // For example, a Monday-only alarm last set for Friday 07:00 and found on
                    // Sunday at 10:00 steps through Saturday and Sunday to Monday 07:00.
                    alarmItem.setNextAlarmTime()
                    Log.d("test passed Alarm after setting", "" + alarmItem.alarmIndex + " " + Date(alarmItem.alarmCalendar.timeInMillis).toString() + " " + alarmItem.isOneTimeAlarm)
                    alarmDAO.updateAlarm(alarmItem)
                }
                if(alarmItem.isOn){
                    val alarmIntent = Intent(context, AlarmReceiver::class.java)
                    alarmIntent.putExtra("alarmIndex", alarmItem.alarmIndex)
                    // With FLAG_NO_CREATE the call returns null instead of creating a
                    // PendingIntent when none matches; matching compares the request code and the
                    // intent's target, not its extras, so this detects an alarm already armed for
                    // the same index.
                    val isAlarmSet = (PendingIntent.getBroadcast(context, alarmItem.alarmIndex, alarmIntent, PendingIntent.FLAG_NO_CREATE)!=null)
                    if(isAlarmSet) Log.d("test", "alarm already exist " + alarmItem.alarmIndex)
                    else{
                        Log.d("test", "alarm is not exist " + alarmItem.alarmIndex)
                        val pendingIntent = PendingIntent.getBroadcast(context, alarmItem.alarmIndex, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT)
                        // setExactAndAllowWhileIdle lets the wakeup fire at the exact stored time
                        // even when the device is idle.
                        am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,alarmItem.alarmCalendar.timeInMillis, pendingIntent)
                    }
                }
                Log.d("test changed alarm", "" + alarmItem.alarmIndex + " " + alarmItem.alarmCalendar.timeInMillis + " " + alarmItem.isOneTimeAlarm)
            }
        }
    }
}
