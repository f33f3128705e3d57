/*
 * Gathers app-wide helpers in one companion object so callers use them without an instance. The
 * network key, secret and domain come from native code and need that library loaded before first
 * use. The connectivity, date and keyboard helpers wrap Android system services. The invoice, cart
 * and Datum helpers read strings that MyPreference holds under fixed keys, and the last two turn
 * JSON into objects with Gson. Sticker data is parsed from an asset on every call, while font
 * names are built once into a shared field and returned by reference.
 */
package com.myapplication.network

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.myapplication.cart.CartPojo
import com.myapplication.common.MyPreference
import com.myapplication.companymodellisting.Datum
import com.myapplication.covereditor.StickerPojoMain
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

class CommonMethods {
    /**
     * Companion members are reached through CommonMethods itself, so fontsName below is one list
     * shared by the whole process.
     */
    companion object {

        // Implemented in the native library.
        val domain: String external get


        /**
         * Declared external, so its body lives in the native library; calling it before that
         * library is loaded throws UnsatisfiedLinkError. HttpClientController passes the result,
         * with getSecret, to its interceptor.
         */
        external fun getKey(): String


        /**
         * Also native, and read together with getKey when the shared OkHttp client is built, so
         * both must be loadable at that moment.
         */
        external fun getSecret(): String


        /**
         * Shared, mutable list that getFontsName_2 fills on first use. Clearing it makes the next
         * call refill it.
         */
        var fontsName: ArrayList<String> = ArrayList()


        /**
         * True only when the system reports a default active network; it does not check that the
         * network can reach a server, so requests may still fail.
         */
        fun isNetworkAvailable(context: Context): Boolean {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            return connectivityManager.activeNetworkInfo != null
        }


        /**
         * A new SimpleDateFormat is made on each call because that class is not thread-safe and
         * must not be shared. Locale.ENGLISH keeps month names and digits the same whatever the
         * device locale. The default pattern gives a two-digit day, a two-digit month and a
         * four-digit year joined by hyphens.
         */
        fun getCurrentDate(pattern: String = "dd-MM-yyyy"): String {
            val mDateFormat = SimpleDateFormat(pattern, Locale.ENGLISH)
            return mDateFormat.format(Calendar.getInstance(Locale.ENGLISH).time)
        }


        /**
         * Closes the keyboard serving the view's window; if the view is not attached, its token is
         * null and nothing is hidden. Flag 0 sets neither HIDE_IMPLICIT_ONLY nor HIDE_NOT_ALWAYS,
         * so the keyboard is hidden however it was opened.
         */
        fun hideKeyboard(context: Context, view: View) {
            val imm: InputMethodManager =
                context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0)
        }


        /**
         * showSoftInput acts only on the view the input method is serving, so the view should
         * already hold focus. Flag 0 asks for an ordinary, non-forced show.
         */
        fun openKeyboard(context: Context, view: View) {
            val imm: InputMethodManager =
                context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(view, 0)
        }


        /**
         * Joins the stored KEY_NUMBER string, a literal O as separator, and the current epoch
         * milliseconds. With a stored 123 and a clock of 5000, the id is 123O5000. Two calls in
         * the same millisecond yield the same id.
         */
        fun getInvoiceId(): String {
            return "${MyPreference.getAppPrefString("KEY_NUMBER")}O${System.currentTimeMillis()}"
        }


        /**
         * Re-reads and re-parses KEY_CART_ITEMS on every access, with nothing cached. Gson returns
         * null for missing or empty text, and the checks below also turn an empty list into null.
         * Callers therefore get null for any empty cart and never an empty list.
         */
        val cartArr: List<CartPojo>? get() {
            // The anonymous TypeToken subclass keeps the generic element type that erasure would
            // drop, so Gson builds CartPojo elements rather than maps.
            val cartListType: Type = object : TypeToken<List<CartPojo?>?>() {}.type
            val cartList: List<CartPojo>? = Gson().fromJson(
                MyPreference.getAppPrefString("KEY_CART_ITEMS"), cartListType
            )

            return if (cartList == null) {
                null
            } else {
                if (cartList.isEmpty()) {
                    null
                } else cartList
            }
        }


        /**
         * Parses KEY_DATUM on each call and falls back to a default-constructed Datum, so callers
         * never receive null even when nothing is stored.
         */
        fun getDatumPojo(): Datum {
            val datumType: Type = object : TypeToken<Datum?>() {}.type
            val datum: Datum? = Gson().fromJson(
                MyPreference.getAppPrefString("KEY_DATUM"), datumType
            )

            return datum ?: Datum()
        }


