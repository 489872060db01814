/*
 * Main screen that lists saved alarms and lets the user add or delete them. onCreate asks for the
 * overlay permission and loads a banner ad. It seeds the "alarmIndex" counter in shared
 * preferences and reads every alarm through AlarmDAO. Each alarm's isOn is marked by probing for
 * an existing AlarmReceiver PendingIntent, and the list goes to an AlarmListAdapter held in the
 * companion object. onResume reloads the list from the database each time, so changes made on
 * other screens appear. Back first leaves delete mode, then exits only on a second press within
 * two seconds.
 */
package com.welvivex.android.alarmbts.Activity

import android.annotation.TargetApi
import android.app.AlertDialog
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.util.Log
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.welvivex.android.alarmbts.AlarmListAdapter
import com.welvivex.android.alarmbts.DB.AlarmDAO
import com.welvivex.android.alarmbts.DB.AlarmDB
import com.welvivex.android.alarmbts.DB.YoutubeDB
import com.welvivex.android.alarmbts.R
import com.welvivex.android.alarmbts.Receiver.AlarmReceiver
import com.welvivex.orroid.alarmtemplate.AlarmItem
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : AppCompatActivity() {
    private var alarmList: List<AlarmItem> = emptyList() //알람
    private var alarmDB: AlarmDB? = null
    private lateinit var alarmDAO: AlarmDAO

    // Set by the first back press and cleared by a delayed handler 2000 ms later.
    private var doubleBackToExitPressedOnce = false //두 번 뒤로가기 눌려야 onBackPressed(); 수행하게

    // Ties the settings-screen result in onActivityResult to the request made in showDialog.
    private val REQUEST_OVERLAY_PERMISSION = 9876

    companion object {
        /**
         * Both fields are static and lateinit: reading them before MainActivity.onCreate runs
         * throws. Each new MainActivity replaces them.
         */
        lateinit var sp: SharedPreferences

        lateinit var mAdapter : AlarmListAdapter
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        checkOverlayPermission()

        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(this, R.color.gray)

        //광고 초기화
        MobileAds.initialize(this)
        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)

        //SharedPreferences 초기화
        sp = getSharedPreferences("alarm", Context.MODE_PRIVATE)

        //sp의 AlarmIndex값이 -1이면 초기화
        if(sp.getInt("alarmIndex", -1)==-1){
            // A missing key returns the default -1, so 0 is written only on first run and later
            // runs keep the stored counter.
            val editor = sp.edit()
            editor.putInt("alarmIndex", 0)
            editor.apply()
        } //AlarmIndex값 확인

        //가장 기본적인 Adapter설정
        alarmDB = AlarmDB.getInstance(this)
        alarmDAO = alarmDB!!.alarmDAO()
        // The list is read synchronously so it exists before checkAlarms and the adapter use it.
        alarmList = alarmDAO.getAll()
        // Must follow the assignment above; before it alarmList is empty and the loop does
        // nothing.
        checkAlarms()

        // The returned list is discarded, so this line only opens YoutubeDB and runs the query.
        YoutubeDB.getInstance(this)!!.youtubeDAO().getAll() //Youtube DB에서 영상List 가지고 옴

        mAdapter = AlarmListAdapter(this, alarmList)

        main_rv.adapter = mAdapter
        main_rv.layoutManager = LinearLayoutManager(this)

        //FAB버튼 클릭 시 알람 추가 액티비티로
        main_fab.setOnClickListener {
            val intent = Intent(this, AddActivity::class.java)
            startActivity(intent)
        }
    }

    // This request code is sent only from showDialog, which is reached only on API 23 and above.
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_OVERLAY_PERMISSION) {
            // The outcome is only logged; denial here neither closes the screen nor asks again.
            if (Settings.canDrawOverlays(this)) {
                Log.d("test", "permission granted")
            }else {
                Log.d("test", "not granted")
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun checkOverlayPermission() {
        // The overlay permission is a user setting from API 23; below that the check is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                showDialog()
            }
        }
    }

    private fun showDialog(){
        val dialog = AlertDialog.Builder(this, R.style.permissionDialog)
            .setTitle(R.string.dialog_title)
            .setMessage(R.string.dialog_allow_overlap)
            .setPositiveButton(R.string.dialog_positive) { dialog, which ->
                val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + packageName))
                // Opens the system overlay settings page for this package; the result comes back
                // through onActivityResult.
                startActivityForResult(intent, REQUEST_OVERLAY_PERMISSION)
            }
            .setNegativeButton(R.string.dialog_negative) { dialog, which ->
                Toast.makeText(this, R.string.permission_denied, Toast.LENGTH_LONG).show()
                // Declining closes the main screen after the toast.
                finish()
            }
            .create()

        //버튼의 색상과 text의 색상을 바꿔준다
        dialog.show()
        // getButton only returns the buttons after show(), so the styling has to come after
        // dialog.show().
        val buttonPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        val buttonNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
        buttonPositive.setTextColor(Color.BLACK)
        buttonPositive.setBackgroundColor(Color.TRANSPARENT)
        buttonNegative.setBackgroundColor(Color.TRANSPARENT)
        buttonNegative.setTextColor(Color.BLACK)
    } //승인 요청 대화창 보여줌, permission확인하기 위해 실행

    fun checkAlarms(){
        //alarm 루프 돌면서 활성화되어있는지 확인하기
        for(item in alarmList){
            // FLAG_NO_CREATE returns null instead of creating a PendingIntent. Matching uses the
            // request code and an Intent for AlarmReceiver, not its extras. For example, an alarm
            // with alarmIndex 3 is on only if a PendingIntent with request code 3 for
            // AlarmReceiver exists.
            item.isOn = PendingIntent.getBroadcast(this, item.alarmIndex,
                Intent(this, AlarmReceiver::class.java), PendingIntent.FLAG_NO_CREATE) != null
        }
    }

    override fun onResume() {
        super.onResume()

        //onResume하는 순간마다 alarmList갱신해주려고 (기존에 만든 alarm 지우면 알람 List에도 반영되게 하기 위해)
        mAdapter.changeAllAlarmList(alarmDAO.getAll())
        mAdapter.updateListCalendar()
        // Returning to this screen always leaves delete mode.
        mAdapter.deleteMode = false
        mAdapter.myNotifyDataSetChanged()
    }

    override fun onBackPressed() {
        // In delete mode, back only leaves that mode and does not count toward exiting.
        if(mAdapter.deleteMode){
            mAdapter.deleteMode = false
            mAdapter.myNotifyDataSetChanged()
            return
        }

        // Reached only when the previous press came within the 2000 ms window.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed()
        } else {
            doubleBackToExitPressedOnce = true
            Toast.makeText(this, getString(R.string.doubleBack), Toast.LENGTH_LONG).show()
            // Handler() binds to the current thread's looper, here the main thread, and clears the
            // flag after two seconds.
            Handler().postDelayed({ doubleBackToExitPressedOnce = false }, 2000)
        }
    }
}
