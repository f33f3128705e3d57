package com.myapplication.utility

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

class AutofitTextRel(context: Context) : RelativeLayout(context) {

    var touchEventListener: TouchEventListener? = null

    private val tv = TextView(context)
    private val ivDelete = ImageView(context)
    private val border = GradientDrawable()
    private var gravityCode = "C"
    private var shadowProg = 0
    private var lastX = 0f
    private var lastY = 0f

    var shadowColor = Color.BLACK
        private set

    var text: String?
        get() = tv.text.toString()
        set(value) {
            tv.text = value
        }

    var textColor: Int
        get() = tv.currentTextColor
        set(value) = tv.setTextColor(value)

    init {
        val margin = dp(12)
        tv.textSize = 28f
        tv.setPadding(dp(6), dp(4), dp(6), dp(4))
        tv.setTextColor(Color.BLACK)
        tv.background = border
        text = "Start Typing "
        setTextGravity(gravityCode)
        addView(tv, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            setMargins(margin, margin, margin, margin)
        })

        ivDelete.setImageResource(android.R.drawable.ic_delete)
        ivDelete.setOnClickListener {
            (parent as? ViewGroup)?.removeView(this)
            touchEventListener?.onDelete()
        }
        addView(ivDelete, LayoutParams(dp(24), dp(24)))
        setBorderVisibility(false)
    }

    private fun dp(value: Int) = (value * resources.displayMetrics.density).toInt()

    fun getTextGravity(): String = gravityCode

    fun setTextGravity(code: String) {
        gravityCode = code
        tv.gravity = when (code) {
            "L" -> Gravity.START
            "R" -> Gravity.END
            else -> Gravity.CENTER_HORIZONTAL
        }
    }

    fun setTextShadowColor(color: Int) {
        shadowColor = color
        applyShadow()
    }

    fun setTextShadowProg(prog: Int) {
        shadowProg = prog
        applyShadow()
    }

    private fun applyShadow() =
        tv.setShadowLayer(shadowProg.toFloat(), shadowProg / 4f, shadowProg / 4f, shadowColor)

    fun setTypeface(typeface: Typeface?) {
        tv.typeface = typeface
    }

    fun setBorderVisibility(visible: Boolean) {
        // The stroke is only recoloured so the text keeps its padding and size.
        border.setStroke(dp(1), if (visible) Color.DKGRAY else Color.TRANSPARENT, dp(4).toFloat(), dp(3).toFloat())
        ivDelete.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.rawX
                lastY = event.rawY
                touchEventListener?.onTouchDown(this)
            }
            MotionEvent.ACTION_MOVE -> {
                translationX += event.rawX - lastX
                translationY += event.rawY - lastY
                lastX = event.rawX
                lastY = event.rawY
                touchEventListener?.onTouchMove(this)
            }
            MotionEvent.ACTION_UP -> touchEventListener?.onTouchUp(this)
        }
        return true
    }

    interface TouchEventListener {
        fun onDelete()
        fun onEdit(et: View?, iv: Uri?)
        fun onTouchDown(v: View)
        fun onTouchMove(v: View?)
        fun onTouchUp(v: View?)
        fun onDoubleTap()
        fun onRotateDown(v: View?)
        fun onRotateMove(v: View?)
        fun onRotateUp(v: View?)
        fun onCenterX(v: View?)
        fun onCenterY(v: View?)
        fun onCenterXY(v: View?)
        fun onOtherXY(v: View?)
    }
}
