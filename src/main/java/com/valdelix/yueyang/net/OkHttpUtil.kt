/*
 * get and post build requests that carry the stored user token, and send reads the body twice:
 * first as BaseResp to check code 200, then as the caller's class. The WeChat calls skip the token
 * and the envelope and go through sendWx, which checks errcode and hands back the raw body. Every
 * outcome reaches the callback through onMain. A failure code is one of: -1 for a network error,
 * -2 for an unreadable body, the HTTP status, or the server's own code.
 */
package com.valdelix.yueyang.net

import android.os.Handler
import android.os.Looper
import com.alibaba.fastjson.JSONObject
import com.valdelix.yueyang.net.response.BaseResp
import com.valdelix.yueyang.util.JsonUtil
import com.valdelix.yueyang.util.LogUtil
import com.valdelix.yueyang.util.PreferenceUtil
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * HTTP calls of the app. Every callback runs on the main thread.
 *
 * The app's own endpoints answer {"code":200,"msg":"...","data":...}; any other code is a failure.
 * POST parameters go form-encoded, and the token the web pages hand over is sent as header "token".
 */
class OkHttpUtil private constructor() {

    private val tag = javaClass.simpleName

    /**
     * One client serves all calls. A call stalled past 15 seconds on connect or read fails through
     * onFailure with code -1.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .build()

    companion object {
        // Compared with BaseResp.code from the body, not with the HTTP status.
        const val SUCCESS_CODE = 200
        private const val WX_APP_ID = "YOUR_WX_APP_ID"
        private const val WX_APP_SECRET = "YOUR_WX_APP_SECRET"
        private val instance = OkHttpUtil()

        fun getInstance() = instance
    }

    interface RespCallBack<T> {
        fun onSuccess(resp: T)
        fun onFail(code: Int, msg: String)
    }

    /**
     * For answers that are not in the app's envelope: onSuccess gets the body text.
     */
    interface RespCallBackNormal {
        fun onSuccess(resp: String)
        fun onFail(code: Int, msg: String)
    }

    fun <T> get(url: String, clazz: Class<T>, callBack: RespCallBack<T>) {
        send(appRequest(url).build(), clazz, callBack)
    }

    fun <T> post(url: String, params: HashMap<String, String>, clazz: Class<T>, callBack: RespCallBack<T>) {
        val body = FormBody.Builder()
        // Each map entry becomes one form field; a HashMap gives no fixed field order.
        params.forEach { (key, value) -> body.add(key, value) }
        send(appRequest(url).post(body.build()).build(), clazz, callBack)
    }

    /**
     * Exchanges the code of a WeChat sign-in for access_token and openid.
     */
    fun getWxAccessToken(code: String, callBack: RespCallBackNormal) {
        // addQueryParameter percent-encodes each value, so a code with reserved characters still
        // reaches WeChat intact.
        val url = "https://api.weixin.qq.com/sns/oauth2/access_token".toHttpUrl().newBuilder()
            .addQueryParameter("appid", WX_APP_ID)
            .addQueryParameter("secret", WX_APP_SECRET)
            .addQueryParameter("code", code)
            .addQueryParameter("grant_type", "authorization_code")
            .build()
        sendWx(Request.Builder().url(url).build(), callBack)
    }

    fun getWxUserInfo(accessToken: String, openid: String, callBack: RespCallBackNormal) {
        val url = "https://api.weixin.qq.com/sns/userinfo".toHttpUrl().newBuilder()
            .addQueryParameter("access_token", accessToken)
            .addQueryParameter("openid", openid)
            .build()
        sendWx(Request.Builder().url(url).build(), callBack)
    }

    private fun appRequest(url: String): Request.Builder {
        val builder = Request.Builder().url(url)
        // With no stored token the default is empty, and the request goes without a "token"
        // header.
        val token = PreferenceUtil.getInstance().getString("user_token", "")
        if (token.isNotEmpty()) {
            builder.header("token", token)
        }
        return builder
    }

    private fun <T> send(request: Request, clazz: Class<T>, callBack: RespCallBack<T>) {
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LogUtil.e(tag, "${request.url} failed", e)
                onMain { callBack.onFail(-1, e.toString()) }
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    // use closes the response once the text is read. A null body throws at !! and
                    // ends in the catch with -2. The body is read before the status check, so
                    // error pages are logged too.
                    val body = response.use { it.body!!.string() }
                    LogUtil.i(tag, "${request.url} -> ${response.code} $body")
                    if (!response.isSuccessful) {
                        // A non-2xx answer passes on its status and reason phrase, e.g.
                        // onFail(404, "Not Found").
                        onMain { callBack.onFail(response.code, response.message) }
                        return
                    }
                    // Example: {"code":401,"msg":"expired"} gives onFail(401, "expired"), while
                    // {"code":200,...} passes on and the whole body is parsed again as clazz. So
                    // clazz has to mirror the full envelope, with its own data field.
                    val base = JsonUtil.fromJson(body, BaseResp::class.java)
                    if (base.code != SUCCESS_CODE) {
                        onMain { callBack.onFail(base.code, base.msg ?: "") }
                        return
                    }
                    val resp = JsonUtil.fromJson(body, clazz)
                    onMain { callBack.onSuccess(resp) }
                } catch (e: Exception) {
                    LogUtil.e(tag, "${request.url} unreadable", e)
                    // Any exception in reading or parsing lands here. The callbacks themselves run
                    // later on the main thread, so their exceptions don't.
                    onMain { callBack.onFail(-2, e.toString()) }
                }
            }
        })
    }

    /**
     * WeChat answers HTTP 200 with {"errcode":..,"errmsg":..} on an error.
     */
    private fun sendWx(request: Request, callBack: RespCallBackNormal) {
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                onMain { callBack.onFail(-1, e.toString()) }
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    val body = response.use { it.body!!.string() }
                    if (!response.isSuccessful) {
                        onMain { callBack.onFail(response.code, response.message) }
                        return
                    }
                    val json = JsonUtil.fromJson(body, JSONObject::class.java)
                    // getIntValue gives 0 when errcode is absent, so a normal WeChat answer, which
                    // has no errcode, counts as success.
                    val errCode = json.getIntValue("errcode")
                    if (errCode != 0) {
                        onMain { callBack.onFail(errCode, json.getString("errmsg") ?: "") }
                    } else {
                        // The raw text goes on for the caller to parse.
                        onMain { callBack.onSuccess(body) }
                    }
                } catch (e: Exception) {
                    onMain { callBack.onFail(-2, e.toString()) }
                }
            }
        })
    }

    private fun onMain(action: () -> Unit) {
        // Posts even when already on the main thread, so a callback never runs inside the call
        // that sent the request.
        Handler(Looper.getMainLooper()).post(action)
    }
}
