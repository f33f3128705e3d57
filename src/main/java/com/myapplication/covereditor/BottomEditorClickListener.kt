package com.myapplication.covereditor

import android.view.View

/** Makes the text tools panel clickable so its taps are consumed and never reach the editor. */
object BottomEditorClickListener : View.OnClickListener {

    override fun onClick(v: View?) {
    }
}
