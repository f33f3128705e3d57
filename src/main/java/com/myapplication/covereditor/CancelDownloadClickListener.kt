package com.myapplication.covereditor

import android.app.Dialog
import android.view.View

import com.thin.downloadmanager.ThinDownloadManager

class CancelDownloadClickListener(
    private val manager: ThinDownloadManager,
    private val dialog: Dialog
) : View.OnClickListener {

    override fun onClick(v: View?) {
        manager.release()
        dialog.dismiss()
    }
}
