package com.myapplication.covereditor

import android.view.View
import android.widget.RelativeLayout

import com.myapplication.utility.AutofitTextRel

import kotlinx.android.synthetic.main.activity_cover_editor.*

class AddTextClickListener(private val activity: CoverEditorActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        val sticker = AutofitTextRel(activity)
        sticker.touchEventListener = activity
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        activity.rlEditor.addView(sticker, params)
        // Selects the new sticker and opens the text tools the same way a touch does.
        activity.onTouchDown(sticker)
    }
}
