/*
 * Opens youtube.db, a Room database of YoutubeItem rows, as one shared instance and fills it with
 * a fixed list of 18 videos. When the file is first created, the rows are seeded synchronously
 * with raw SQL while Room opens the database. A destructive migration instead reseeds them on a
 * new thread through the DAO, which reads the public INSTANCE. Callers get YoutubeDAO from the
 * instance, and destroyInstance closes it so that the next getInstance reopens the file.
 */
package com.welvivex.android.alarmbts.DB

import android.content.Context
import android.util.Log

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase

import com.welvivex.android.alarmbts.YoutubeItem

/**
 * Version 1 with no migrations, so raising the version makes Room drop and recreate the table and
 * fire the reseeding callback below.
 */
@Database(entities = [YoutubeItem::class], version = 1,exportSchema = false)
abstract class YoutubeDB : RoomDatabase(){

    abstract fun youtubeDAO(): YoutubeDAO

    companion object{
        /**
         * Unlike AlarmDB's instance, this one is public, and the reseeding thread reads it.
         */
        @Volatile
        var INSTANCE:YoutubeDB? = null

        fun getInstance(context: Context): YoutubeDB? {

            // Double-checked lock: the unlocked test skips synchronizing once the instance exists,
            // and the elvis inside the lock keeps a thread that waited from building a second
            // database.
            if(INSTANCE == null){
                synchronized(YoutubeDB::class){
                    // addMigrations is given none, so any version change falls back to
                    // destruction. The two callbacks are registered separately, and Room invokes
                    // every registered callback for each event.
                    INSTANCE = INSTANCE ?: Room.databaseBuilder(
                        context,
                        YoutubeDB::class.java,
                        "youtube.db")
                        .allowMainThreadQueries()
                        .addMigrations()
                        .fallbackToDestructiveMigration()
                        .addCallback(object :RoomDatabase.Callback(){
                            // Runs only when youtube.db is first created, inside Room's opening of
                            // the database. The rows go in through db right here, so the call that
                            // opened the database already finds them.
                            override fun onCreate(db: SupportSQLiteDatabase) {
                                super.onCreate(db)
                                (object: Runnable {
                                    // run is called directly, not on a new thread, so the inserts
                                    // finish before onCreate returns.
                                    override fun run() {

                                        // These are the same 18 id and title pairs as the
                                        // reseeding list below, so a change to the seed set has to
                                        // be made in both. The values go in as bound arguments, so
                                        // quotes in titles such as 'ON' need no escaping.
                                        val youtubeList = listOf<YoutubeItem>(
                                            YoutubeItem("mPVDGOVjRQ0", "BTS (방탄소년단) 'ON' Official MV"),
                                            YoutubeItem("0lapF4DQPKQ", "BTS (방탄소년단) 'Black Swan' Official MV"),
                                            YoutubeItem("vGbuUFRdYqU", "BTS (방탄소년단) 'Black Swan'"),
                                            YoutubeItem("XsX3ATc3FbA", "BTS '작은 것들을 위한 시 (Boy With Luv) feat. Halsey' Official MV"),
                                            YoutubeItem("K1scjjbfNsk", "BTS 'IDOL (Feat. Nicki Minaj)' Official MV"),
                                            YoutubeItem("D_6QmL6rExk", "BTS 'FAKE LOVE' Official MV (Extended ver.)"),
                                            YoutubeItem("kTlv5_Bs8aw", "BTS 'MIC Drop (Steve Aoki Remix)' Official MV"),
                                            YoutubeItem("xEeFrLSkMm8", "BTS '봄날 (Spring Day)' Official MV"),
                                            YoutubeItem("hmE9f-TEutc", "BTS '피 땀 눈물 (Blood Sweat & Tears)' Official MV"),
                                            YoutubeItem("ALj5MKjy2BU", "[MV] BTS _ FIRE (불타오르네)"),
                                            YoutubeItem("BVwAVbKYYeM", "[MV] BTS _ DOPE(쩔어)"),
                                            YoutubeItem("2gWIjRqvtnI", "[MV] BTS _ I NEED U (Original ver.)"),
                                            YoutubeItem("MBdVXkSdhwU", "BTS (방탄소년단) 'DNA' Official MV"),
                                            YoutubeItem("GZjt_sA2eso", "BTS (방탄소년단) 'Save ME' Official MV"),
                                            YoutubeItem("9DwzBICPhdM", "BTS (방탄소년단) 'Not Today' Official MV"),
                                            YoutubeItem("m8MfJg68oCs", "[MV] BTS(방탄소년단) _ Boy In Luv(상남자)"),
                                            YoutubeItem("XQmpVHUi-0A", "[MV] BTS(방탄소년단) _ War of Hormone(호르몬 전쟁)"),
                                            YoutubeItem("bagj78IQ3l0", "[MV] BTS(방탄소년단) _ Danger")


                                        )
                                        // The DAO can't be used while Room is still opening the
                                        // database.
                                        for (youtube in youtubeList) db.execSQL("INSERT INTO Youtube (youtubeID, youtubeTitle) VALUES (?, ?)", arrayOf(youtube.id, youtube.title))

                                    }

                                }).run()
                            }
                        }).addCallback(object :RoomDatabase.Callback(){

                            // Called during Room's destructive migration while it opens the
                            // database. db is not used here, and the rows go in afterwards from a
                            // separate thread through the DAO.
                            override fun onDestructiveMigration(db: SupportSQLiteDatabase) {
                                super.onDestructiveMigration(db)
                                Log.d("onDestructiveMigration",INSTANCE.toString())
                                // The thread runs alongside the rest of the open and the caller,
                                // so a query made right after the migration can find the Youtube
                                // table empty until insertAll completes.
                                Thread(object: Runnable {
                                    override fun run() {

                                        val youtubeList = listOf(
                                            YoutubeItem("mPVDGOVjRQ0", "BTS (방탄소년단) 'ON' Official MV"),
                                            YoutubeItem("0lapF4DQPKQ", "BTS (방탄소년단) 'Black Swan' Official MV"),
                                            YoutubeItem("vGbuUFRdYqU", "BTS (방탄소년단) 'Black Swan'"),
                                            YoutubeItem("XsX3ATc3FbA", "BTS '작은 것들을 위한 시 (Boy With Luv) feat. Halsey' Official MV"),
                                            YoutubeItem("K1scjjbfNsk", "BTS 'IDOL (Feat. Nicki Minaj)' Official MV"),
                                            YoutubeItem("D_6QmL6rExk", "BTS 'FAKE LOVE' Official MV (Extended ver.)"),
                                            YoutubeItem("kTlv5_Bs8aw", "BTS 'MIC Drop (Steve Aoki Remix)' Official MV"),
                                            YoutubeItem("xEeFrLSkMm8", "BTS '봄날 (Spring Day)' Official MV"),
                                            YoutubeItem("hmE9f-TEutc", "BTS '피 땀 눈물 (Blood Sweat & Tears)' Official MV"),
                                            YoutubeItem("ALj5MKjy2BU", "[MV] BTS _ FIRE (불타오르네)"),
                                            YoutubeItem("BVwAVbKYYeM", "[MV] BTS _ DOPE(쩔어)"),
                                            YoutubeItem("2gWIjRqvtnI", "[MV] BTS _ I NEED U (Original ver.)"),
                                            YoutubeItem("MBdVXkSdhwU", "BTS (방탄소년단) 'DNA' Official MV"),
                                            YoutubeItem("GZjt_sA2eso", "BTS (방탄소년단) 'Save ME' Official MV"),
                                            YoutubeItem("9DwzBICPhdM", "BTS (방탄소년단) 'Not Today' Official MV"),
                                            YoutubeItem("m8MfJg68oCs", "[MV] BTS(방탄소년단) _ Boy In Luv(상남자)"),
                                            YoutubeItem("XQmpVHUi-0A", "[MV] BTS(방탄소년단) _ War of Hormone(호르몬 전쟁)"),
                                            YoutubeItem("bagj78IQ3l0", "[MV] BTS(방탄소년단) _ Danger")


                                        )
                                        // The volatile INSTANCE is read when the thread runs, and
                                        // the !! throws in this thread if INSTANCE is null at that
                                        // moment, for example after destroyInstance.
                                        INSTANCE!!.youtubeDAO().insertAll(youtubeList)

                                    }

                                }).start()
                            }

                        })
                        .build()
                }
            }

            // This can be null only if destroyInstance clears the field between the assignment
            // above and this read.
            return INSTANCE
        }

        /**
         * Closes the database and clears the reference. The next getInstance opens the file again.
         */
        fun destroyInstance(){
            // The database is closed before the field is cleared, and a reseeding thread that runs
            // after this finds INSTANCE null.
            INSTANCE?.close()
            INSTANCE = null
        }
    }
}
