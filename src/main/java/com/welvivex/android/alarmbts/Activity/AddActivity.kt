/*
 * Lets the user create a new alarm or change an existing one by picking a time, weekdays and one
 * of the saved videos. onCreate loads the videos from YoutubeDB and restores the last used video
 * from the "setting" preferences. In edit mode it also loads the alarm named by the intent's index
 * from AlarmDAO and fills the form from it. The weekday flags are local variables shared by the
 * toggle listener and the confirm handler. On confirm the picked time is moved to its next future
 * moment, wrapped in an AlarmItem and passed to MainActivity's adapter through insertAlarm or
 * editAlarm, and then the activity finishes.
 */
package com.welvivex.android.alarmbts.Activity

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.ImageButton
import android.widget.TimePicker
import android.widget.Toast
import android.widget.ToggleButton

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.welvivex.android.alarmbts.DB.AlarmDAO
import com.welvivex.android.alarmbts.DB.AlarmDB
import com.welvivex.android.alarmbts.DB.YoutubeDB
import com.welvivex.android.alarmbts.R
import com.welvivex.android.alarmbts.YoutubeItem
import com.welvivex.orroid.alarmtemplate.AlarmItem
import com.google.android.material.button.MaterialButton

import java.util.Calendar

class AddActivity : AppCompatActivity() {
    /**
     * Key of the alarm being edited, read from the intent's "alarmIndex" extra; it is -1 if the
     * extra is missing.
     */
    private var editIndex = 0
    private var isEditMode = false
    /**
     * Set only in edit mode, so it must not be read when a new alarm is being added.
     */
    private lateinit var originAlarm: AlarmItem
    private lateinit var alarmDAO:AlarmDAO
    /**
     * Stays null until a video is restored or picked, and confirm refuses to save while it is
     * null.
     */
    private var selectedYoutube: YoutubeItem? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add)

        // Clearing translucency and enabling system bar backgrounds is what lets statusBarColor
        // take effect.
        window.run {
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = ContextCompat.getColor(this@AddActivity,R.color.gray)
        }

        // These locals are captured by both listeners below, so a toggle click changes the values
        // that confirm later saves.
        var isSun = false
        var isMon = false
        var isTue = false
        var isWed = false
        var isThur = false
        var isFri = false
        var isSat = false

        val alarmDB = AlarmDB.getInstance(this)!!
        alarmDAO = alarmDB.alarmDAO()
        val youtubeDB = YoutubeDB.getInstance(this)!!
        val youtubeDAO = youtubeDB.youtubeDAO()
        val youtubeItems = youtubeDAO.getAll()
        // Holds the id of the video used for the last saved alarm, written on confirm and read
        // here so a new alarm starts with the same video.
        val sp = getSharedPreferences("setting", Context.MODE_PRIVATE)
        val lastSelectedYoutubeID = sp.getString("lastSelectedYoutubeID",null)
        if(lastSelectedYoutubeID == null)
        {
            selectedYoutube = null
        }
        else
        {
            selectedYoutube = youtubeDAO.getYoutubeById(lastSelectedYoutubeID)
            findViewById<AutoCompleteTextView>(R.id.add_autoComplete).run {
                setText(selectedYoutube!!.title)
            }
        }


        // Edit mode runs after the restore, so the alarm's own video replaces the last used one.
        isEditMode = intent.getBooleanExtra("editMode", false)

        if (isEditMode) {
            editIndex = intent.getIntExtra("alarmIndex", -1)
            originAlarm = alarmDAO.getAlarm(editIndex)

            // Both the locals and the toggles are filled, so a day the user never touches keeps
            // its stored value when saved.
            isSun = originAlarm.isSundayOn
            isMon = originAlarm.isMondayOn
            isTue = originAlarm.isTuesdayOn
            isWed = originAlarm.isWednesdayOn
            isThur = originAlarm.isThursdayOn
            isFri = originAlarm.isFridayOn
            isSat = originAlarm.isSaturdayOn
            findViewById<ToggleButton>(R.id.toggleSun).isChecked = originAlarm.isSundayOn
            findViewById<ToggleButton>(R.id.toggleMon).isChecked = originAlarm.isMondayOn
            findViewById<ToggleButton>(R.id.toggleTue).isChecked = originAlarm.isTuesdayOn
            findViewById<ToggleButton>(R.id.toggleWed).isChecked = originAlarm.isWednesdayOn
            findViewById<ToggleButton>(R.id.toggleThu).isChecked = originAlarm.isThursdayOn
            findViewById<ToggleButton>(R.id.toggleFri).isChecked = originAlarm.isFridayOn
            findViewById<ToggleButton>(R.id.toggleSat).isChecked = originAlarm.isSaturdayOn
            selectedYoutube = youtubeDAO.getYoutubeById(originAlarm.youtubeId)
            // Passing false sets the text without filtering, so the dropdown does not open by
            // itself.
            findViewById<AutoCompleteTextView>(R.id.add_autoComplete).setText(selectedYoutube!!.title,false)
            findViewById<TimePicker>(R.id.add_timePicker).hour = originAlarm.alarmCalendar.get(Calendar.HOUR_OF_DAY)
            findViewById<TimePicker>(R.id.add_timePicker).minute = originAlarm.alarmCalendar.get(Calendar.MINUTE)
        }

        // The titles keep the same order as youtubeItems, so an index into one is an index into
        // the other; indexOf returns the first match, so two videos with the same title resolve to
        // the earlier one.
        val youtubeTitles = youtubeItems.map { it.title }
        
        val adapter = ArrayAdapter(this, R.layout.dropdown_item, youtubeTitles)
        findViewById<AutoCompleteTextView>(R.id.add_autoComplete).setAdapter(adapter)
        findViewById<AutoCompleteTextView>(R.id.add_autoComplete).setOnItemClickListener(object :AdapterView.OnItemClickListener{
            override fun onItemClick(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // The position is in the adapter's list, which the field's text may have filtered,
                // so the picked title is looked up in the full list.
                selectedYoutube = youtubeItems[youtubeTitles.indexOf(adapter.getItem(position))]

            }
        })

        // With no key listener the field can't be typed into, so its text changes only through the
        // dropdown and stays in step with selectedYoutube.
        findViewById<AutoCompleteTextView>(R.id.add_autoComplete).run {
            keyListener = null
        }

        val listener = object : View.OnClickListener {
            override fun onClick(v: View?) {
                when (v!!.id) {
                    R.id.add_btn_cancel -> {
                        finish()
                    }
                    R.id.add_btn_confirm -> {
                        if(selectedYoutube == null)
                        {
                            Toast.makeText(this@AddActivity, getString(R.string.noSelectedYoutube), Toast.LENGTH_LONG).show()
                            return
                        }
                        
                        // The calendar starts at the current date and time, so after the sets it
                        // holds today's date at the picked time with zeroed seconds.
                        val cal = Calendar.getInstance()

                        cal.set(Calendar.HOUR_OF_DAY, findViewById<TimePicker>(R.id.add_timePicker).hour)
                        cal.set(Calendar.MINUTE, findViewById<TimePicker>(R.id.add_timePicker).minute)
                        cal.set(Calendar.SECOND,0)
                        cal.set(Calendar.MILLISECOND,0)

                        val now = Calendar.getInstance()
                        val thisTime = now.timeInMillis
                        val alarmTime = cal.timeInMillis

                        // The comparison is strict, so at 07:00:20 a pick of 07:00 has passed and
                        // moves to tomorrow, while at exactly 07:00:00.000 it stays today.
                        var newAlarmTime = alarmTime

                        // move the alarm forward by whole days until it is in the future
                        while(thisTime > newAlarmTime)
                            // One calendar day, which keeps the clock time across a daylight-saving
                            // change. If it is 09:30 now and 07:00 is picked, today's 07:00 has
                            // passed, so one step gives 07:00 tomorrow. Today's date is the start,
                            // so at most one step is needed.
                            newAlarmTime = cal.apply { add(Calendar.DATE, 1) }.timeInMillis

                        cal.timeInMillis = newAlarmTime

                        // The day flags are passed in order from Sunday to Saturday, alongside the
                        // video's id.
                        val newAlarm = AlarmItem(
                            cal,
                            isSun,
                            isMon,
                            isTue,
                            isWed,
                            isThur,
                            isFri,
                            isSat,
                            selectedYoutube!!.id
                        )
                        
                        if(isEditMode)
                            editAlarm(newAlarm)
                        else
                            insertAlarm(newAlarm)

                        // Saved only after a successful save, so a cancel leaves the remembered
                        // video unchanged.
                        sp.edit().run { 
                            putString("lastSelectedYoutubeID",selectedYoutube!!.id)
                            apply()
                        }
                        finish()
                    }

                }
            }
        }
        val switchListener = object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The cast holds because this listener is registered only on the seven day
                // toggles.
                val toggle = v as ToggleButton
                when (v.id) {
                    R.id.toggleSun -> {
                        isSun = toggle.isChecked
                    }

                    R.id.toggleMon -> {
                        isMon = toggle.isChecked
                    }

                    R.id.toggleTue -> {
                        isTue = toggle.isChecked
                    }

                    R.id.toggleWed -> {
                        isWed = toggle.isChecked
                    }

                    R.id.toggleThu -> {
                        isThur = toggle.isChecked
                    }

                    R.id.toggleFri -> {
                        isFri = toggle.isChecked
                    }

                    R.id.toggleSat -> {
                        isSat = toggle.isChecked
                    }
                }
            }
        }
        findViewById<ImageButton>(R.id.add_btn_cancel).setOnClickListener(listener)
        findViewById<MaterialButton>(R.id.add_btn_confirm).setOnClickListener(listener)
        findViewById<ToggleButton>(R.id.toggleSun).setOnClickListener(switchListener)

        findViewById<ToggleButton>(R.id.toggleMon).setOnClickListener(switchListener)
        findViewById<ToggleButton>(R.id.toggleTue).setOnClickListener(switchListener)
        findViewById<ToggleButton>(R.id.toggleWed).setOnClickListener(switchListener)
        findViewById<ToggleButton>(R.id.toggleThu).setOnClickListener(switchListener)
        findViewById<ToggleButton>(R.id.toggleFri).setOnClickListener(switchListener)
        findViewById<ToggleButton>(R.id.toggleSat).setOnClickListener(switchListener)

    }

    /**
     * Draws the index from a counter kept in MainActivity.sp under "alarmIndex", starting at 0;
     * with the counter at 3 the alarm gets 3 and the counter becomes 4, so each new alarm gets a
     * different index.
     */
    private fun insertAlarm(alarmItem: AlarmItem) {
        alarmItem.alarmIndex = MainActivity.sp.getInt("alarmIndex",0)
        MainActivity.sp.edit().run {
            putInt("alarmIndex",alarmItem.alarmIndex+1)
            apply()
        }
        MainActivity.mAdapter.addAlarm(alarmItem)
    }

    /**
     * Keeps the index the screen was opened with instead of drawing a new one from the counter.
     */
    private fun editAlarm(alarmItem: AlarmItem) {
        originAlarm = alarmItem
        originAlarm.alarmIndex = editIndex
        MainActivity.mAdapter.editAlarm(alarmItem)
    }

}
