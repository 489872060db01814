/*
 * Shows a full-screen alarm that can appear over the lock screen. It plays a YouTube video and
 * shows an alarm time, both passed in through the launching Intent. onCreate styles the status bar
 * and starts loading an interstitial ad. It then wakes and unlocks the screen with API-dependent
 * calls, registers the player with the lifecycle and sets media volume to half its maximum. The
 * close button goes through onBackPressed, which shows the interstitial only if it has finished
 * loading.
 */
package com.welvivex.android.alarmbts.Activity

import android.app.KeyguardManager
import android.content.Context
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.welvivex.android.alarmbts.R
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import kotlinx.android.synthetic.main.activity_alarm.*

class AlarmActivity : AppCompatActivity() {
    // Assigned in onCreate before any back press can reach onBackPressed; loading finishes later,
    // so readiness must be checked with isLoaded.
    private lateinit var interstitialAd: InterstitialAd

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alarm)

        Log.d("test", "AlarmActivity on Create")

        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(this, R.color.gray)

        // Extras may be null; youtubeId is force-unwrapped when the player is ready, so a launch
        // without "youtubeID" throws there.
        val youtubeId = intent.getStringExtra("youtubeID")
        val alarmTime = intent.getStringExtra("alarmTime")

        //전면 광고 초기화
        MobileAds.initialize(this) {}
        interstitialAd = InterstitialAd(this).apply {
            adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
        }
        // Loading is asynchronous, so the ad may still be missing when the user closes the alarm.
        interstitialAd.loadAd(AdRequest.Builder().build())

        //잠금화면상에서 Activity Show
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            // From API 27 these Activity methods are used in place of the window flags used below.
            setShowWhenLocked(true)
            setTurnScreenOn(true)
            (getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).requestDismissKeyguard(this, null)
        }else{
            // Older API levels get the same lock-screen, unlock and screen-on effect through
            // window flags.
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        }

        //유튜브 실행
        lifecycle.addObserver(youtube_player_view)
        // The video is loaded only once the player reports ready, since no YouTubePlayer exists
        // before that callback.
        youtube_player_view.addYouTubePlayerListener(object : AbstractYouTubePlayerListener() {
            override fun onReady(youTubePlayer: YouTubePlayer) {
                super.onReady(youTubePlayer)
                // The second argument is the start position in seconds, so playback begins at the
                // start.
                youTubePlayer.loadVideo(youtubeId!!, 0f)
                youTubePlayer.play()
            }
        })

        //미디어 볼륨을 최대의 절반으로 조절
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Integer division rounds down: a maximum of 15 gives 7. Flags 0 change the volume without
        // showing any volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)/2, 0)

        //알람 시간 표시
        alarm_tv_time.text = alarmTime

        //플로팅버튼 클릭 시 해당 액티비티 Close
        alarm_close.setOnClickListener {
            // Closing shares the back path so that the interstitial gets its chance to show.
            onBackPressed()
        }
    }

    override fun onBackPressed() {
        // If loading has not finished, the activity closes without an ad.
        if (interstitialAd.isLoaded) {
            interstitialAd.show()
        }
        super.onBackPressed()
    }
}
