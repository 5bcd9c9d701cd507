/*
 * Turns a Firebase Realtime Database snapshot into program, song or announcer objects and passes
 * them to a PerformDataChange callback. The request key given to the constructor decides which of
 * the three conversions runs for every snapshot this listener receives. setDataChangeListener must
 * be called before any data arrives, because each branch that delivers uses the callback without a
 * null check. Cancellation is ignored.
 */
package com.mitero.roov.listener

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.mitero.roov.model.dao.AnnouncerDao
import com.mitero.roov.model.dao.CurrentProgramDao
import com.mitero.roov.model.dao.CurrentSongDao

class FirebaseValueEventListener(private val mRequestData: String): ValueEventListener{

    private var mPerformDataChange: PerformDataChange? = null

    companion object{
        /**
         * Request keys for the constructor; a key that matches none of them makes onDataChange do
         * nothing.
         */
        val FIREBASE_CURRENT_PROGRAM_EXTRA = "current-program-extra"
        val FIREBASE_CURRENT_SONG_EXTRA = "current-song-extra"
        val FIREBASE_ANNOUNCER_EXTRA = "announcer-extra"

        val FIREBASE_STATUS_AVAILABLE_EXTRA = "available"

        val PROGRAM_ANNOUNCER_EXTRA = "announcers"

        /**
         * Field names read from the snapshot map; programs and songs share the "title" and
         * "status" names.
         */
        private val PROGRAM_ID_EXTRA = "id"
        private val PROGRAM_TITLE_EXTRA = "title"
        private val PROGRAM_STATUS_EXTRA = "status"
        private val PROGRAM_IMAGE_URL_EXTRA = "imageUrl"

        private val SONG_ALBUM_URL_EXTRA = "coverAlbumUrl"
        private val SONG_SINGER_EXTRA = "singer"
        private val SONG_ID_EXTRA = "id"
    }

    fun setDataChangeListener(performDataChange: PerformDataChange){
        mPerformDataChange = performDataChange
    }

    override fun onDataChange(dataSnapshot: DataSnapshot) {
        // Program and song data arrive as a single map. A missing node gives null, and then
        // neither callback fires. A value that is not a map makes this cast throw.
        val value = dataSnapshot.value as Map<*, *>?
        if(mRequestData == FIREBASE_CURRENT_PROGRAM_EXTRA){
            if (value != null){
                val currentProgramDao = CurrentProgramDao()
                currentProgramDao.apply {
                    // toString on an absent key gives the text "null", not a Kotlin null; a
                    // program map without imageUrl yields imageUrl = "null".
                    imageUrl = value[PROGRAM_IMAGE_URL_EXTRA].toString()
                    status = value[PROGRAM_STATUS_EXTRA].toString()
                    title = value[PROGRAM_TITLE_EXTRA].toString()
                }
                mPerformDataChange!!.performFirebaseCurrentProgram(currentProgramDao)
            }
        }else if(mRequestData == FIREBASE_CURRENT_SONG_EXTRA){
            if (value != null){
                val currentSongDao = CurrentSongDao()
                currentSongDao.apply {
                    title = value[PROGRAM_TITLE_EXTRA].toString()
                    singer = value[SONG_SINGER_EXTRA].toString()
                    // Song status shares the "status" key with programs.
                    status = value[PROGRAM_STATUS_EXTRA].toString()
                }
                mPerformDataChange!!.performFirebaseCurrentSong(currentSongDao)
            }

        }else if(mRequestData == FIREBASE_ANNOUNCER_EXTRA){
            // Each child node is mapped onto AnnouncerDao by Firebase. Children that map to null
            // are skipped, and the callback still fires when the list is empty.
            val result : MutableList<AnnouncerDao> = ArrayList()

            for (dataS in dataSnapshot.children){
                val announcerDao = dataS.getValue(AnnouncerDao::class.java)
                if (announcerDao != null){
                    result.add(announcerDao)
                }
            }
            mPerformDataChange!!.performFirebaseAnnouncer(result)
        }
    }

    override fun onCancelled(databaseError: DatabaseError) {}

    interface PerformDataChange{
        fun performFirebaseCurrentProgram(currentProgramDao: CurrentProgramDao)
        fun performFirebaseCurrentSong(currentSongDao: CurrentSongDao)
        fun performFirebaseAnnouncer(announcerDao: List<AnnouncerDao>)
    }

}
