/*
 * Dispatches Flutter method-channel calls to the auth SDK and to Main from a single onMethodCall.
 * selriVio_init is the only branch that sets SDK info, page settings, the auth UI that
 * configureAuthUi builds from a pageConfig JSON string, and the click listener. Replies reach
 * Flutter in three ways: directly on the call's Result, through a listener or callback that keeps
 * that Result until the SDK answers, or, for login tokens, through NativeBridgePlugin's event sink
 * posted on mainHandler. The OAID branch chooses its id call from the manufacturer and from a
 * system property read by reflection.
 */
package app.selrivio

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.View
import androidx.core.content.ContextCompat
import cn.shuzilm.auth.SelriVioMain
import cn.shuzilm.auth.SelriVioUIConfig
import cn.shuzilm.core.Main
import com.zhoubianderen.zbapp.R
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.json.JSONObject

/**
 * Routes Flutter method calls to the auth SDK; every branch fetches the SDK through
 * SelriVioMain.getInstance(context).
 */
object SelriVioHandler {

    /**
     * Main-looper handler shared with LoginTokenListener, which posts its event sink calls here so
     * they run on the main thread whatever thread the SDK calls back on.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Build.MANUFACTURER is matched ignoring case, so any capitalization of the checked name
     * counts.
     */
    private fun isHonorDevice(): Boolean {
        return Build.MANUFACTURER.equals("honor", ignoreCase = true)
    }

    private fun isHuaweiDevice(): Boolean {
        return Build.MANUFACTURER.equals("huawei", ignoreCase = true)
    }

    /**
     * Any other manufacturer returns false at once, without the reflection lookup.
     */
    private fun isNewHonorDevice(): Boolean {
        if (!Build.MANUFACTURER.equals("honor", ignoreCase = true)) {
            return false
        }
        // An Honor device without an EMUI version property counts as new
        return try {
            // SystemProperties is a hidden platform class, so it is reached by reflection; its
            // static get(String) is invoked with the Class object as receiver, which a static call
            // ignores.
            val systemProperties = Class.forName("android.os.SystemProperties")
            val get = systemProperties.getDeclaredMethod("get", String::class.java)
            // A null or non-String result becomes null through as?, and isNullOrEmpty treats that
            // like an empty property.
            val emui = get.invoke(systemProperties, "ro.build.version.emui") as? String
            emui.isNullOrEmpty()
        } catch (e: Exception) {
            Log.e("SelriVioHandler", "isNewHonorDevice", e)
            // A reflection failure reports the device as not new, which sends selriVio_getOAID
            // down the getHMSOpenAnmsID path for it.
            false
        }
    }

    /**
     * Called by the SDK for clicks on the auth page once selriVio_init has registered it; each
     * click is logged with its id and raw value.
     */
    private fun handleUiClick(id: String, context: Context, value: String) {
        Log.e("SelriVioHandler", "setUIClickListener: $id, $value")
        if (id == "700002") {
            JSONObject(value).optBoolean("isChecked", false)
        }
    }

    private fun replyQueryId(result: MethodChannel.Result, queryId: String) {
        result.success(queryId)
    }

    private fun replyHmsOaid(result: MethodChannel.Result, hmsOaid: String) {
        result.success(hmsOaid)
    }

    private fun replyOaid(result: MethodChannel.Result, oaid: String) {
        result.success(oaid)
    }

