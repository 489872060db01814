/*
 * Room entity for one alarm: the Calendar of its next ring time, a video id, an on flag and seven
 * weekday flags, where no weekday selected makes it one-time. setNextAlarmTime moves the calendar
 * forward in place after the alarm rings or is found overdue. Both receivers call it and then save
 * the item through the DAO, since the method itself stores nothing.
 */
package com.welvivex.orroid.alarmtemplate

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import java.util.Calendar

@Entity(tableName = "alarm_database")
class AlarmItem(alarmCalendar: Calendar,
                isSundayOn: Boolean,
                isMondayOn: Boolean,
                isTuesdayOn: Boolean,
                isWednesdayOn: Boolean,
                isThursdayOn: Boolean,
                isFridayOn: Boolean,
                isSaturdayOn: Boolean,
                youtubeId : String) {

    var isRing: Boolean = false

    /**
     * Used by the receivers as the PendingIntent request code and as the "alarmIndex" extra.
     */
    @PrimaryKey(autoGenerate = true)
    var alarmIndex : Int = -1

    @ColumnInfo(name = "youtubeId")
    var youtubeId : String = youtubeId

    @ColumnInfo(name = "alarmCalendar")
    var alarmCalendar : Calendar = alarmCalendar

    @ColumnInfo(name = "isOn")
    var isOn : Boolean = true

    @ColumnInfo(name = "isOneTimeAlarm")
    var isOneTimeAlarm : Boolean = !isSundayOn && !isMondayOn && !isTuesdayOn && !isWednesdayOn && !isThursdayOn && !isFridayOn && !isSaturdayOn

    @ColumnInfo(name = "isSundayOn")
    var isSundayOn : Boolean = isSundayOn

    @ColumnInfo(name = "isMondayOn")
    var isMondayOn : Boolean = isMondayOn

    @ColumnInfo(name = "isTuesdayOn")
    var isTuesdayOn : Boolean = isTuesdayOn

    @ColumnInfo(name = "isWednesdayOn")
    var isWednesdayOn : Boolean = isWednesdayOn

    @ColumnInfo(name = "isThursdayOn")
    var isThursdayOn : Boolean = isThursdayOn

    @ColumnInfo(name = "isFridayOn")
    var isFridayOn : Boolean = isFridayOn

    @ColumnInfo(name = "isSaturdayOn")
    var isSaturdayOn : Boolean = isSaturdayOn


    fun setNextAlarmTime() {
        val currTime = Calendar.getInstance()
        // Steps forward by whole days, keeping the clock time across daylight-saving changes, until
        // the time is no longer before now. For example, 07:00 two days ago, with now at 08:00,
        // takes three steps to reach tomorrow at 07:00.
        while(this.alarmCalendar.timeInMillis < currTime.timeInMillis) this.alarmCalendar.add(Calendar.DATE, 1)
        // A one-time alarm is switched off and marked as rung, while its calendar is still left at
        // the next future time.
        if(isOneTimeAlarm){
            this.isOn = false
            this.isRing = true
            return
        }
        else{
            // Index 0 is Sunday because Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for
            // Saturday, hence the minus one below; for example, a Wednesday time with only Friday
            // set steps to Thursday, then Friday.
            val dayArr =
                listOf(this.isSundayOn, this.isMondayOn, this.isTuesdayOn, this.isWednesdayOn, this.isThursdayOn, this.isFridayOn, this.isSaturdayOn)

            // Advance to the first enabled weekday, starting with the already computed next time
            while(!dayArr[this.alarmCalendar.get(Calendar.DAY_OF_WEEK)-1]){
                this.alarmCalendar.add(Calendar.DATE, 1)
            }
            this.isOn = true
        }
    }
}
