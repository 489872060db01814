/*
 * Room DAO for the Youtube table, with lookups by youtubeID, single and list inserts, delete and
 * update.
 */
package com.welvivex.android.alarmbts.DB

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

import com.welvivex.android.alarmbts.YoutubeItem

@Dao
interface YoutubeDAO{

    @Query("SELECT * FROM Youtube")
    fun getAll(): List<YoutubeItem>

    /**
     * LIKE ignores ASCII case and treats _ as any one character, so an id such as D_6QmL6rExk also
     * matches ids that differ in those places.
     */
    @Query("SELECT * FROM Youtube WHERE youtubeID LIKE :youtubeID")
    fun getYoutubeById(youtubeID: String): YoutubeItem

    @Query("SELECT youtubeTitle FROM Youtube WHERE youtubeID LIKE :youtubeID")
    fun getYoutubeTitle(youtubeID: String): String

    @Insert
    fun insertAll(youtubeList: List<YoutubeItem>)

    @Insert
    fun insertYoutube(vararg youtubeItem: YoutubeItem)

    @Delete()
    fun deleteYoutube(youtubeItem: YoutubeItem)

    @Update
    fun updateYoutube(youtubeItem: YoutubeItem)
}
