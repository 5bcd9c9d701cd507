/*
 * Builds an Instagram story share Intent from an image and a title. The image and title are
 * rendered into a screen-sized bitmap, saved as JPEG in app-private storage, read back and
 * rewritten to the external cache, then exposed through a FileProvider URI. Both files are named
 * image.jpeg, so each call overwrites the last. The caller must start the returned Intent.
 */
package com.mitero.roov.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.util.DisplayMetrics
import android.view.Display
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.FileProvider
import com.mitero.roov.R
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

object ShareInstagramUtil {

    fun shareToInstagramStory(
        activity: Activity,
        contentImageDrawable: BitmapDrawable,
        contentTitle: String?
    ) : Intent {

        val contentImage = createImage(activity, contentImageDrawable, contentTitle)

        val backImageUri = saveBitmapToInternalStorage(
            activity.applicationContext,
            contentImage
        )

        val imagePathDrawable = activity.applicationContext
            .externalCacheDir.toString()
        // The Uri holds a bare file path with no scheme, so its path can be opened directly.
        val fis = FileInputStream(backImageUri.path)
        val bm = BitmapFactory.decodeStream(fis)
        fis.close()

        val backImage = File(imagePathDrawable + "/" + "image.jpeg")

        // Any failure writing the cache copy, including a null decode result, is only printed and
        // the Intent is still built.
        try {
            val out = FileOutputStream(backImage)
            bm.compress(Bitmap.CompressFormat.PNG, 100, out)
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        // getUriForFile throws IllegalArgumentException unless this authority matches a provider
        // of the app whose paths cover the external cache directory.
        val backUri = FileProvider.getUriForFile(
            activity.applicationContext,
            "com.mitero.roov.fileprovider",
            backImage
        )

        val sendIntent = Intent().apply {
            action = "com.instagram.share.ADD_TO_STORY"
            // The read grant lets the receiving app open the content URI.
            flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            setDataAndType(backUri, "image/jpeg")
        }

        return sendIntent
    }

    private fun createImage(
        activity: Activity,
        imageDrawable: BitmapDrawable,
        tvText: String?
    ): Bitmap {
        val rlViewInstagramStory = RelativeLayout(activity.applicationContext)

        // Inflating against a throwaway RelativeLayout with attachToRoot false gives the root its
        // layout params without adding it to a parent.
        val view = LayoutInflater.from(activity.applicationContext)
            .inflate(R.layout.view_instagram_story, rlViewInstagramStory, false)

        val bitmap = imageDrawable.bitmap

        (view.findViewById(R.id.ivViewInstagramStory) as ImageView)
            .setImageBitmap(bitmap)

        val textView = view.findViewById(R.id.tvViewInstagramStory) as TextView
        textView.text = tvText

        val displayMetrics = DisplayMetrics()
        val windowService: WindowManager = activity.windowManager
        val d: Display = windowService.defaultDisplay
        d.getMetrics(displayMetrics)

        // The screen pixel sizes are passed as exact MeasureSpecs, so the view measures to the
        // screen size.
        view.measure(
            View.MeasureSpec.makeMeasureSpec(displayMetrics.widthPixels, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(displayMetrics.heightPixels, View.MeasureSpec.EXACTLY)
        )

        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels)
        view.buildDrawingCache()

        val measuredWidth = view.measuredWidth
        val measuredHeight = view.measuredHeight

        // The bitmap matches the screen size at four bytes per pixel, so a 1080 x 1920 screen
        // needs about 8.3 MB.
        val finalBitmap = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(finalBitmap)
        view.draw(canvas)

        return finalBitmap
    }

    /**
     * Writes full-quality JPEG into the private directory from getDir("images"), prints and
     * ignores write errors, and returns a Uri parsed from the absolute path.
     */
    private fun saveBitmapToInternalStorage(context: Context, bitmap: Bitmap): Uri {
        val cw = ContextWrapper(context)
        val directory = cw.getDir("images", Context.MODE_PRIVATE)

        val file = File(directory, "image.jpeg")

        try {
            val fos = FileOutputStream(file)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.close()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return Uri.parse(file.absolutePath)
    }
}
