/*
 * Runs a cover editor: it loads the chosen model's name and cover image, lets the user crop a
 * photo into the cover area, place stickers and edit text layers, and sends back presses through a
 * discard prompt. onCreate wires the toolbar buttons, then initAllStickerComponant sets up the
 * text tools and setStickerView fills the sticker grid. Touch callbacks from text and image layers
 * record the touched view in tempFocusedView, and the text, alignment, color and shadow controls
 * all act on that view by casting it to AutofitTextRel. Cropping and the cart login return through
 * onActivityResult, and isAllFontsAvailable downloads any missing font files behind a progress
 * dialog.
 */
package com.myapplication.covereditor

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.children
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.myapplication.MyApplication
import com.myapplication.R
import com.myapplication.cart.CartActivity
import com.myapplication.cart.StickerListingAdapter
import com.myapplication.cart.StickerPojoAdapter
import com.myapplication.common.MyPreference
import com.myapplication.common.imagescale.MultiTouchListener
import com.myapplication.companymodellisting.Datum
import com.myapplication.login.LoginRegisterNewActivity
import com.myapplication.network.CommonMethods
import com.myapplication.utility.AutofitTextRel
import com.myapplication.utility.ResizableImageview
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView
import com.thin.downloadmanager.DefaultRetryPolicy
import com.thin.downloadmanager.DownloadRequest
import com.thin.downloadmanager.DownloadStatusListenerV1
import com.thin.downloadmanager.ThinDownloadManager

import kotlinx.android.synthetic.main.activity_cover_editor.*

import java.io.File

import kotlin.math.roundToInt

/**
 * Serves as the touch listener for both AutofitTextRel text layers and ResizableImageview image
 * layers; only onTouchDown, onDelete and onEdit have bodies, the other callbacks are empty.
 */
