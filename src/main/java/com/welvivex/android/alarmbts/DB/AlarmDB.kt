/*
 * Builds alarm.db, a Room database of AlarmItem rows whose Calendar and Boolean fields go through
 * Converters, and hands out one shared instance from which callers get AlarmDAO.
 */
package com.welvivex.android.alarmbts.DB

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

import com.welvivex.orroid.alarmtemplate.AlarmItem

@Database(entities = [AlarmItem::class], version = 1)
@TypeConverters(Converters::class)
abstract class AlarmDB : RoomDatabase(){

    abstract fun alarmDAO(): AlarmDAO

    companion object{
        /**
         * One shared database per process. destroyInstance closes it and clears this reference.
         */
        @Volatile
        private var INSTANCE:AlarmDB? = null

        fun getInstance(context: Context): AlarmDB? {

            // Double-checked lock: the unlocked test skips synchronizing once the database is
            // built, and the elvis inside the lock stops a thread that waited from building a
            // second one.
            if(INSTANCE == null){
                synchronized(AlarmDB::class){
                    // The application context is kept, not the caller's. On a version change with
                    // no migration, Room drops and recreates the table, so stored alarms are lost.
                    INSTANCE = INSTANCE ?: Room.databaseBuilder(
                        context.applicationContext,
                        AlarmDB::class.java,
                        "alarm.db")
                        .allowMainThreadQueries()
                        .fallbackToDestructiveMigration()
                        .build()
                }
            }

            return INSTANCE
        }

        fun destroyInstance(){
            INSTANCE?.close()
            INSTANCE = null
        }
    }
}
