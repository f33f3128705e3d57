package com.myapplication.covereditor

import android.graphics.Typeface
import android.view.View

import com.myapplication.MyApplication
import com.myapplication.network.CommonMethods
import com.myapplication.utility.AutofitTextRel
import com.priverex.story.maker.pro.utility.FontListingAdapter

import kotlinx.android.synthetic.main.activity_cover_editor.*

class TypefaceClickListener(private val activity: CoverEditorActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        // When fonts are missing this starts their download and clicks again once they are saved.
        if (!activity.isAllFontsAvailable()) return

        val fonts = CommonMethods.getFontsName_2()
        activity.colorSlider.visibility = View.GONE
        activity.rvFontPreview.visibility = View.VISIBLE
        activity.rvFontPreview.adapter = FontListingAdapter(activity, fonts).apply {
            setOnClick(object : FontListingAdapter.OnFrameClicked {
                override fun onClick(position: Int) {
                    (activity.tempFocusedView as? AutofitTextRel)?.setTypeface(
                        Typeface.createFromFile(MyApplication.fontPath + "/" + fonts[position])
                    )
                }
            })
        }
    }
}
