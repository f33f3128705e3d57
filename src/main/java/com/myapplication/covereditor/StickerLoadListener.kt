package com.myapplication.covereditor

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.myapplication.utility.ResizableImageview
import kotlinx.android.synthetic.main.activity_cover_editor.*

/**
 * Glide runs this on its worker thread for submit(), so the view work is posted to the UI thread.
 */
class StickerLoadListener(private val activity: CoverEditorActivity) : RequestListener<Drawable> {

    override fun onLoadFailed(
        e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean
    ): Boolean = false

    override fun onResourceReady(
        resource: Drawable?, model: Any?, target: Target<Drawable>?,
        dataSource: DataSource?, isFirstResource: Boolean
    ): Boolean {
        activity.runOnUiThread {
            val editor = activity.rlEditor
            val side =
                listOf(editor.width, editor.height).filter { it > 0 }.minOrNull()?.div(2) ?: DEFAULT_SIDE
            val sticker = ResizableImageview(activity)
            sticker.listener = activity
            sticker.setImageDrawable(resource)
            editor.addView(sticker, side, side)
            sticker.translationX = ((editor.width - side) / 2f).coerceAtLeast(0f)
            sticker.translationY = ((editor.height - side) / 2f).coerceAtLeast(0f)
            activity.onTouchDown(sticker)
        }
        return false
    }

    private companion object {
        const val DEFAULT_SIDE = 300
    }
}
