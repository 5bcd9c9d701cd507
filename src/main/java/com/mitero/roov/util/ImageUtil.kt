/*
 * Wraps Glide calls that load a resource id, URL string or in-memory bitmap into an ImageView,
 * each with its own crop, rounding, circle or blur transform, and several showing ic_not_match
 * while loading or on failure. The object keeps no state. Every overload taking a nullable Context
 * unwraps it with !!, so a null Context throws before Glide runs. Also holds a dp-to-pixel helper,
 * a blocking URL fetch, a divider setup and the radio player icon ids.
 */
package com.mitero.roov.util

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.ImageView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.mitero.roov.R
import jp.wasabeef.glide.transformations.BlurTransformation
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

object ImageUtil {

    fun convertDpToPixel(dp: Int, context: Context): Int {
        val resources: Resources = context.resources
        val metrics = resources.displayMetrics
        // The factor densityDpi / 160 is truncated first: at 480 dpi 14 dp gives 42 px, at 420 dpi
        // the factor is 2 so 14 dp gives 28 px, and below 160 dpi the result is 0.
        return dp * (metrics.densityDpi / 160)
    }

    fun loadImage(context: Context, drawable: Int, imageView: ImageView) {
        Glide.with(context)
                .load(drawable)
                .apply(RequestOptions().centerCrop().dontAnimate().dontTransform())
                .into(imageView)
    }

    fun loadImage(context: Context?, drawable: String, imageView: ImageView) {
        Glide.with(context!!)
                .load(drawable)
                .apply(RequestOptions().centerCrop()
                        .dontAnimate()
                        .dontTransform()
                        .placeholder(R.drawable.ic_not_match)
                        .error(R.drawable.ic_not_match)
                )
                .into(imageView)
    }

    /**
     * Center-crops, then rounds all four corners with a 10 px radius and no margin.
     */
    fun loadImageFitCenter(context: Context?, drawable: String, imageView: ImageView) {
        Glide.with(context!!)
                .load(drawable)
                .apply(RequestOptions.bitmapTransform(MultiTransformation(CenterCrop(),
                        RoundedCornersTransformation(10, 0)))
                        .error(R.drawable.ic_not_match)
                        .fitCenter()
                        .placeholder(R.drawable.ic_not_match)
                )
                .into(imageView)
    }

    fun loadImage(context: Context?, bitmap: Bitmap, imageView: ImageView) {
        val outputStream = ByteArrayOutputStream()
        // Glide decodes these JPEG bytes at quality 20, so the view shows a lossy copy of the
        // input, not the bitmap itself.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 20, outputStream)
        val imageByteArray: ByteArray = outputStream.toByteArray()
        Glide.with(context!!)
                .asBitmap()
                .load(imageByteArray)
                .into(imageView)
    }

    fun loadRoundedImage(context: Context?, drawable: String, imageView: ImageView) {
        // Only an error drawable is set here, with no placeholder.
        val requestOptions = RequestOptions()
                .transforms(CenterCrop(), RoundedCorners(10))
                .error(R.drawable.ic_not_match)
        Glide.with(context!!)
                .load(drawable)
                .apply(requestOptions)
                .into(imageView)
    }

    fun loadRoundedTopImage(context: Context?, drawable: String, imageView: ImageView) {
        // The radius goes through convertDpToPixel so it follows screen density, and
        // CornerType.TOP rounds only the upper two corners.
        val dp = convertDpToPixel(14, context!!)
        Glide.with(context)
                .load(drawable)
                .apply(RequestOptions.bitmapTransform(MultiTransformation(CenterCrop(),
                        RoundedCornersTransformation(dp, 0, RoundedCornersTransformation.CornerType.TOP)))
                        .error(R.drawable.ic_not_match)
                        .placeholder(R.drawable.ic_not_match)
                )
                .into(imageView)
    }

    fun loadRoundedTopImage(context: Context?, drawable: Int, imageView: ImageView) {
        // Same pipeline as the String overload, for a drawable resource id.
        val dp = convertDpToPixel(14, context!!)
        Glide.with(context)
                .load(drawable)
                .apply(RequestOptions.bitmapTransform(MultiTransformation(CenterCrop(),
                        RoundedCornersTransformation(dp, 0, RoundedCornersTransformation.CornerType.TOP)))
                        .error(R.drawable.ic_not_match)
                        .placeholder(R.drawable.ic_not_match)
                )
                .into(imageView)
    }

    fun loadCircleImage(context: Context, drawable: String?, imageView: ImageView) {
        val requestOptions = RequestOptions
                .circleCropTransform()
                .circleCrop()
                .placeholder(R.drawable.ic_not_match)
                .error(R.drawable.ic_not_match)

        Glide.with(context)
                .load(drawable)
                .apply(requestOptions)
                .into(imageView)
    }

    /**
     * The decoded Bitmap goes to the caller's SimpleTarget instead of a view.
     */
    fun loadImageAsBitmap(context: Context?, url: String, simpleTarget: SimpleTarget<Bitmap?>) {
        Glide.with(context!!)
                .asBitmap()
                .load(url)
                .into(simpleTarget)
    }

    fun blurImageView(context: Context, drawable: Int, imageView: ImageView) {
        Glide.with(context)
                .load(drawable)
                .apply(RequestOptions.bitmapTransform(BlurTransformation(25)))
                .into(imageView)
    }

    /**
     * Runs on the calling thread and blocks until the image arrives; any IOException yields null,
     * and BitmapFactory also returns null for undecodable data.
     */
    fun getBitmapFromUrl(imageUrl: String): Bitmap? {
        try {
            val url = URL(imageUrl)
            val connection = url.openConnection() as HttpURLConnection
            connection.doInput = true
            connection.connect()
            val input = connection.inputStream
            return BitmapFactory.decodeStream(input)
        } catch (e: IOException) {
            return null
        }
    }

    fun performLinearDivider(context: Context, recyclerView: RecyclerView) {
        // Each call adds another decoration, so calling it twice on one list stacks the dividers.
        val dividerItemDecoration = DividerItemDecoration(
                recyclerView.context,
                DividerItemDecoration.VERTICAL
        )

        dividerItemDecoration.setDrawable(context.resources.getDrawable(R.drawable.shape_divider_primary_blue))
        recyclerView.addItemDecoration(dividerItemDecoration)
    }

    fun getRadioPlayerIconPlay(): Int {
        return R.drawable.ic_play_line
    }

    fun getRadioPlayerIconStop(): Int {
        return R.drawable.ic_stop_line
    }
}
