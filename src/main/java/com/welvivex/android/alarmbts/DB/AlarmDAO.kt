/*
 * Room DAO for the Alarm table. It reads all alarms, only those with on_off set or cleared, or one
 * by alarmID. It also inserts, deletes, updates or switches alarms, and on_off holds 1 or 0.
 */
package com.welvivex.android.alarmbts.DB

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

import com.welvivex.orroid.alarmtemplate.AlarmItem

@Dao
interface AlarmDAO{

    //알람 전체 조회
    @Query("SELECT * FROM Alarm")
    fun getAll(): List<AlarmItem>

    //알람 켜있는 알람들만 조회
    @Query("SELECT * FROM Alarm WHERE on_off == '1'")
    fun getOnAlarms(): List<AlarmItem>

    //알람 하나 조회 -> 알람 ID가지고
    @Query("SELECT * FROM Alarm WHERE alarmID LIKE :alarmIndex")
    fun getAlarm(alarmIndex: Int): AlarmItem

    //알람 추가
    @Insert
    fun insert(alarmItem: AlarmItem)

    //알람 삭제
    @Delete()
    fun delete(vararg alarmItem: AlarmItem)

    //알람 수정
    @Update
    fun updateAlarm(vararg alarmItem: AlarmItem)

    /**
     * Room binds flag as 1 or 0, so after this runs the row shows up in getOnAlarms or
     * getFailAlarm.
     */
    @Query("UPDATE Alarm SET on_off = :flag WHERE alarmID LIKE :alarmIndex")
    fun turnAlarm(alarmIndex: Int, flag:Boolean)

    @Query("UPDATE Alarm SET on_off = '0' WHERE on_off == '1'")
    fun setIsRing(alarmIndex: Int, isRing:Boolean)

    @Query("SELECT * FROM Alarm where on_off == '0'")
    fun getFailAlarm(): List<AlarmItem>
}