        /**
         * Parses the text from CommonMethodsJava.readFileFromAsset on every call, then returns a
         * reversed copy so the last category in the file comes first.
         */
        fun getStickerData(cntx: Context): List<StickerPojoMain> {
            val stickerListType: Type = object : TypeToken<List<StickerPojoMain?>?>() {}.type
            val stickerMainCat: List<StickerPojoMain> =
                Gson().fromJson(CommonMethodsJava.readFileFromAsset(cntx), stickerListType)
            return stickerMainCat.reversed()
        }


        /**
         * Adds 158 file names to fontsName only while it is empty, and returns that same list
         * rather than a copy. Any caller that adds, removes or reorders entries changes what every
         * later caller sees. If anything lands in fontsName before the first call, none of these
         * names is added.
         */
        fun getFontsName_2(): ArrayList<String> {


            if (fontsName.isEmpty()) {
                // Entries keep this order, so an index into the returned list maps to the same
                // name on every call.
                fontsName.add("000 ObelixPro TB.ttf")
                fontsName.add("AddLGBitmap09.TTF")
                fontsName.add("airstrikeacad.ttf")
                fontsName.add("Akula.ttf")
                fontsName.add("AmaticSC-Bold.ttf")
                fontsName.add("AmaticSC-Regular.ttf")
                fontsName.add("arialbd.ttf")
                fontsName.add("Baloo-Regular.ttf")
                fontsName.add("Barkentina.ttf")
                fontsName.add("Bazaronite.ttf")
                fontsName.add("Bentham-Regular.ttf")
                fontsName.add("berylium bd.ttf")
                fontsName.add("berylium bd it.ttf")
                fontsName.add("berylium rg.ttf")
                fontsName.add("berylium rg it.ttf")
                fontsName.add("BlackJack.ttf")
                fontsName.add("BLKCHCRY.TTF")
                fontsName.add("BoyzRGrossNF.ttf")
                fontsName.add("BoyzRGrossShadowNF.ttf")
                fontsName.add("Bradley Gratis.ttf")
                fontsName.add("BRLNSB.TTF")
                fontsName.add("Bubble3D.ttf")
                fontsName.add("BudmoJiggler-Regular.ttf")
                fontsName.add("BudmoJigglish-Regular.ttf")
                fontsName.add("carbon bl.ttf")
                fontsName.add("carbon phyber.ttf")
                fontsName.add("Caveat-Bold.ttf")
                fontsName.add("Caveat-Regular.ttf")
                fontsName.add("cenobyte.ttf")
                fontsName.add("ChromeBlack-Normal.ttf")
                fontsName.add("Cinzel-Bold.ttf")
                fontsName.add("CinzelDecorative-Bold.ttf")
                fontsName.add("collegiateHeavyOutline Medium.ttf")
                fontsName.add("comic andy.ttf")
                fontsName.add("Constance.ttf")
                fontsName.add("Cookie.ttf")
                fontsName.add("CormorantSC-Bold.ttf")
                fontsName.add("CormorantSC-Regular.ttf")
                fontsName.add("Cuprum-Bold.ttf")
                fontsName.add("Cuprum-BoldItalic.ttf")
                fontsName.add("DancingScript-Bold.ttf")
                fontsName.add("DancingScript-Regular.ttf")
                fontsName.add("deftone stylus.ttf")
                fontsName.add("DENNE-SKETCHY.ttf")
                fontsName.add("DiavloBold-Regular.ttf")
                fontsName.add("Dosis-ExtraBold.ttf")
                fontsName.add("dotty.ttf")
                fontsName.add("entsani.ttf")
                fontsName.add("Eutemia.ttf")
                fontsName.add("Exo-BlackItalic.ttf")
                fontsName.add("Exo-Bold.ttf")
                fontsName.add("Exo-ExtraBold.ttf")
                fontsName.add("FasterOne-Regular.ttf")
                fontsName.add("FertigoPro-Regular.ttf")
                fontsName.add("Fontograd.ttf")
                fontsName.add("foo.ttf")
                fontsName.add("FrederickatheGreat-Regular.ttf")
                fontsName.add("Futura LT Bold Oblique.ttf")
                fontsName.add("GameCube.ttf")
                fontsName.add("giant tigers.ttf")
                fontsName.add("Godfather.ttf")
                fontsName.add("GoodDogPlain.ttf")
                fontsName.add("GOODDP__.TTF")
                fontsName.add("good times rg.ttf")
                fontsName.add("GrandHotel-Regular.ttf")
                fontsName.add("GRAPHIK.TTF")
                fontsName.add("HOMOARAK.TTF")
                fontsName.add("Imaki-Bold.ttf")
                fontsName.add("ImperatorBronzeSmallCaps.ttf")
                fontsName.add("James Almacen.ttf")
                fontsName.add("KaushanScript-Regular.ttf")
                fontsName.add("Lato-Black.ttf")
                fontsName.add("LEIXO DEMO.ttf")
                fontsName.add("libel-suit-rg.ttf")
                fontsName.add("LobsterTwo-Bold.ttf")
                fontsName.add("LobsterTwo-BoldItalic.ttf")
                fontsName.add("LobsterTwo-Italic.ttf")
                fontsName.add("LobsterTwo-Regular.ttf")
                fontsName.add("Mael.ttf")
                fontsName.add("Mali-Bold.ttf")
                fontsName.add("Mali-BoldItalic.ttf")
                fontsName.add("Mali-Italic.ttf")
                fontsName.add("Mali-Regular.ttf")
                fontsName.add("MarcellusSC-Regular.ttf")
                fontsName.add("MavenPro-Bold.ttf")
                fontsName.add("metal lord.ttf")
                fontsName.add("MetalMacabre.ttf")
                fontsName.add("Mexcellent3D-Regular.ttf")
                fontsName.add("mexcellent rg.ttf")
                fontsName.add("minya nouvelle bd.ttf")
                fontsName.add("minya nouvelle bd it.ttf")
                fontsName.add("minya nouvelle it.ttf")
                fontsName.add("minya nouvelle rg.ttf")
                fontsName.add("Monoton.ttf")
                fontsName.add("Montserrat-Bold.ttf")
                fontsName.add("Montserrat-Regular.ttf")
                fontsName.add("MontserratSubrayada-Bold.ttf")
                fontsName.add("MontserratSubrayada-Regular.ttf")
                fontsName.add("njnaruto.ttf")
                fontsName.add("Nosifer-Regular.ttf")
                fontsName.add("olivier.ttf")
                fontsName.add("OmbudsmanStencil.ttf")
                fontsName.add("Orbitron-Bold.ttf")
                fontsName.add("Orbitron-Regular.ttf")
                fontsName.add("PenguinAttack.ttf")
                fontsName.add("PetitFormalScript-Regular.ttf")
                fontsName.add("Philosopher-Bold.ttf")
                fontsName.add("Philosopher-Regular.ttf")
                fontsName.add("planet benson 2.ttf")
                fontsName.add("PoiretOne-Regular.ttf")
                fontsName.add("Poppins-Bold.ttf")
                fontsName.add("Poppins-Regular.ttf")
                fontsName.add("PressStart2P-Regular.ttf")
                fontsName.add("pricedown bl.ttf")
                fontsName.add("Qarmic sans Abridged.ttf")
                fontsName.add("Quikhand.ttf")
                fontsName.add("Ribeye Marrow.ttf")
                fontsName.add("Roboto-Bold.ttf")
                fontsName.add("RobotoCondensed-Bold.ttf")
                fontsName.add("RobotoSlab-Bold.ttf")
                fontsName.add("Rufina-Bold.ttf")
                fontsName.add("RunyTunesRevisitedNF.ttf")
                fontsName.add("sandoval.ttf")
                fontsName.add("sandoval speed.ttf")
                fontsName.add("Sansation-Bold.ttf")
                fontsName.add("Satisfy-Regular.ttf")
                fontsName.add("Scada-Bold.ttf")
                fontsName.add("Scada-BoldItalic.ttf")
                fontsName.add("Scada-Italic.ttf")
                fontsName.add("Scada-Regular.ttf")
                fontsName.add("Share-Bold.ttf")
                fontsName.add("Share-BoldItalic.ttf")
                fontsName.add("Share-Italic.ttf")
                fontsName.add("Share-Regular.ttf")
                fontsName.add("Shatterboxx.ttf")
                fontsName.add("SHOWG.TTF")
                fontsName.add("Signika-Bold.ttf")
                fontsName.add("Snickles.ttf")
                fontsName.add("SpaceMono-Bold.ttf")
                fontsName.add("SpaceMono-BoldItalic.ttf")
                fontsName.add("SpaceMono-Italic.ttf")
                fontsName.add("SpaceMono-Regular.ttf")
                fontsName.add("SpecialElite-Regular.ttf")
                fontsName.add("stentiga.ttf")
                fontsName.add("TitilliumWeb-Black.ttf")
                fontsName.add("TitilliumWeb-ExtraLight.ttf")
                fontsName.add("TitilliumWeb-SemiBold.ttf")
                fontsName.add("Trochut-Bold.ttf")
                fontsName.add("Trochut-Italic.ttf")
                fontsName.add("Trochut-Regular.ttf")
                fontsName.add("Ubuntu-Bold.ttf")
                fontsName.add("Ubuntu-Medium.ttf")
                fontsName.add("VanillaPersonalRegular.ttf")
                fontsName.add("vinque.ttf")
                fontsName.add("warcraft.ttf")
                fontsName.add("Whatnot.ttf")
                fontsName.add("ZillaSlabHighlight-Bold.ttf")
                fontsName.add("ZillaSlabHighlight-Regular.ttf")
            }
            return fontsName
        }


    }
}
