package com.myapplication.covereditor

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

import kotlinx.android.synthetic.main.activity_cover_editor.*

class EditClickListener(private val activity: CoverEditorActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.etText.requestFocus()
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(activity.etText, InputMethodManager.SHOW_IMPLICIT)
    }
}