class CoverEditorActivity : AppCompatActivity(), AutofitTextRel.TouchEventListener,
        ResizableImageview.TouchEventListener {

    /**
     * The last layer that reported a touch down. The text editor tools and the color slider cast
     * it to AutofitTextRel, and unSelectAllSticker hides borders without clearing it.
     */
    var tempFocusedView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cover_editor)

        // The model chosen before this screen; its name, cover image and width/height ratio drive
        // the editor.
        val datum = CommonMethods.getDatumPojo()

        tvModelName.text = datum.modalName
        // Loaded as a Bitmap into a custom target so the result can be set straight on ivCover.
        Glide
            .with(this)
            .asBitmap()
            .load(datum.nModalImage)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    ivCover.setImageBitmap(resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) {

                }

            })

        ivAddImage.setOnClickListener {
            openChooseImage(datum)
        }

        // Opening the sticker panel first clears any selection and hides the text tools.
        ivAddSticker.setOnClickListener {
            unSelectAllSticker()
            showHideTextEditorTools(false)
            cardStickers.visibility = View.VISIBLE
        }

        ivAddText.setOnClickListener(AddTextClickListener(this))

        // Tapping the empty photo area also opens the chooser, until a cropped photo replaces this
        // listener in onActivityResult.
        collageView.setOnClickListener { openChooseImage(datum) }

        btnProceed.setOnClickListener(ProceedClickListener(this, datum))

        ivBack.setOnClickListener { onBackPressed() }

        initAllStickerComponant()

        setStickerView()
    }

    /**
     * Asks for write-storage permission through Dexter and, only when every requested permission
     * is granted, opens the cropper locked to the model's aspect ratio. Both sides are multiplied
     * by 100 and rounded because the cropper takes integers, so width 2.5 and height 5 give
     * 250:500. When a rationale is due, the request simply continues to the system prompt.
     */
    private fun openChooseImage(datum: Datum) {
        Dexter.withActivity(this)
            .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    if (report?.areAllPermissionsGranted()!!) {
                        CropImage.activity()
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .setAspectRatio(
                                (datum.width!!.toFloat() * 100).roundToInt(),
                                (datum.height!!.toFloat() * 100).roundToInt()
                            )
                            .start(this@CoverEditorActivity)
                    } else {
                        Toast.makeText(this@CoverEditorActivity, "Please Allow Permission", Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>?,
                    token: PermissionToken?
                ) {
                    token?.continuePermissionRequest()
                }

            }).check()
    }

    /**
     * Builds the sticker catalog from CommonMethods.getStickerData: mSticker holds one entry per
     * category with its image, name and id, and mStickerHashMap maps each category id to that
     * category's sticker images, an empty list when stickers is null. A repeated id keeps only the
     * last category's list. The frame click listener gets the map, the back listener gets the
     * category list, and the adapter starts with the categories.
     */
    fun setStickerView() {

        val mStickerPojo = ArrayList<StickerPojoMain>()
        mStickerPojo.addAll(CommonMethods.getStickerData(this))

        val mSticker = ArrayList<StickerPojoAdapter>()

        val mStickerHashMap = HashMap<Int, ArrayList<StickerPojoAdapter>>()

        for (pojo in mStickerPojo) {

            mSticker.add(StickerPojoAdapter(pojo.nImage, pojo.name, pojo.id))

            val mSubItems = ArrayList<StickerPojoAdapter>()

            for (sPojo in pojo.stickers ?: ArrayList()) {
                mSubItems.add(StickerPojoAdapter(sPojo.nImage))
            }

            mStickerHashMap[pojo.id] = mSubItems
        }

        // Two rows that scroll sideways.
        rvSticker.layoutManager = GridLayoutManager(this, 2, RecyclerView.HORIZONTAL, false)
        // flag is a Boolean passed by value, so the listeners and replaceAllItems each get true at
        // the moment they are built.
        var flag = true
        val mStickerAdp = StickerListingAdapter(this).apply {
            setOnClick(StickerFrameClickListener(this@CoverEditorActivity, flag, this, mStickerHashMap))
        }

        stickerBack.setOnClickListener(
            StickerBackClickListener(
                this@CoverEditorActivity,
                flag,
                mStickerAdp,
                mSticker
            )
        )

        mStickerAdp.replaceAllItems(mSticker, flag)

        rvSticker.adapter = mStickerAdp

        stickerClose.setOnClickListener {
            cardStickers.visibility = View.GONE
        }
    }

    /**
     * Fetches a sticker image with no target view, so the loaded image is handled only through
     * StickerLoadListener.
     */
    fun loadMainSticker(urlSticker: String) {
        Glide.with(this)
            .load(urlSticker)
            .listener(StickerLoadListener(this))
            .submit()
    }

    /*Activity results*/

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {

            val result = CropImage.getActivityResult(data)
            if (resultCode == Activity.RESULT_OK) {
                // The cropped photo's URI is kept in selectedUri before being shown.
                selectedUri = result.uri

                // From here on the photo view gets a MultiTouchListener, and its click listener is
                // cleared below so a tap no longer reopens the chooser.
                collageView.setOnTouchListener(MultiTouchListener())

                Glide.with(this)
                    .load(selectedUri)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(collageView)

                collageView.setOnClickListener(null)
                ivAddPhoto.visibility = View.GONE
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == LoginRegisterNewActivity.REQ_CODE_GOTO_CART) {
            if (data?.getStringExtra("MESSAGE").toString() == "SUCCESS" && MyPreference.getAppPrefBool(
                    keyName = "IS_LOGGED_IN",
                    defValue = false
                )
            ) {
                startActivity(Intent(this, CartActivity::class.java))
            }
        }


        // Called for every request code, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, data)
    }

    /*Sticker Text editor*/

    var selectedUri: Uri? = null

    /**
     * Deleting a layer closes the text tools.
     */
    override fun onDelete() {
        showHideTextEditorTools(false)
    }

    override fun onEdit(et: View?, iv: Uri?) {
        Log.e("EditorLog","onEdit");
    }

    /**
     * Clears every border first, then shows the border only on the touched layer; text layers also
     * open the text tools, image layers do not.
     */
    override fun onTouchDown(v: View) {
        tempFocusedView = v
        unSelectAllSticker()
        if (v is AutofitTextRel) {
            v.setBorderVisibility(true)
            showHideTextEditorTools(true)
        } else if (v is ResizableImageview) {
            v.setBorderVisibility(true)
        }
    }

    override fun onTouchMove(v: View?) {
    }

    override fun onTouchUp(v: View?) {
    }

    override fun onDoubleTap() {
    }

    override fun onScaleUp(alx: View?) {
    }

    override fun onScaleDown(alx: View?) {
    }

    override fun onScaleMove(alx: View?) {
    }

    override fun onRotateDown(v: View?) {
    }

    override fun onRotateMove(v: View?) {
    }

    override fun onRotateUp(v: View?) {
    }

    override fun onCenterX(v: View?) {
    }

    override fun onCenterY(v: View?) {
    }

    override fun onCenterXY(v: View?) {
    }

    override fun onOtherXY(v: View?) {
    }

    /**
     * Hides the border of each text and image layer directly under rlEditor, skipping any other
     * child, then closes the text tools.
     */
    internal fun unSelectAllSticker() {
        for (v in rlEditor.children) {
            if (v is AutofitTextRel) {
                v.setBorderVisibility(false)
            } else if (v is ResizableImageview) {
                v.setBorderVisibility(false)
            }
        }

        showHideTextEditorTools(false)
    }

    /**
     * Showing copies the focused layer's text into etText with the cursor at the end, sets the
     * alignment icon from its gravity (R right, L left, anything else centre), hides the color
     * slider and font list and animates the panel in; it needs tempFocusedView to be an
     * AutofitTextRel. Hiding removes the panel and its click listener.
     */
    internal fun showHideTextEditorTools(isShow: Boolean) {
        if (isShow) {
            etText.setText("${(tempFocusedView as AutofitTextRel).text}")
            etText.setSelection(etText.length())

            if ((tempFocusedView as AutofitTextRel).getTextGravity() == "R") {
                imgAlignment.setImageResource(R.drawable.ic_blue_right)
            } else if ((tempFocusedView as AutofitTextRel).getTextGravity() == "L") {
                imgAlignment.setImageResource(R.drawable.ic_blue_left)
            } else {
                imgAlignment.setImageResource(R.drawable.ic_blue_center)
            }

            bottomEditor.visibility = View.VISIBLE
            colorSlider.visibility = View.GONE
            rvFontPreview.visibility = View.GONE

            YoYo.with(Techniques.Landing).duration(500).playOn(bottomEditor)

            bottomEditor.setOnClickListener(BottomEditorClickListener)

        } else {
            bottomEditor.visibility = View.GONE

            bottomEditor.setOnClickListener(null)
        }
    }

    /**
     * Returns true when each font name from getFontsName_2 exists as a file in the font folder,
     * checked by the part after the last slash (a/b.ttf checks b.ttf; a name with no slash is used
     * whole). Otherwise it queues downloads of the missing ones, shows a non-cancelable progress
     * dialog and returns false at once while they run in the background.
     */
    internal fun isAllFontsAvailable() : Boolean {
        val fontDirectory = File(MyApplication.fontPath)
        // Created so the download destinations have a folder to land in.
        if (!fontDirectory.exists()) {
            fontDirectory.mkdirs()
        }

        val fontNames = CommonMethods.getFontsName_2()

        val missingFontList = ArrayList<String>()

        for (fontname in fontNames) {
            if (!File(MyApplication.fontPath + "/" + fontname.substring(fontname.lastIndexOf('/') + 1)).exists())
            {
                missingFontList.add(fontname)
            }
        }

        if (missingFontList.size > 0) {
            //download required fonts
            val fontSize = missingFontList.size
            // Counts finished downloads; the completion callback increments it.
            var fontDownloaded = 0


            val downloadManager = ThinDownloadManager()

            val customDialog = Dialog(this@CoverEditorActivity)

            customDialog.setCancelable(false)
            customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            customDialog.setContentView(R.layout.custom_progress_dialog)

            customDialog.findViewById<TextView>(R.id.tvTitle).text =
                "Downloading required files.."

            customDialog.findViewById<Button>(R.id.btnCancel).setOnClickListener(
                CancelDownloadClickListener(downloadManager,customDialog))

            val window = customDialog.window
            if (window != null) {
                val displayMetrics = DisplayMetrics()
                @Suppress("DEPRECATION")
                (window.windowManager).defaultDisplay.getMetrics(displayMetrics)

                val width = displayMetrics.widthPixels

                val layoutParams = WindowManager.LayoutParams()
                layoutParams.copyFrom(window.attributes)
                // The dialog takes 90% of the screen width, e.g. 972 px on a 1080 px screen.
                layoutParams.width = (width * 0.9f).toInt()
                window.attributes = layoutParams
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            }

            customDialog.show()

            for (fontname in missingFontList) {
                // The remote path keeps the full font name, while the local file below uses only
                // its last segment, matching the existence check above.
                val startUri =
                    Uri.parse("http://assets.example/LOGO_DATA/Logo_Font/$fontname")

                val endUri = Uri.parse(
                    MyApplication.fontPath + "/" + fontname.substring(
                        fontname.lastIndexOf(
                            '/'
                        ) + 1
                    )
                )
                downloadManager.add(
                    DownloadRequest(startUri)
                        .setRetryPolicy(DefaultRetryPolicy())
                        .setDestinationURI(endUri)
                        .setPriority(DownloadRequest.Priority.NORMAL)
                        .setStatusListener(object : DownloadStatusListenerV1 {
                            override fun onDownloadComplete(downloadRequest: DownloadRequest?) {
                                // Once the count reaches the number of missing fonts, the manager
                                // is released, the dialog closed and the typeface tool clicked
                                // again; before that the bar shows whole percent, e.g. 1 of 4
                                // gives 25.
                                fontDownloaded++
                                if (fontDownloaded == fontSize) {
                                    downloadManager.release()
                                    customDialog.dismiss()
                                    imgTypeface.performClick()
                                } else {
                                    customDialog.findViewById<ProgressBar>(R.id.progressbar).progress =
                                        fontDownloaded * 100 / fontSize
                                }
                            }

                            // A failed download stops the others and closes the dialog; the fonts
                            // still missing are fetched again on the next tap.
                            override fun onDownloadFailed(
                                downloadRequest: DownloadRequest?,
                                errorCode: Int,
                                errorMessage: String?
                            ) {
                                downloadManager.release()
                                customDialog.dismiss()
                                Toast.makeText(this@CoverEditorActivity, "Could not download fonts, please try again", Toast.LENGTH_LONG).show()
                            }

                            override fun onProgress(
                                downloadRequest: DownloadRequest?,
                                totalBytes: Long,
                                downloadedBytes: Long,
                                progress: Int
                            ) {

                            }

                        })
                )
            }

            return false
        }

        return true
    }

    private fun initAllStickerComponant() {

        // Touches on the bare editor area deselect every layer.
        rlEditor.setOnTouchListener(outSideTouchListner)

        etText.isFocusableInTouchMode = true

        etText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // Text equal to the placeholder alone is not copied into the layer; any other text has
            // every placeholder occurrence removed first, so Start Typing Hi becomes Hi. With no
            // focused layer nothing happens.
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                if (p0?.toString() != "Start Typing ") {
                    tempFocusedView?.let {
                        (it as AutofitTextRel).text = p0?.toString()?.replace("Start Typing ", "")
                    }
                }
            }

        })

        // Cycles the focused layer's gravity R to L to C and back to R, showing the icon of the
        // new value; any value other than R or L is treated as centre.
        imgAlignment.setOnClickListener {

            colorSlider.visibility = View.GONE
            rvFontPreview.visibility = View.GONE
            if(tempFocusedView != null) {

                if ((tempFocusedView as AutofitTextRel).getTextGravity() == "R") {
                    imgAlignment.setImageResource(R.drawable.ic_blue_left)
                    (tempFocusedView as AutofitTextRel).setTextGravity ( "L")
                } else if ((tempFocusedView as AutofitTextRel).getTextGravity() == "L") {
                    imgAlignment.setImageResource(R.drawable.ic_blue_center)
                    (tempFocusedView as AutofitTextRel).setTextGravity ( "C")
                } else {
                    imgAlignment.setImageResource(R.drawable.ic_blue_right)
                    (tempFocusedView as AutofitTextRel).setTextGravity ( "R")
                }
            }
        }

        imgTypeface.setOnClickListener (TypefaceClickListener(this))

        imgEdit.setOnClickListener(EditClickListener(this))

        // Chooses what the slider colors: true for the text color, false for the shadow; the color
        // and shadow buttons set it.
        var isTextSelected = true

        imgShadow.setOnClickListener {
            isTextSelected  = false
            colorSlider.visibility = View.VISIBLE
            // The slider starts at the layer's current shadow color, and imgColor below starts it
            // at the text color.
            colorSlider.setColor((tempFocusedView as AutofitTextRel).shadowColor)
        }

        imgColor.setOnClickListener {
            isTextSelected  = true
            colorSlider.visibility = View.VISIBLE
            colorSlider.setColor((tempFocusedView as AutofitTextRel).textColor)
        }

        // Done closes selection, slider, font list and the text tools together.
        ivDoneTextEditing.setOnClickListener {
            unSelectAllSticker()
            colorSlider.visibility = View.GONE
            rvFontPreview.visibility = View.GONE
            showHideTextEditorTools(false)
        }

        // The cast sits inside try, so a null or non-text focus only prints a stack trace. Picking
        // a shadow color also sets shadow strength to 10 each time.
        colorSlider.setOnColorChangeListener { position, alpha, color ->

            try {
                (tempFocusedView as AutofitTextRel).let {

                    if (isTextSelected) {
                        it.textColor = color
                    } else {
                        it.setTextShadowColor(color)
                        it.setTextShadowProg(10)
                    }

                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * With the sticker panel open, back is passed to the panel's back button; otherwise a confirm
     * dialog appears and only Discard runs the default back handling.
     */
    override fun onBackPressed() {
        if(cardStickers.visibility == View.VISIBLE){
            stickerBack.performClick()
        }else{

            AlertDialog.Builder(this)
                .setMessage("Discard Editing ?")
                .setPositiveButton("Discard") { p0, p1 ->
                    super.onBackPressed()
                }.setNegativeButton("No", null)
                .show()
        }
    }

    /**
     * Returns false so this listener does not consume the touch.
     */
    private val outSideTouchListner = View.OnTouchListener { p0, p1 ->
        if (p1.action == MotionEvent.ACTION_DOWN) {
            unSelectAllSticker()
        }
        false
    }

    override fun getResBytes(context: Context?, str: String?): ByteArray {
        return ByteArray(10)
    }

}
