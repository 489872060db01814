/*
 * Shows a header row with the time left until the soonest alarm, then one row per alarm, and keeps
 * AlarmManager and the alarm database in step as rows are added, edited, switched or deleted.
 * Position 0 of alarmList is always a placeholder for the header, so every loop and sort works on
 * subList(1, size). Adding, editing and switching on go through setAlarm, which first moves the
 * alarm's calendar to its next future enabled day and then schedules an exact broadcast keyed by
 * alarmIndex; cancelAlarm uses the same key. getClosestAlarm relies on sortAlarm having ordered
 * the rows by time. Delete mode is one companion flag for every instance, turned on by a long
 * press on any alarm row.
 */
package com.welvivex.android.alarmbts

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.welvivex.android.alarmbts.Activity.AddActivity
import com.welvivex.android.alarmbts.DB.AlarmDAO
import com.welvivex.android.alarmbts.DB.AlarmDB
import com.welvivex.android.alarmbts.DB.YoutubeDAO
import com.welvivex.android.alarmbts.DB.YoutubeDB
import com.welvivex.android.alarmbts.Receiver.AlarmReceiver
import com.welvivex.orroid.alarmtemplate.AlarmItem
import com.google.android.material.switchmaterial.SwitchMaterial

import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.Locale

/**
 * items is read only in init; reassigning it later does not change what is shown, so use
 * changeAllAlarmList for that.
 */
