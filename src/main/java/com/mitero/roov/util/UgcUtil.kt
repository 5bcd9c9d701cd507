/*
 * Keeps a private folder of recorded or imported audio, records and plays audio with the platform
 * media classes, and builds multipart form bodies for publishing and updating podcasts and
 * episodes. Renaming, deleting and importing each end in raiseChangeUgcLibrary, which calls every
 * listener in onChangeUgcLibraryList. Recording uses the same MediaRecorder through
 * prepareRecorder, then startRecording, then stopRecording. Playback pairs playRecording with
 * stopPlay, and the two share the player field. The request builders save supplied Bitmaps as
 * quality-30 JPEGs in the app's private "Images" directory, then attach those files and the text
 * fields to an okhttp form body.
 */
package com.mitero.roov.util

import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.net.Uri
import android.os.Environment
import android.provider.OpenableColumns
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import okhttp3.MultipartBody
import okhttp3.RequestBody

object UgcUtil {
    /**
     * Listeners are notified in the order they were added; nothing here removes them.
     */
    private val listeners = arrayListOf<OnChangeUgcLibraryListener>()


    /**
     * Returns the backing list itself, so adding to or removing from it registers or unregisters a
     * listener directly.
     */
    val onChangeUgcLibraryList : MutableList<OnChangeUgcLibraryListener> get() = listeners
    /**
     * getDir creates the private directory if needed. Every library read, rename and import
     * resolves its paths against it.
     */
    fun getRootFile(context: Context): File {
       return  context.getDir(Environment.DIRECTORY_PODCASTS, Context.MODE_PRIVATE)
    }

    /**
     * Runs each listener synchronously on the caller's thread, after the library has changed.
     */
    private fun raiseChangeUgcLibrary() : Unit {
        listeners.forEach { it.onChange() }
    }
    /**
     * The filter keeps regular files only, so subdirectories never appear in the library list.
     */
    fun getAudioLibrary(context: Context): List<File> {
        return getRootFile(context).listFiles { pathName: File ->
            pathName.isFile
        }.toList()
    }

    fun renameAudioLibrary(context: Context, file : File, name : String) : Unit {
        val extension = file.extension
        // The extension is added only when the name lacks it. For example, renaming "a.m4a" to
        // "talk" gives "talk.m4a", and "talk.m4a" stays as given.
        val fullPath = if(!name.endsWith(extension)) "$name.$extension" else name
        // The target is always inside the root directory, whatever folder the file came from.
        // Listeners are notified whether or not renameTo returns true.
        file.renameTo(File(getRootFile(context),fullPath))
        raiseChangeUgcLibrary()
    }

    fun deleteAudioLibrary(file : File) : Unit {
        file.delete()
        raiseChangeUgcLibrary()
    }

