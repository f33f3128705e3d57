package com.myapplication.covereditor

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.google.gson.Gson
import com.myapplication.MyApplication
import com.myapplication.cart.CartActivity
import com.myapplication.cart.CartPojo
import com.myapplication.common.MyPreference
import com.myapplication.companymodellisting.Datum
import com.myapplication.login.LoginRegisterNewActivity
import com.myapplication.network.CommonMethods
import kotlinx.android.synthetic.main.activity_cover_editor.*
import java.io.File
import java.io.FileOutputStream

/**
 * Saves the design alone and the design under the model image (the preview) as two PNGs, adds
 * them to the cart, then opens the cart (or login first).
 */
class ProceedClickListener(
    private val activity: CoverEditorActivity,
    private val datum: Datum
) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.unSelectAllSticker()
        val dir = File(MyApplication.getTempDir())
        val design = saveViews(File.createTempFile("design_", ".png", dir), activity.rlEditor)
        val preview =
            saveViews(File.createTempFile("preview_", ".png", dir), activity.rlEditor, activity.ivCover)

        val cart = ArrayList<CartPojo>()
        CommonMethods.cartArr?.let { cart.addAll(it) }
        cart.add(CartPojo().apply {
            modelName = datum.modalName ?: ""
            url = design.absolutePath
            url2 = preview.absolutePath
        })
        MyPreference.writeSharedPreferences("KEY_CART_ITEMS", Gson().toJson(cart))

        if (MyPreference.getAppPrefBool("IS_LOGGED_IN", false)) {
            activity.startActivity(Intent(activity, CartActivity::class.java))
        } else {
            activity.startActivityForResult(
                Intent(activity, LoginRegisterNewActivity::class.java),
                LoginRegisterNewActivity.REQ_CODE_GOTO_CART
            )
        }
    }

    /** Draws the views, each at its offset from the first, onto a bitmap the first one's size. */
    private fun saveViews(file: File, vararg views: View): File {
        val base = views[0]
        val bitmap = Bitmap.createBitmap(
            base.width.coerceAtLeast(1), base.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        for (view in views) {
            canvas.save()
            canvas.translate((view.left - base.left).toFloat(), (view.top - base.top).toFloat())
            view.draw(canvas)
            canvas.restore()
        }
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        bitmap.recycle()
        return file
    }
}
