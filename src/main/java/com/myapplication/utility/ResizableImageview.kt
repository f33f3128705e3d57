package com.myapplication.utility

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

/**
 * An image sticker: drag to move; while selected it shows a dashed border, a delete control at
 * the top-left corner and a resize handle at the bottom-right corner.
 */
class ResizableImageview(context: Context) : FrameLayout(context) {

    interface TouchEventListener {
        fun onDelete()
        fun onTouchDown(v: View)
        fun onTouchMove(v: View?)
        fun onTouchUp(v: View?)
        fun onScaleDown(alx: View?)
        fun onScaleMove(alx: View?)
        fun onScaleUp(alx: View?)
        fun getResBytes(context: Context?, str: String?): ByteArray
    }

    var listener: TouchEventListener? = null

    private val handle = (24 * resources.displayMetrics.density).toInt()
    private val stroke = (handle / 12).coerceAtLeast(1)
    private val image = ImageView(context)
    private val delete = ImageView(context)
    private val resize = ImageView(context)
    private val border = GradientDrawable().apply {
        setStroke(stroke, Color.GRAY, stroke * 3f, stroke * 2f)
    }
    private var startX = 0f
    private var startY = 0f
    private var startW = 0
    private var startH = 0

    init {
        image.scaleType = ImageView.ScaleType.FIT_CENTER
        val fill = ViewGroup.LayoutParams.MATCH_PARENT
        addView(image, FrameLayout.LayoutParams(fill, fill).apply {
            setMargins(handle / 2, handle / 2, handle / 2, handle / 2)
        })

        delete.setImageResource(android.R.drawable.ic_menu_close_clear_cancel)
        delete.background = handleDrawable()
        delete.setOnClickListener {
            (parent as? ViewGroup)?.removeView(this)
            listener?.onDelete()
        }
        addView(delete, FrameLayout.LayoutParams(handle, handle, Gravity.TOP or Gravity.START))

        resize.setImageDrawable(handleDrawable())
        resize.setOnTouchListener { _, e -> onResizeTouch(e) }
        addView(resize, FrameLayout.LayoutParams(handle, handle, Gravity.BOTTOM or Gravity.END))

        setBorderVisibility(false)
    }

    private fun handleDrawable() = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(Color.WHITE)
        setStroke(stroke, Color.DKGRAY)
    }

    fun setImageDrawable(drawable: Drawable?) {
        image.setImageDrawable(drawable)
    }

    fun setBorderVisibility(visible: Boolean) {
        image.background = if (visible) border else null
        val controls = if (visible) View.VISIBLE else View.INVISIBLE
        delete.visibility = controls
        resize.visibility = controls
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                parent?.requestDisallowInterceptTouchEvent(true)
                startX = event.rawX
                startY = event.rawY
                listener?.onTouchDown(this)
            }
            MotionEvent.ACTION_MOVE -> {
                translationX += event.rawX - startX
                translationY += event.rawY - startY
                startX = event.rawX
                startY = event.rawY
                listener?.onTouchMove(this)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> listener?.onTouchUp(this)
        }
        return true
    }

    /** Grows or shrinks from the top-left corner, keeping the aspect ratio, as the handle moves. */
    private fun onResizeTouch(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                parent?.requestDisallowInterceptTouchEvent(true)
                startX = event.rawX
                startY = event.rawY
                startW = layoutParams.width
                startH = layoutParams.height
                listener?.onScaleDown(this)
            }
            MotionEvent.ACTION_MOVE -> {
                if (startW > 0 && startH > 0) {
                    val factor = 1 + (event.rawX - startX + event.rawY - startY) / (startW + startH)
                    val min = handle * 2f / minOf(startW, startH)
                    val f = factor.coerceAtLeast(min)
                    layoutParams = layoutParams.apply {
                        width = (startW * f).toInt()
                        height = (startH * f).toInt()
                    }
                }
                listener?.onScaleMove(this)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> listener?.onScaleUp(this)
        }
        return true
    }
}