    /**
     * MediaRecorder requires the audio source, then the output format, then the encoder settings,
     * and this order follows that. The recorder comes back unprepared and records mono HE-AAC at
     * 44.1 kHz and 96 kbps into an MPEG-4 file.
     */
    fun prepareRecorder(file: String) : MediaRecorder {
        val myAudioRecorder = MediaRecorder()
        myAudioRecorder.reset()
        myAudioRecorder.setAudioSource(MediaRecorder.AudioSource.MIC)
        myAudioRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
        myAudioRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.HE_AAC)
        myAudioRecorder.setAudioChannels(1)
        myAudioRecorder.setAudioSamplingRate(44100)
        myAudioRecorder.setAudioEncodingBitRate(96000)
        myAudioRecorder.setOutputFile(file)
        return myAudioRecorder
    }

    fun startRecording(myAudioRecorder: MediaRecorder): Unit {
        try {
            // prepare must come before start. If prepare throws IOException, start is skipped and
            // the recorder is left unstarted.
            myAudioRecorder.prepare()
            myAudioRecorder.start()
        } catch (ioe: IOException) {
            ioe.printStackTrace()
        }
    }

    fun stopRecording(myAudioRecorder: MediaRecorder):Unit {
        myAudioRecorder.stop()
        // After release the recorder cannot be reused, so the next recording needs a fresh one
        // from prepareRecorder.
        myAudioRecorder.release()
    }
    /**
     * playRecording overwrites this field on every call, and stopPlay sets it back to null.
     */
    private var player : MediaPlayer? = null
    /**
     * Failures in setDataSource, prepare or start are printed. The player is still returned,
     * possibly not prepared or not playing.
     */
    fun playRecording(file : String): MediaPlayer {
        player = MediaPlayer()
        try {
            player?.setDataSource(file)
            player?.prepare()
            player?.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return player!!
    }
    fun stopPlay(mediaPlayer: MediaPlayer): Unit {
        // Stores the passed player so that stop and release act on it, then clears the field.
        player = mediaPlayer
        player?.stop()
        player?.release()
        player = null
    }

    fun getAudioFileDuration(context : Context, path : String?) : String
    {
        // The path is parsed as a Uri string, and the duration metadata is in milliseconds. If the
        // duration is missing, the !! throws NullPointerException.
        val uri = Uri.parse(path)
        val retriever = MediaMetadataRetriever()
        retriever.setDataSource(context, uri)
        val duration: String = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!
        val calculated = formattedMilliSecond(duration.toLong())
        return calculated
    }

    private fun formattedMilliSecond(milliseconds: Long):String {

        // Example: 3,725,000 ms gives hours 1, minutes 2 and seconds 5, so the result is "1:2 :
        // 05". 65,000 ms gives "1 : 05", because the hours are left out when zero and minutes are
        // not zero-padded.
        val hours  = (milliseconds / (1000 * 60 * 60)).toInt()
        val minutes = (milliseconds / (1000 * 60) % 60).toInt()
        val seconds = (milliseconds / 1000 % 60).toInt()
        return (if(hours > 0) "$hours:" else "")+minutes+" : "+  if(seconds < 10) "0$seconds"  else "$seconds"
    }



    /**
     * Each null argument leaves its form part out, so only the fields given are sent.
     */
    fun updatePublishedEpisode(audioFilePath: String?, contentImage: Bitmap?, title: String?, contentDescription: String?, context: Context): RequestBody {
        val bodyBuilder = MultipartBody.Builder()
            .setType(MultipartBody.FORM)

        if (contentImage != null) {
            val cw = ContextWrapper(context)
            val directory = cw.getDir("Images", Context.MODE_PRIVATE)
            val c = Calendar.getInstance()
            // The file name has minute precision, so two images saved in the same minute use the
            // same name and the later one overwrites the earlier.
            val sdf = SimpleDateFormat("yyyyMMddHHmm")
            val date = sdf.format(c.time)
            val imagePath = File(directory, "podcast-$date.jpg")
            var fos: OutputStream? = null
            // If opening or writing the stream throws IOException, it is printed, and the part
            // below is still added from whatever file exists at that path.
            try {
                fos = FileOutputStream(imagePath)
                contentImage.compress(Bitmap.CompressFormat.JPEG, 30, fos)
                fos.flush()
                fos.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            // The file part uses MultipartBody.FORM as its content type.
            bodyBuilder.addFormDataPart("content_podcasts_images", imagePath.name, RequestBody.create(MultipartBody.FORM, imagePath))
        }

        if (audioFilePath != null) {
            val file = File(audioFilePath)
            bodyBuilder.addFormDataPart("content_podcasts_audios", file.name, RequestBody.create(MultipartBody.FORM, file))
        }
        if (title != null) {
            bodyBuilder.addFormDataPart("title", title)
        }
        if (contentDescription != null) {
            bodyBuilder.addFormDataPart("description", contentDescription)
        }

        return bodyBuilder.build()
    }

    /**
     * Unlike the episode update, podcastName and podcastDescription must be non-null because of
     * the !!, and an empty string leaves its part out.
     */
    fun updatePublishedPodcast( podcastImage: Bitmap?, podcastName: String?,  categoryId: Int?, podcastDescription: String?, context: Context): RequestBody {
        val bodyBuilder = MultipartBody.Builder()
                .setType(MultipartBody.FORM)

        if (podcastImage != null) {
            val cw = ContextWrapper(context)
            val directory = cw.getDir("Images", Context.MODE_PRIVATE)
            val c = Calendar.getInstance()
            val sdf = SimpleDateFormat("yyyyMMddHHmm")
            val date = sdf.format(c.time)
            val imagePath = File(directory, "podcast-$date.jpg")
            var fos: OutputStream? = null
            try {
                fos = FileOutputStream(imagePath)
                podcastImage.compress(Bitmap.CompressFormat.JPEG, 30, fos)
                fos.flush()
                fos.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            bodyBuilder.addFormDataPart("podcasts_images", imagePath.name, RequestBody.create(MultipartBody.FORM, imagePath))
        }

        if (podcastName!!.isNotEmpty()) {
            bodyBuilder.addFormDataPart("title", podcastName)
        }
        if (categoryId != null) {
            bodyBuilder.addFormDataPart("category_id", categoryId.toString())
        }
        if (podcastDescription!!.isNotEmpty()) {
            bodyBuilder.addFormDataPart("description", podcastDescription)
        }

        return bodyBuilder.build()
    }

    /**
     * Both images are saved and attached only when both bitmaps are given. If either is null,
     * neither image is sent. The name and description arguments must be non-null.
     */
    fun preparePublishPodcast(audioFilePath: String?, podcastImage: Bitmap?, episodeImage: Bitmap?, categoryId: Int?, podcastName: String?, episodeName: String?,
                              podcastDescription: String?, episodeDescription: String?, context: Context): RequestBody {
        val bodyBuilder = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
        if(podcastImage !=null && episodeImage !=null){
            val podcastCw = ContextWrapper(context)
            val podcastDirectory = podcastCw.getDir("Images", Context.MODE_PRIVATE)
            // Both variables point to the same "Images" directory. The "podcast-" and "episode-"
            // prefixes keep the two files apart.
            val episodeDirectory = podcastCw.getDir("Images", Context.MODE_PRIVATE)
            val c = Calendar.getInstance()
            val sdf = SimpleDateFormat("yyyyMMddHHmm")
            val date = sdf.format(c.time)
            val podcastImagePath = File(podcastDirectory, "podcast-$date.jpg")
            val episodeImagePath = File(episodeDirectory, "episode-$date.jpg")
            var fosPodcast: OutputStream? = null
            var fosEpisode: OutputStream? = null
            try {
                fosPodcast = FileOutputStream(podcastImagePath)
                fosEpisode = FileOutputStream(episodeImagePath)
                podcastImage.compress(Bitmap.CompressFormat.JPEG, 30, fosPodcast)
                fosPodcast.flush()
                fosPodcast.close()
                episodeImage.compress(Bitmap.CompressFormat.JPEG, 30, fosEpisode)
                fosEpisode.flush()
                fosEpisode.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            // The podcast image uses the "podcasts_images" part name and the episode image uses
            // "content_podcasts_images", the same names the update builders use.
            bodyBuilder.addFormDataPart("podcasts_images", podcastImagePath.name, RequestBody.create(MultipartBody.FORM, podcastImagePath))
            bodyBuilder.addFormDataPart("content_podcasts_images", episodeImagePath.name, RequestBody.create(MultipartBody.FORM, episodeImagePath))
        }
        if (podcastName!!.isNotEmpty()) {
            bodyBuilder.addFormDataPart("podcasts_name", podcastName)
        }
        if (episodeName!!.isNotEmpty()) {
            bodyBuilder.addFormDataPart("episode_name", episodeName)
        }
        if (audioFilePath != null) {
            val file = File(audioFilePath)
            bodyBuilder.addFormDataPart("content_podcasts_audios", file.name, RequestBody.create(MultipartBody.FORM, file))
        }
        if (categoryId != null) {
            bodyBuilder.addFormDataPart("category_id", categoryId.toString())
        }

        // Every publish request sends status "1", regardless of the arguments.
        bodyBuilder.addFormDataPart("status", "1")

        if (podcastDescription!!.isNotEmpty()) {
            bodyBuilder.addFormDataPart("podcasts_description", podcastDescription)
        }
        if (episodeDescription!!.isNotEmpty()) {
            bodyBuilder.addFormDataPart("episode_description", episodeDescription)
        }

        return bodyBuilder.build()
    }

    /**
     * episodeName and episodeDescription must be non-null. An empty string leaves its part out.
     */
    fun preparePublishEpisode(audioFilePath: String?, podcastId: Int, episodeImage: Bitmap?, episodeName: String?, episodeDescription: String?, context: Context): RequestBody {
        val bodyBuilder = MultipartBody.Builder()
            .setType(MultipartBody.FORM)

        if (episodeImage != null) {
            val cw = ContextWrapper(context)
            val directory = cw.getDir("Images", Context.MODE_PRIVATE)
            val c = Calendar.getInstance()
            val sdf = SimpleDateFormat("yyyyMMddHHmm")
            val date = sdf.format(c.time)
            val imagePath = File(directory, "episode-$date.jpg")
            var fos: OutputStream? = null
            try {
                fos = FileOutputStream(imagePath)
                episodeImage.compress(Bitmap.CompressFormat.JPEG, 30, fos)
                fos.flush()
                fos.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            bodyBuilder.addFormDataPart("content_podcasts_images", imagePath.name, RequestBody.create(MultipartBody.FORM, imagePath))
        }

        if (episodeName!!.isNotEmpty()) {
            bodyBuilder.addFormDataPart("title", episodeName)
        }
        // A podcastId of zero or less leaves the podcasts_id part out.
        if (podcastId>0) {
            bodyBuilder.addFormDataPart("podcasts_id", podcastId.toString())
        }
        if (audioFilePath != null) {
            val file = File(audioFilePath)
            bodyBuilder.addFormDataPart("content_podcasts_audios", file.name, RequestBody.create(MultipartBody.FORM, file))
        }

        bodyBuilder.addFormDataPart("status", "1")

        if (episodeDescription!!.isNotEmpty()) {
            bodyBuilder.addFormDataPart("description", episodeDescription)
        }

        return bodyBuilder.build()
    }



    /**
     * Copies the content behind the Uri into the library, named by its display name.
     */
    fun  import (context : Context,data : Uri) : Unit {
        context.contentResolver.query(data, null, null, null, null)?.use { cursor ->

            // getting file name
            val nameIndex =
                cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)
            // Reads the display name from the first row of the query result.
            cursor.moveToFirst()
            val fileName = cursor.getString(nameIndex)

            val rootDir = getRootFile(context)
            // Taking File(...).name keeps only the last path segment. For example, "x/a.m4a"
            // becomes "a.m4a".
            val destFile = File(rootDir, File(fileName).name)
            // The canonical parent must equal the root, so the copy lands directly inside the
            // library. Otherwise the block returns without copying or notifying.
            if (destFile.canonicalFile.parentFile != rootDir.canonicalFile) return@use
            // createNewFile does nothing if the file already exists. FileOutputStream then
            // truncates it, so an import with the same name replaces the old file.
            destFile.createNewFile()
            // The name has already been read. The use block still closes the cursor when it ends.
            cursor.close()

            // open input stream for desired file
            val input = context.contentResolver.openInputStream(data)

            // create new stream for output
            val output = FileOutputStream(destFile.absolutePath)
            // When openInputStream returns null nothing is copied, yet the listeners are still
            // notified.
            input?.copyTo(output)
            raiseChangeUgcLibrary()
        }

    }
    /**
     * Callers implement this and add it to onChangeUgcLibraryList to hear about renames, deletes
     * and imports.
     */
    interface OnChangeUgcLibraryListener
    {
        fun onChange()
    }
}
