/*
 * Room type converters: a Calendar is stored as its epoch milliseconds and read back as a Calendar
 * in the default time zone, and a Boolean is stored as 1 or 0.
 */
package com.welvivex.android.alarmbts.DB

import androidx.room.TypeConverter

import java.util.Calendar

class Converters{
    @TypeConverter
    fun fromLong(value: Long?): Calendar {
        if (value == null) {
            throw NullPointerException("must not be null")
        } else {

            val cal: Calendar = Calendar.getInstance()
            cal.timeInMillis = value
            return cal
        }
    }

    @TypeConverter
    fun toLong(calendar: Calendar?): Long? {
        if (calendar == null) {
            throw  NullPointerException("must not be null")
        } else {
            return calendar.timeInMillis
        }
    }

    @TypeConverter
    fun boolToInt(b:Boolean): Int{
        return if(b) 1 else 0

    }

    @TypeConverter
    fun intTobool(num:Int): Boolean{
        // Only 1 reads as true; 0 or any other number, such as 2, reads as false.
        return num == 1


    }
}