class AlarmListAdapter(val context: Context, var items: List<AlarmItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Adapter positions equal indexes here, with the header at 0 and alarms from 1.
     */
    private var alarmList: ArrayList<AlarmItem> = arrayListOf()
    private val alarmDAO: AlarmDAO
    private val youtubeDAO: YoutubeDAO

    companion object {
        private const val TYPE_HEADER = 1
        private const val TYPE_ALARM = 2
        /**
         * Kept in the companion object, so every adapter instance reads and writes the same value.
         */
        var isDeleteMode = false
    }

    init {
        // A null database instance throws NullPointerException here, during construction.
        alarmDAO = AlarmDB.getInstance(context)!!.alarmDAO()
        youtubeDAO = YoutubeDB.getInstance(context)!!.youtubeDAO()

        // Placeholder only; the header row never shows its fields, it just holds position 0.
        val headerItem = AlarmItem(Calendar.getInstance(), false, false, false, false, false, false, false, "null")
        alarmList.add(0, headerItem)
        alarmList.addAll(items)

    }

    /**
     * Reads and writes the shared companion flag, not a per-adapter field.
     */
    var deleteMode: Boolean
        get() = isDeleteMode
        set(flag) {
            isDeleteMode = flag
        }


    /**
     * Moves each alarm to its next valid time, saving changed ones, then re-sorts; it does not
     * notify, so callers must refresh the views.
     */
    fun updateListCalendar() {
        for (item in alarmList.subList(1, alarmList.size)) {
            debugAlarmList(item)
            setCalendarByDayOfWeek(item)
        }
        sortAlarm()
    }

    private fun debugAlarmList(alarmItem: AlarmItem) {
        Log.d("test", "<<debugAlarmList>> : ${alarmItem.alarmIndex} : Calendar : ${Date(alarmItem.alarmCalendar.timeInMillis)}, " +
                "isOn : ${alarmItem.isOn}, isRing : ${alarmItem.isRing}")
    }

    /**
     * setAlarm runs before the database update so the recomputed time is what gets saved. If no
     * row has this alarmIndex, indexOfFirst gives -1 and the assignment throws.
     */
    fun editAlarm(newAlarm: AlarmItem) {
        newAlarm.isOn = true
        setAlarm(newAlarm)
        val index = alarmList.indexOfFirst { it.alarmIndex == newAlarm.alarmIndex }
        alarmList[index] = newAlarm
        sortAlarm()
        alarmDAO.updateAlarm(newAlarm)
        myNotifyDataSetChanged()
    }

    /**
     * The row is inserted before its time is recomputed; setCalendarByDayOfWeek then updates it
     * again only if the time moved. It is appended and then sorted into place.
     */
    fun addAlarm(newAlarm: AlarmItem) {
        AlarmDB.getInstance(context)!!.alarmDAO().insert(newAlarm)
        alarmList.add(newAlarm)
        setAlarm(newAlarm)
        sortAlarm()
        myNotifyDataSetChanged()
    }

    /**
     * Mutates each item's calendar in place and persists any item whose time changed.
     */
    private fun setCalendarByDayOfWeek(vararg alarmItem: AlarmItem) {
        val currentCalendar = Calendar.getInstance()
        for (item in alarmItem) {
            val before: Long = item.alarmCalendar.timeInMillis
            // Sunday first, because Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday),
            // hence the -1 below.
            val dayCheckList: List<Boolean> = listOf(
                item.isSundayOn, item.isMondayOn, item.isTuesdayOn, item.isWednesdayOn,
                item.isThursdayOn, item.isFridayOn, item.isSaturdayOn
            )
            // Step whole days until the time is not in the past, keeping the clock time. Example:
            // set for 07:00 yesterday with the clock at 09:00, one step gives 07:00 today, still
            // past, so a second step gives 07:00 tomorrow.
            while (item.alarmCalendar.timeInMillis < currentCalendar.timeInMillis) {
                item.alarmCalendar.add(Calendar.DATE, 1)
            }
            // A one-time alarm keeps the first future day even if that day is not flagged. A
            // repeating alarm steps on to an enabled day: with only Monday on and the calendar on
            // Friday, it steps to Saturday, Sunday, then Monday. A repeating alarm needs at least
            // one enabled day or this loop never ends.
            var isPass = dayCheckList[item.alarmCalendar.get(Calendar.DAY_OF_WEEK) - 1]
            if (!item.isOneTimeAlarm) {
                while (!isPass) {
                    item.alarmCalendar.add(Calendar.DATE, 1)
                    isPass = dayCheckList[item.alarmCalendar.get(Calendar.DAY_OF_WEEK) - 1]
                }
            }
            // The database is written only when the time actually moved.
            if (before != item.alarmCalendar.timeInMillis) {
                alarmDAO.updateAlarm(item)
            }
        }
    }

    /**
     * Returns the first switched-on alarm in list order, which is the soonest only while the list
     * is sorted; null when there are no alarms or none is on.
     */
    private fun getClosestAlarm(): AlarmItem? {
        if (alarmList.size < 2) {
            return null
        }
        for (item in alarmList.subList(1, alarmList.size)) {
            if (item.isOn) {
                return item
            }
        }

        return null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder?
        if (viewType == TYPE_HEADER) {
            val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_header, parent, false)
            holder = HeaderHolder(view)
        } else {
            val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_alarm, parent, false)
            holder = AlarmHolder(view)
        }

        return holder
    }

    override fun getItemCount(): Int {
        return alarmList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = alarmList[position]
        if (holder is HeaderHolder) {
            val headerContent: String
            val closestAlarm = getClosestAlarm()
            if (closestAlarm == null) {
                holder.item_tv_header.text = context.getString(R.string.noAlarm)
            } else {
                val calendar: Calendar = Calendar.getInstance()
                // Both parts come from the same two instants. toHours truncates and minutes take
                // the remainder: 155 minutes left gives 2 hours and 35 minutes.
                val leftTimeHour: Long = Duration.between(calendar.toInstant(), closestAlarm.alarmCalendar.toInstant())
                    .toHours()
                val leftTimeMinute: Long =
                    (Duration.between(calendar.toInstant(), closestAlarm.alarmCalendar.toInstant()).toMinutes()
                            % 60)

                // Under an hour only minutes are shown, e.g. 45 minutes gives just "45" and the
                // minute text.
                val leftTimeContent = if (leftTimeHour < 1) {
                    "$leftTimeMinute ${context.getString(R.string.minute)}"
                } else {
                    "$leftTimeHour ${context.getString(R.string.hour)} $leftTimeMinute ${context.getString(R.string.minute)}"
                }

                // The Korean locale puts the alert text after the time left; all others put it
                // before.
                headerContent = if (Locale.getDefault() == Locale.KOREA) {
                    "$leftTimeContent ${context.getString(R.string.alert)}"
                } else {
                    "${context.getString(R.string.alert)} $leftTimeContent"
                }

                holder.item_tv_header.text = headerContent
            }
        } else if (holder is AlarmHolder) {
            val alarmMinute = item.alarmCalendar.get(Calendar.MINUTE)
            // The date pattern and its language follow the device locale, Korean or else US.
            val sdfDate: SimpleDateFormat = if (Locale.getDefault() == Locale.KOREA) {
                SimpleDateFormat("MM월 dd일 (E)", Locale.KOREAN)
            } else {
                SimpleDateFormat("EEE, MM dd", Locale.US)
            }
            holder.tvAmPm.text = if (item.alarmCalendar.get(Calendar.AM_PM) == Calendar.AM) "AM" else "PM"
            // HOUR is 0 to 11; noon and midnight show as 12.
            holder.tvHour.text = item.alarmCalendar.get(Calendar.HOUR).let { if (it == 0) 12 else it }.toString()
            // Pads single-digit minutes, so 5 shows as "05".
            holder.tv_minute.text = if (alarmMinute < 10) "0${alarmMinute}" else alarmMinute.toString()
            holder.tv_date.text = sdfDate.format(item.alarmCalendar.time)
            // This runs before the listener below is replaced, so a recycled view's previous
            // listener can fire; that listener only acts when the switch is being pressed.
            holder.switch_alarm.isChecked = item.isOn
            holder.tvMusicTitle.text = youtubeDAO.getYoutubeTitle(item.youtubeId)
            holder.tvDayOfWeek.text = getDayOfWeekString(item)


            // INVISIBLE keeps the switch's space in the layout, while the delete button otherwise
            // takes none (GONE).
            if (isDeleteMode) {
                holder.switch_alarm.visibility = View.INVISIBLE
                holder.btn_delete.visibility = View.VISIBLE

            } else {
                holder.switch_alarm.visibility = View.VISIBLE
                holder.btn_delete.visibility = View.GONE
            }

            //push item -> AddActivity / edit Mode = true
            holder.container.setOnClickListener {

                // Taps are ignored in delete mode; otherwise the row opens AddActivity in edit
                // mode for this alarm's index.
                if (isDeleteMode) {
                    return@setOnClickListener
                }
                val intent = Intent(context, AddActivity::class.java)
                intent.putExtra("editMode", true)
                intent.putExtra("alarmIndex", item.alarmIndex)
                context.startActivity(intent)
            }

            //alarmList on/off switch
            holder.switch_alarm.setOnCheckedChangeListener { buttonView, isChecked ->
                if (buttonView.isPressed) {
                    //기존 알람 수정시
                    alarmList[position].isOn = isChecked
                    //isChecked -> ON
                    if (isChecked) {
                        // Turning on reschedules from the stored time, moving it forward first if
                        // it has passed.
                        setAlarm(item)
                        alarmDAO.turnAlarm(item.alarmIndex, true)
                        // A passed time moved on by setAlarm can change the row's place.
                        sortAlarm()
                        myNotifyDataSetChanged()

                    } else {
                        // Turning off cancels the pending broadcast; cancelAlarm also writes the
                        // ring flag for this index.
                        cancelAlarm(item.alarmIndex)
                        alarmDAO.turnAlarm(item.alarmIndex, false)
                    }

                    //header와 해당 item refresh
                    notifyItemChanged(0)
                    // The header is refreshed too, because the soonest switched-on alarm may have
                    // changed.
                    notifyItemChanged(position)
                }
            }

            //alarmList item delete button
            holder.btn_delete.setOnClickListener {
                // Removes the row, its scheduled broadcast and its database record, then refreshes
                // the whole list.
                alarmList.remove(item)
                cancelAlarm(item.alarmIndex)
                alarmDAO.delete(item)
                myNotifyDataSetChanged()
            }
        } else {
            // Only the two holder types from onCreateViewHolder are expected.
            throw IllegalArgumentException()
        }
    }

    /**
     * Lists enabled days Monday first, each followed by a space; all seven give the every-day
     * text, and none gives an empty string.
     */
    private fun getDayOfWeekString(alarmItem: AlarmItem): String {
        val dayList: List<Boolean> = listOf(
            alarmItem.isMondayOn, alarmItem.isTuesdayOn, alarmItem.isWednesdayOn, alarmItem.isThursdayOn,
            alarmItem.isFridayOn, alarmItem.isSaturdayOn, alarmItem.isSundayOn
        )

        val dayNameList: List<String>
        val eachDayString: String

        if (Locale.getDefault() == Locale.KOREA) {
            dayNameList = listOf("월", "화", "수", "목", "금", "토", "일")
            eachDayString = "매일"
        } else {
            dayNameList = listOf("MON", "TUE", "WED", "THU", "FRI", "SAT", "SUN")
            eachDayString = "Every day"
        }

        var returnString = ""
        var enableDayCount = 0
        for ((index, value) in dayList.withIndex()) {
            if (value) {
                enableDayCount++
                returnString += dayNameList[index] + " "
            }
        }

        return if (enableDayCount == 7) eachDayString else returnString
    }

    private fun sortAlarm() {
        // Sorting the subList view rearranges alarmList itself while leaving the header at 0; the
        // sort is stable, so equal times keep their order.
        Collections.sort(alarmList.subList(1, alarmList.size), object : Comparator<AlarmItem> {
            override fun compare(item1: AlarmItem, item2: AlarmItem): Int {
                return compareValues(item1.alarmCalendar.timeInMillis, item2.alarmCalendar.timeInMillis)
            }
        })
    }

    private fun setAlarm(alarmItem: AlarmItem) {
        setCalendarByDayOfWeek(alarmItem)
        val intent = Intent(context, AlarmReceiver::class.java)
        intent.putExtra("alarmIndex", alarmItem.alarmIndex)
        // alarmIndex as request code gives each alarm its own PendingIntent; cancelAlarm rebuilds
        // the same component and request code so it matches, since extras are not compared.
        val pendingIntent = PendingIntent.getBroadcast(context, alarmItem.alarmIndex, intent, 0)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Exact, waking the device and firing even in Doze idle.
        alarmManager.setExactAndAllowWhileIdle(
            AlarmManager.RTC_WAKEUP,
            alarmItem.alarmCalendar.timeInMillis,
            pendingIntent
        )
    }

    /**
     * Public so other code can cancel by index; it also sets the ring flag in the database for
     * that alarm.
     */
    fun cancelAlarm(alarmIdx: Int) {
        val alarmManager: AlarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent(context, AlarmReceiver::class.java)
        val pendingIntent: PendingIntent =
            PendingIntent.getBroadcast(context, alarmIdx, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        alarmManager.cancel(pendingIntent)
        alarmDAO.setIsRing(alarmIdx, true)
    }

    fun myNotifyDataSetChanged() {
        // Handler() binds to the calling thread's Looper, so this must be called on such a thread;
        // posting defers the refresh until after the current work, such as a click handler.
        val handler = Handler()
        handler.post { notifyDataSetChanged() }
    }

    /**
     * Keeps the existing header object; it neither sorts nor notifies, so callers must follow with
     * the needed calls.
     */
    fun changeAllAlarmList(allAlarmList: List<AlarmItem>) {
        val headerItem = alarmList[0]
        alarmList.clear()
        alarmList.add(headerItem)
        alarmList.addAll(allAlarmList)
    }

    inner class HeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var item_tv_header = itemView.findViewById<TextView>(R.id.item_tv_header)
    }

    inner class AlarmHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvAmPm: TextView = itemView.findViewById(R.id.alarm_tv_ampm)
        val tvHour: TextView = itemView.findViewById(R.id.alarm_tv_hour)
        val tv_minute: TextView = itemView.findViewById(R.id.alarm_tv_minute)
        val tvMusicTitle: TextView = itemView.findViewById(R.id.alarm_tv_musicTitle)
        val tvDayOfWeek: TextView = itemView.findViewById(R.id.alarm_tv_dayOfWeek)


        val switch_alarm: SwitchMaterial = itemView.findViewById(R.id.alarm_switch)
        val tv_date: TextView = itemView.findViewById(R.id.alarm_date)
        val btn_delete: ImageButton = itemView.findViewById(R.id.alarm_ibtn_delete)
        val container: ConstraintLayout = itemView.findViewById(R.id.alarm_container)

        /**
         * A long press on any alarm row turns on delete mode for all rows; returning true marks
         * the press handled.
         */
        init {
            itemView.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View?): Boolean {
                    deleteMode = true
                    myNotifyDataSetChanged()

                    return true
                }
            })
        }
    }

    /**
     * Only position 0 is the header; every other position is an alarm row.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) TYPE_HEADER else TYPE_ALARM
    }
}