    /**
     * Missing pageConfig keys fall back to org.json defaults: optInt gives 0 and optBoolean gives
     * false, so an absent showLogo, showSwitchAcc or showSlogan hides that element. For example
     * {"showLogo":true} yields setLogoHidden(false). Colour strings go through Color.parseColor,
     * which throws IllegalArgumentException on a malformed value such as "333333" with no leading
     * hash.
     */
    private fun configureAuthUi(
        context: Context,
        main: SelriVioMain,
        packageName: String,
        configJson: String,
    ) {
        val pageConfig = JSONObject(configJson)
        // The logo and background are passed as resource names, and the button backgrounds are
        // loaded from R.drawable. All privacy alert sizes, margins and colours are fixed here and
        // do not come from pageConfig. Both agreement entries carry the package name from zipid as
        // a query parameter.
        val config = SelriVioUIConfig.Builder()
            .setStatusBarHidden(false)
            .setStatusBarUIFlag(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
            .setStatusBarColor(Color.TRANSPARENT)
            .setLightColor(false)
            .setNavHidden(true)
            .setLogoHidden(pageConfig.optBoolean("showLogo").not())
            .setLogoImgPath("ic_launcher")
            .setLogoOffsetY(pageConfig.optInt("logoYOffset"))
            .setLogoHeight(pageConfig.optInt("logoHeight"))
            .setLogoWidth(pageConfig.optInt("logoWidth"))
            .setPageBackgroundPath("auth_bg")
            .setLogBtnText(pageConfig.optString("loginBtnText", "快速登录"))
            .setLogBtnTextColor(Color.parseColor(pageConfig.optString("loginBtnTextColor", "#333333")))
            .setLogBtnTextSizeDp(pageConfig.optInt("loginBtnTextSize"))
            .setLogBtnBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.auth_btn))
            .setLogBtnOffsetY(pageConfig.optInt("loginBtnYOffset"))
            .setLogBtnHeight(pageConfig.optInt("loginBtnHeight"))
            .setLogBtnWidth(pageConfig.optInt("loginBtnWidth"))
            .setSwitchAccHidden(pageConfig.optBoolean("showSwitchAcc").not())
            .setSwitchAccText(pageConfig.optString("switchAccText", "其他手机号登录"))
            .setSwitchAccTextColor(Color.parseColor(pageConfig.optString("switchAccTextColor", "#333333")))
            .setSwitchAccTextSizeDp(pageConfig.optInt("switchAccTextSize"))
            .setSwitchOffsetY(pageConfig.optInt("switchAccYOffset"))
            .setSloganHidden(pageConfig.optBoolean("showSlogan").not())
            .setSloganTextColor(Color.parseColor(pageConfig.optString("sloganTextColor", "#333333")))
            .setSloganTextSizeDp(pageConfig.optInt("sloganTextSize"))
            .setSloganOffsetY(pageConfig.optInt("sloganYOffset"))
            .setNumberColor(Color.parseColor(pageConfig.optString("numberTextColor", "#333333")))
            .setNumberSizeDp(pageConfig.optInt("numberTextSize"))
            .setNumFieldOffsetY(pageConfig.optInt("numberYOffset"))
            .setPrivacyBefore(pageConfig.optString("privacyBefore", "我已阅读并同意"))
            .setPrivacyOperatorColor(Color.parseColor(pageConfig.optString("operatorColor", "#333333")))
            .setAppPrivacyOne("用户协议", "https://v1.app.example/index/doc/user?pack=$packageName")
            .setPrivacyOneColor(Color.parseColor(pageConfig.optString("privacyOneColor", "#333333")))
            .setAppPrivacyTwo("隐私政策", "https://v1.app.example/index/doc/private?pack=$packageName")
            .setPrivacyTwoColor(Color.parseColor(pageConfig.optString("privacyTwoColor", "#333333")))
            .setLogBtnToastHidden(true)
            .setPrivacyAlertIsNeedShow(true)
            .setPrivacyAlertIsNeedAutoLogin(true)
            .setPrivacyAlertWidth(310)
            .setPrivacyAlertHeight(200)
            .setPrivacyAlertCornerRadiusArray(intArrayOf(20, 20, 20, 20))
            .setPrivacyAlertMaskIsNeedShow(true)
            .setPrivacyAlertAlignment(Gravity.CENTER)
            .setPrivacyAlertContentHorizontalMargin(20)
            .setPrivacyAlertContentVerticalMargin(10)
            .setPrivacyAlertContentAlignment(Gravity.CENTER)
            .setPrivacyAlertCloseImgWidth(16)
            .setPrivacyAlertCloseImgHeight(16)
            .setPrivacyAlertContentBaseColor(Color.parseColor("#333333"))
            .setPrivacyAlertContentColor(Color.parseColor("#8752F2"))
            .setPrivacyAlertBtnWidth(180)
            .setPrivacyAlertBtnHeigth(44)
            .setPrivacyAlertBtnTextColor(Color.WHITE)
            .setPrivacyAlertBtnBackgroundImgDrawable(ContextCompat.getDrawable(context, R.drawable.alert_btn))
            .create()
        // Applied to the instance that selriVio_init has already given its SDK info.
        main.setAuthUIConfig(config)
    }

    fun onMethodCall(context: Context, call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {

            "selriVio_init" -> {
                // Absent string arguments become empty strings, except pageConfig, which stays
                // nullable and is forced with !! when the UI is configured, so it must be sent
                // along with a non-blank apikey.
                val apiKey = call.argument<String>("apikey") ?: ""
                val sdkInfo = call.argument<String>("sdkInfo") ?: ""
                val packageName = call.argument<String>("zipid") ?: ""
                val pageConfig = call.argument<String>("pageConfig")
                // A blank apikey returns before getInstance, so none of the SDK setup below
                // happens.
                if (apiKey.isBlank()) return
                val main = SelriVioMain.getInstance(context)
                main.setSDKInfo(apiKey, sdkInfo)
                main.setAuthPageUseDayLight(false)
                main.setConfig("pkglist", "1")
                main.keepAuthPageLandscapeFullSreen(true)
                SelriVioHandler.configureAuthUi(context, main, packageName, pageConfig!!)
                main.setUIClickListener { id, ctx, value ->
                    handleUiClick(id, ctx, value)
                }
            }

            "selriVio_getCurrentCarrierName" -> {
                val main = SelriVioMain.getInstance(context)
                result.success(main.getCurrentCarrierName())
            }

            "selriVio_checkAuthSupport" -> {
                val main = SelriVioMain.getInstance(context)
                // The listener holds this call's Result and must be set before checkEnvAvailable
                // so the SDK callback has somewhere to reply; Flutter has to tell success from
                // failure by the response content.
                main.setAuthListener(AuthSupportListener(result))
                main.checkEnvAvailable(SelriVioMain.SERVICE_TYPE_LOGIN)
            }

            "selriVio_getLoginToken" -> {
                val main = SelriVioMain.getInstance(context)
                // No Result reaches LoginTokenListener; the token or failure text arrives on
                // NativeBridgePlugin's event sink, so Flutter listens there instead of awaiting
                // this call.
                main.getLoginToken(5000, LoginTokenListener())
            }

            "selriVio_getSmsToken" -> {
                val main = SelriVioMain.getInstance(context)
                // Unlike the login token, the SMS token comes back as the reply to this call,
                // through SmsTokenListener.
                main.getSmsAuthToken(2000, null, SmsTokenListener(result))
            }

            "selriVio_accelerateLoginPage" -> {
                val main = SelriVioMain.getInstance(context)
                main.accelerateLoginPage(5000, PreLoginListener())
            }

            "selriVio_quitLoginPage" -> {
                val main = SelriVioMain.getInstance(context)
                main.quitLoginPage()
            }

            "selriVio_clearPreInfo" -> {
                val main = SelriVioMain.getInstance(context)
                main.clearPreInfo()
            }

            "selriVio_setProtocolChecked" -> {
                val main = SelriVioMain.getInstance(context)
                // The whole argument must be a bare Boolean rather than a map; null or any other
                // type makes the cast throw.
                main.setProtocolChecked(call.arguments as Boolean)
            }

            "selriVio_getQueryID" -> {
                val channel = "share"
                val userId = call.argument<String>("userId")
                // The channel name is fixed, and userId is passed on as given, null if the
                // argument is missing; the reply comes from the callback, possibly after
                // onMethodCall has returned.
                Main.getQueryID(context, channel, userId, true) { queryId ->
                    SelriVioHandler.replyQueryId(result, queryId)
                }
            }

            "selriVio_getOAID" -> {
                // Huawei and older Honor devices use the HMS variant
                if (SelriVioHandler.isHuaweiDevice() || (SelriVioHandler.isHonorDevice() && !SelriVioHandler.isNewHonorDevice())) {
                    // Trace: a match in isHuaweiDevice, or an isHonorDevice match with a non-empty
                    // EMUI property or a failed lookup, takes getHMSOpenAnmsID; an isHonorDevice
                    // match with an empty or missing property, and every other manufacturer, takes
                    // getOpenAnmsID.
                    Main.getHMSOpenAnmsID(context) { hmsOaid ->
                        SelriVioHandler.replyHmsOaid(result, hmsOaid)
                    }
                } else {
                    Main.getOpenAnmsID(context) { oaid ->
                        SelriVioHandler.replyOaid(result, oaid)
                    }
                }
            }
        }
    }
}
