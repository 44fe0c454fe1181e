/*
 * Wraps the app's server API as one shared client. Construction configures the HTTP helper with
 * the base URL, Gson and string converters, logging and a header interceptor. Each instance method
 * then fetches the DDIServerApi proxy and returns its Observable, with the work on the io
 * scheduler and results on the Android main thread. Login state lives in the preferences reached
 * through spfHelper, and the interceptor reads the stored mobile number and token on every
 * request, so saving them after login or blanking them with clearLoginInfo changes the headers of
 * later calls. Password flows first request a Base64 public key from the server, RSA-encrypt the
 * passwords with it in the companion helpers, and only then send the real request. Callers obtain
 * the client through Instance, which builds it at most once.
 */
package com.renrorex.dingding.model

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Base64

import com.renrorex.dingding.BuildConfig
import com.renrorex.dingding.ui.activity.oldlogin.DDOldLoginActivity
import com.telvovan.appmonitor.monitor.network.NetworkInterceptor
import com.telvovan.base.architecture.data.IHttpHelper
import com.telvovan.base.architecture.data.WDDataManager
import com.telvovan.libcore.model.AppOrderFeedbackLogParam
import com.telvovan.libcore.model.AttachBean
import com.telvovan.libcore.model.AttachmentQueryParam
import com.telvovan.libcore.model.AttachmentUrlSaveParam
import com.telvovan.libcore.model.AttentionListBean
import com.telvovan.libcore.model.AuthStatusBean
import com.telvovan.libcore.model.BannerListBean
import com.telvovan.libcore.model.CaseIdBean
import com.telvovan.libcore.model.CollectCarParam
import com.telvovan.libcore.model.CommonPageParam
import com.telvovan.libcore.model.CompeteQueryParam
import com.telvovan.libcore.model.DDAttachmentConfigBean
import com.telvovan.libcore.model.DDAttachmentConfigParam
import com.telvovan.libcore.model.DDFeedbackModel
import com.telvovan.libcore.model.DDGpsListBean
import com.telvovan.libcore.model.DDGpsLocationBean
import com.telvovan.libcore.model.DDGpsPlateBean
import com.telvovan.libcore.model.DDGpsPositionBean
import com.telvovan.libcore.model.DDGpsQueryParam
import com.telvovan.libcore.model.DDMsgListBean
import com.telvovan.libcore.model.DDOpenCarFlagParam
import com.telvovan.libcore.model.DDRealInfoBean
import com.telvovan.libcore.model.DDTeamMemberBean
import com.telvovan.libcore.model.HomeCarBean
import com.telvovan.libcore.model.IntelligenceCaseDetailVO
import com.telvovan.libcore.model.IntelligenceRes
import com.telvovan.libcore.model.KeyAddressBean
import com.telvovan.libcore.model.KeyOrderListBean
import com.telvovan.libcore.model.KeyOrderReturnParam
import com.telvovan.libcore.model.MatchByPlateNumParam
import com.telvovan.libcore.model.MemberAuthParam
import com.telvovan.libcore.model.MemberDetailBean
import com.telvovan.libcore.model.MemberInfoBean
import com.telvovan.libcore.model.MemberTeamParam
import com.telvovan.libcore.model.MsgListParam
import com.telvovan.libcore.model.OSSTokenBean
import com.telvovan.libcore.model.OrderCompeteListVO
import com.telvovan.libcore.model.OrderListParam
import com.telvovan.libcore.model.OrderLogBean
import com.telvovan.libcore.model.OrderNumberBean
import com.telvovan.libcore.model.OrderPlatListBean
import com.telvovan.libcore.model.OrderSeekClientVO
import com.telvovan.libcore.model.OrderSeekGpsParam
import com.telvovan.libcore.model.SeekAreaQueryParam
import com.telvovan.libcore.model.SeekFailParam
import com.telvovan.libcore.model.SeekOrderBean
import com.telvovan.libcore.model.SeekOrderDetail
import com.telvovan.libcore.model.SeekOrderParam
import com.telvovan.libcore.model.SeekUploadPicParam
import com.telvovan.libcore.model.SubmitCollectParam
import com.telvovan.libcore.model.TitleListBean
import com.telvovan.libcore.net.NetSecurity
import com.telvovan.libcore.net.StringConverterFactory
import com.telvovan.libcore.net.base.DataResponse
import com.telvovan.libcore.net.base.LoginResBean
import com.telvovan.libcore.upload.UploadImgsHelper
import com.telvovan.libcore.util.StaticParams

import java.io.File
import java.security.KeyFactory
import java.security.spec.X509EncodedKeySpec

import javax.crypto.Cipher

import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.converter.gson.GsonConverterFactory

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Extends WDDataManager, which supplies the mHttpHelper and spfHelper used throughout; all network
 * setup happens in init, so every method relies on the constructor having finished.
 */
class DDDataManager(context: Context) : WDDataManager(context) {
    /**
     * Device-Mac header value in the form "tag=<tag>;sign=<sign>". It is computed once in init and
     * reused by both the interceptor and getHeaderMap for the life of the instance.
     */
    private var tagAndSign = ""

    /**
     * Order matters here: the config object is fully filled, including the interceptor that closes
     * over tagAndSign, before initConfig hands it to mHttpHelper.
     */
    init {
        val config = IHttpHelper.NetConfig()
        config.configBaseURL(BuildConfig.BASE_URL)
        config.configConverterFactory(GsonConverterFactory.create(), StringConverterFactory.create())
        config.configLogEnable(true)
        // The first getInstace call with this context comes before any token value is read; its
        // result is not kept, and each later line asks for the instance again.
        NetSecurity.getInstace(context)
        // encodeAccessTokenBefore runs before accessTokenTag and accessTokenSign are read on the
        // next line, so the header is built from the values present after that call.
        NetSecurity.getInstace(context).encodeAccessTokenBefore()
        // Built once. If NetSecurity later holds a different tag or sign, requests keep sending
        // the string captured here, because the shared instance is not rebuilt.
        tagAndSign = "tag=" + NetSecurity.getInstace(context).accessTokenTag + ";sign=" + NetSecurity.getInstace(context).accessTokenSign;
        // The header interceptor and NetworkInterceptor are passed together in this order; what
        // NetworkInterceptor does with each request is decided by its own code.
        config.configInterceptors(createHeaderInterceptor(context), NetworkInterceptor())
        // Applies the finished config; every getApi call in the methods below depends on this
        // having run.
        mHttpHelper.initConfig(config)
    }

    /**
     * Returns an OkHttp interceptor that copies each outgoing request and adds a fixed set of
     * headers plus the optional identity and token headers. It then forwards the copy with
     * chain.proceed.
     */
    private fun createHeaderInterceptor(context: Context): Interceptor {
        return Interceptor { chain ->
            val builder = chain.request().newBuilder()
                    .addHeader("accept", "application/json")
                    .addHeader("Device", "0")
                    .addHeader("Device-ID", android.os.Build.MODEL)
            // Looks up the shared instance at request time, not at construction time, so the
            // lambda reads preferences through whatever Instance returns. The mobile header is
            // left out when the stored value is empty or missing, for example right after
            // clearLoginInfo.
            if (!TextUtils.isEmpty(Instance(context).spfHelper.getString(DDSpfKey.MOBILE, ""))) {
                builder.addHeader("Keys-Identity", Instance(context).spfHelper.getString(DDSpfKey.MOBILE, ""))
            }
            // DeviceVersion is read from StaticParams on each request, while Device-Mac uses the
            // string fixed in init.
            builder.addHeader("DeviceVersion", StaticParams.versionName)
                    .addHeader("Device-Mac", tagAndSign)
                    .addHeader("Channel", "8")

            // The token header is sent only once a non-empty value has been saved under
            // DDSpfKey.AUTH, so calls made before login, such as getSmsCode or sendPublicKey, go
            // out without it.
            if (!TextUtils.isEmpty(Instance(context).spfHelper.getString(DDSpfKey.AUTH, ""))) {
                builder.addHeader("token", Instance(context).spfHelper.getString(DDSpfKey.AUTH, ""))
            }
            // The rebuilt request replaces the original, and the response from the rest of the
            // chain is returned unchanged.
            chain.proceed(builder.build())
        }
    }

    /**
     * Builds the same header set as the interceptor for code that needs the values as a map. Each
     * call returns a new HashMap, so callers may change it without affecting other callers.
     */
    fun getHeaderMap(): Map<String, String> {
        val headers = HashMap<String, String>()
        headers.put("accept", "application/json")
        headers.put("Device", "0")
        headers.put("Device-ID", android.os.Build.MODEL)
        // Reads the phone number and, further down, the token through this instance's spfHelper
        // under the literal keys "user_info_phone_num" and "user_info_auth". An empty or missing
        // value drops that header, as in the interceptor.
        if (!TextUtils.isEmpty(spfHelper.getString("user_info_phone_num", ""))) {
            headers.put("Keys-Identity", spfHelper.getString("user_info_phone_num", ""))
        }
        headers.put("DeviceVersion", StaticParams.versionName)
        headers.put("Device-Mac", tagAndSign)
        headers.put("Channel", "8")

        if (!TextUtils.isEmpty(spfHelper.getString("user_info_auth", ""))) {
            headers.put("token", spfHelper.getString("user_info_auth", ""))
        }
        return headers
    }

    /**
     * 获取短信
     *
     * @param mobile 手机号
     * @param type   类型
     */
    fun getSmsCode(mobile: String, type: Int): Observable<DataResponse<String>> {
        // Same pattern as every wrapper below. subscribeOn(io) moves the subscription, and with it
        // the request, onto an io thread wherever it sits in the chain. observeOn delivers onNext
        // and onError on the main thread, so subscribers may touch views directly.
        return mHttpHelper.getApi(DDIServerApi::class.java)
                .getSmsCode(mobile, type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * 获取图片验证码
     */
    fun getImgCode(mobile: String): Observable<DataResponse<String>> {
        // The image captcha is requested by mobile number through the captcha endpoint, and its
        // String payload goes straight to the caller.
        return mHttpHelper.getApi(DDIServerApi::class.java)
                .captcha(mobile)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * 验证码登录
     */
    fun login(mobile: String, verCode: String, imgCode: String?): Observable<DataResponse<LoginResBean>> {
        // The third argument to the server login call is always the fixed "0". imgCode may be null
        // and is passed through as is.
        return mHttpHelper.getApi(DDIServerApi::class.java)
                .login(mobile, verCode, "0", imgCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * 密码登录
     */
    fun loginByPw(type: Int, mobile: String, password: String, imageCode: String?): Observable<DataResponse<LoginResBean>> {
        // Makes two requests in sequence. sendPublicKey fetches a Base64 key for this type and
        // mobile, then flatMap encrypts the password with it and switches to loginByPwd, so the
        // password is sent only in encrypted form.
        return mHttpHelper.getApi(DDIServerApi::class.java)
                .sendPublicKey(type, mobile)
                .flatMap { response ->
                    var newPw = ""
                    // Any failure here becomes an Observable.error, so the subscriber's onError
                    // runs and loginByPwd is never called. This covers a null key, where the !!
                    // throws, as well as a malformed key and a password too long for the key.
                    try {
                        // Example: with a 2048-bit key, PKCS#1 padding allows at most 245 bytes of
                        // input. A password whose UTF-8 form is longer makes the encryption throw,
                        // and the chain ends with that error.
                        newPw = encryptByPublicKey(password, response.data!!)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // The labeled return exits only the flatMap lambda, emitting the error in
                        // place of the login request.
                        return@flatMap Observable.error<DataResponse<LoginResBean>>(e)
                    }

                    // The last expression of the lambda is the Observable that flatMap subscribes
                    // to; its response becomes the result of loginByPw.
                    mHttpHelper.getApi(DDIServerApi::class.java)
                            .loginByPwd(mobile, newPw, imageCode)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * 设置登录密码
     */
    fun setPw(type: Int, mobile: String, password: String, qrPw: String): Observable<DataResponse<Boolean>> {
        // Fetches one public key and uses it for both the new password and the confirmation value.
        // It then calls setPwd with the mobile number and both encrypted strings.
        return mHttpHelper.getApi(DDIServerApi::class.java)
                .sendPublicKey(type, mobile)
                .flatMap { response ->
                    var newPw = ""
                    var newQrPw = ""
                    // Both encryptions share one try block, so if either fails no request is sent
                    // and the error reaches onError.
                    try {
                        newPw = encryptByPublicKey(password, response.data!!)
                        newQrPw = encryptByPublicKey(qrPw, response.data!!)

                    } catch (e: Exception) {
                        e.printStackTrace()
                        // Emits the caught exception instead of calling setPwd, ending the chain.
                        return@flatMap Observable.error<DataResponse<Boolean>>(e)
                    }

                    // Each encrypted value is Base64 text produced with Base64.DEFAULT, line
                    // breaks included, and is sent in that form.
                    mHttpHelper.getApi(DDIServerApi::class.java)
                            .setPwd(mobile, newPw, newQrPw)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * 修改登录密码
     */
    fun modifyPw(type: Int, mobile: String, oldPw: String, newPw: String, qrPw: String): Observable<DataResponse<Boolean>> {
        // type and mobile are used only to fetch the key. updatePwd itself receives just the three
        // encrypted values.
        return mHttpHelper.getApi(DDIServerApi::class.java)
                .sendPublicKey(type, mobile)
                .flatMap { response ->
                    var formerPw = ""
                    var newPw1 = ""
                    var newPw2 = ""

                    // The outer try covers encrypting the old password and the inner try covers
                    // the two new values. Either catch stops the chain with an error before
                    // updatePwd is reached.
                    try {
                        formerPw = encryptByPublicKey(oldPw, response.data!!)
                        newPw1 = ""
                        try {
                            newPw1 = encryptByPublicKey(newPw, response.data!!)
                            newPw2 = encryptByPublicKey(qrPw, response.data!!)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            return@flatMap Observable.error<DataResponse<Boolean>>(e)
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                        return@flatMap Observable.error<DataResponse<Boolean>>(e)
                    }

                    // Argument order matters: formerPw, newPw1 and newPw2 carry oldPw, newPw and
                    // qrPw respectively.
                    mHttpHelper.getApi(DDIServerApi::class.java)
                            .updatePwd(formerPw, newPw1, newPw2)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * 更换手机号
     */
    fun modifyPhone(mobile: String, verCode: String, imgCode: String?): Observable<DataResponse<Boolean>> {
        // Changes the phone number through modifyMobile with the new number, the SMS code and an
        // optional image code. The stored MOBILE preference is not touched here, so the
        // Keys-Identity header only changes if the caller saves the new number.
        return mHttpHelper.getApi(DDIServerApi::class.java)
                .modifyMobile(mobile, verCode, imgCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * 判断是否设置了登录密码
     */
    fun checkPw(mobile: String): Observable<DataResponse<Boolean>> {
        // checkPwd returns a Boolean payload for the given mobile number.
        return mHttpHelper.getApi(DDIServerApi::class.java)
                .checkPwd(mobile)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * 获取用户信息
     */
    fun queryCurMember(): Observable<DataResponse<MemberInfoBean>> {
        // The member returned here is not saved by this method. getMember and isAuth read only
        // what callers have stored under DDSpfKey.USER_BEAN.
        return mHttpHelper.getApi(DDIServerApi::class.java)
                .queryCurMember()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * 个人中心接口
     */
    fun queryDetailMember(): Observable<DataResponse<MemberDetailBean>> {
        // Takes no arguments; the server identifies the member from the request headers set by the
        // interceptor, if any are present.
        return mHttpHelper.getApi(DDIServerApi::class.java)
                .queryDetailMember()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * 二次登录验证
     */
    fun authCode(mobile: String, code: String, type: Int, imgCode: String?): Observable<DataResponse<Boolean>> {
        // The type argument is forwarded as an Int to authCode, and imgCode may be null.
        return mHttpHelper.getApi(DDIServerApi::class.java)
                .authCode(mobile, code, type, imgCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * 退出登录
     *
     * @return
     */
    fun loginOut(): Observable<DataResponse<String>> {
        // Only sends the server-side logout. Clearing the stored login data is a separate step
        // done through clearLoginInfo.
        return mHttpHelper.getApi(DDIServerApi::class.java)
                .loginOut()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * 新增团队成员
     */
    fun addTeam(param: MemberTeamParam): Observable<DataResponse<String>> {
        // The wrapper name differs from the endpoint: addTeam calls saveTeamMember with the whole
        // param.
        return mHttpHelper.getApi(DDIServerApi::class.java)
                .saveTeamMember(param)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * 查询团队成员列表
     */
    fun queryTeamMember(): Observable<DataResponse<List<DDTeamMemberBean>>> {
        // Returns the list as the server sends it; no sorting or filtering happens here.
        return mHttpHelper.getApi(DDIServerApi::class.java)
                .queryTeamMember()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * 意见反馈
     */
    fun feedBack(multipartBody: MultipartBody): Observable<DataResponse<Boolean>> {
        // The multipart body is built by the caller and sent untouched.
        return mHttpHelper.getApi(DDIServerApi::class.java)
                .feedBack(multipartBody)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * 成员跟单日志记录
     */
    fun submitMemberFollowOrderLog(param: AppOrderFeedbackLogParam): Observable<DataResponse<Boolean>> {
        return mHttpHelper.getApi(DDIServerApi::class.java)
                .submitMemberFollowOrderLog(param)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * 委案/解委申请延期提交
     *
     * @return
     */
    fun entrustDelay(catherId: String, applyReason: String): Observable<DataResponse<Boolean>> {
        // catherId and applyReason are sent as given; nothing here checks for empty text.
        return mHttpHelper.getApi(DDIServerApi::class.java)
                .entrustDelay(catherId, applyReason)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * 上传车牌号
     *
     * @param plateNumber
     * @return
     */
    fun uploadScan(plateNumber: String): Observable<DataResponse<IntelligenceRes>> {
        // The plate number is sent to uploadScan as a single string.
        return mHttpHelper.getApi(DDIServerApi::class.java)
                .uploadScan(plateNumber)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /***
     * 上传文字
     * @return
     */
    fun clueUpload(params: Map<String, RequestBody>): Observable<DataResponse<IntelligenceRes>> {
        // The map of request bodies is forwarded to uploadIntelligence exactly as the caller built
        // it.
        return mHttpHelper.getApi(DDIServerApi::class.java)
                .uploadIntelligence(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * GPS定位列表
     */
    fun getGpsList(carId: String): Observable<DataResponse<List<DDGpsListBean>>> {
        // Endpoint is listGPSEquipment, keyed by carId.
        return mHttpHelper.getApi(DDIServerApi::class.java)
                .listGPSEquipment(carId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * 实时定位
     *
     * @param params
     * @return
     */
    fun queryAtTime(params: DDGpsQueryParam): Observable<DataResponse<DDGpsPositionBean>> {
        // Returns a single position, while queryHistory below takes the same DDGpsQueryParam type
        // and returns a list.
        return mHttpHelper.getApi(DDIServerApi::class.java)
                .queryAtTime(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * 云轨迹
     *
     * @param params
     * @return
     */
    fun queryHistory(params: DDGpsQueryParam): Observable<DataResponse<List<DDGpsPositionBean>>> {
        return mHttpHelper.getApi(DDIServerApi::class.java)
                .queryHistory(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * 修改团队成员
     *
     * @param param
     * @return
     */
    fun updateTeamMember(param: MemberTeamParam): Observable<DataResponse<String>> {
        // updateTeamMember sends the whole MemberTeamParam, unlike deleteTeamMember below.
        return mHttpHelper.getApi(DDIServerApi::class.java)
                .updateTeamMember(param)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * 删除团队成员
     *
     * @param param
     * @return
     */
    fun deleteTeamMember(param: MemberTeamParam): Observable<DataResponse<String>> {
        // Only memberId is taken from the param; the other fields of MemberTeamParam play no part
        // in deletion.
        return mHttpHelper.getApi(DDIServerApi::class.java)
                .deleteTeamMember(param.memberId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * 1拍单/3解委申请消息列表
     *
     * @param param
     * @return
     */
    fun getLetterList(param: MsgListParam): Observable<DataResponse<DDMsgListBean>> {
        // MsgListParam is also what readMsg sends, through letterRead.
        return mHttpHelper.getApi(DDIServerApi::class.java)
                .getLetterList(param)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * 接单跟单日志
     *
     * @param assignId
     * @return
     */
    fun getOrderLog(assignId: String): Observable<DataResponse<List<OrderLogBean>>> {
        // The assignment id is passed as a String and the log entries come back as a list.
        return mHttpHelper.getApi(DDIServerApi::class.java)
                .getOrderLog(assignId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * 3解委申请消息设为已读
     *
     * @param param
     * @return
     */
    fun readMsg(param: MsgListParam): Observable<DataResponse<Boolean>> {
        // The wrapper name differs from the endpoint: readMsg calls letterRead.
        return mHttpHelper.getApi(DDIServerApi::class.java)
                .letterRead(param)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * 1拍单/3解委申请消息未读
     */
    fun getUnreadMsg(): Observable<DataResponse<String>> {
        // Endpoint is unread, and its payload is typed as String.
        return mHttpHelper.getApi(DDIServerApi::class.java)
                .unread()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * 根据车牌号搜索车辆列表
     *
     * @return
     */
    fun matchByPlateNum(param: MatchByPlateNumParam): Observable<DataResponse<CaseIdBean>> {
        // Only plateNumber is read from the param.
        return mHttpHelper.getApi(DDIServerApi::class.java)
                .matchByPlateNum(param.plateNumber)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * 上传图配置
     */
    fun attachConfigList(param: DDAttachmentConfigParam): Observable<DataResponse<List<DDAttachmentConfigBean>>> {
        // Endpoint name is getAttachmentConfig.
        return mHttpHelper.getApi(DDIServerApi::class.java)
                .getAttachmentConfig(param)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * 拍摄上传图片
     *
     *
     * 获取oss临时用户授权信息
     */
    fun fetchOss(): Observable<DataResponse<OSSTokenBean>> {
        // This method neither caches nor reuses the OSSTokenBean, so each call makes a new
        // request.
        return mHttpHelper.getApi(DDIServerApi::class.java)
                .fetchOss()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * 上传图列表
     */
    fun attachList(param: AttachmentQueryParam): Observable<DataResponse<List<AttachBean>>> {
        // attachList and deleteBusinessId below take the same AttachmentQueryParam type.
        return mHttpHelper.getApi(DDIServerApi::class.java)
                .attachList(param)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * 上传文件保存
     */
    fun attachSave(businessId: MultipartBody.Part, businessType: MultipartBody.Part, nodeType: MultipartBody.Part,
                   attachmentFiles: MultipartBody.Part): Observable<DataResponse<List<AttachBean>>> {
        // The four parts are forwarded in the same order to attachSava; the caller builds each
        // part, including the file.
        return mHttpHelper.getApi(DDIServerApi::class.java)
                .attachSava(businessId, businessType, nodeType, attachmentFiles)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * 批量保存文件路径
     */
    fun attachUrlSave(param: AttachmentUrlSaveParam): Observable<DataResponse<List<AttachBean>>> {
        // Endpoint attachUrlSava receives the whole param in one request.
        return mHttpHelper.getApi(DDIServerApi::class.java)
                .attachUrlSava(param)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * 车辆认领
     */
    fun collectCar(param: CollectCarParam): Observable<DataResponse<String>> {
        // collectCar and deliverCar below take the same CollectCarParam but call different
        // endpoints.
        return mHttpHelper.getApi(DDIServerApi::class.java)
                .collectCar(param)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())

    }

    /**
     * 重新认领车辆
     */
    fun deliverCar(param: CollectCarParam): Observable<DataResponse<String>> {
        return mHttpHelper.getApi(DDIServerApi::class.java)
                .deliverCar(param)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * 通过businessId 删除所有附件
     */
    fun deleteBusinessId(param: AttachmentQueryParam): Observable<DataResponse<String>> {
        return mHttpHelper.getApi(DDIServerApi::class.java)
                .deleteBusinessId(param)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * 首页轮播图接口
     */
    fun getBanner(): Observable<DataResponse<List<BannerListBean>>> {
        // Endpoint bannerIndexQuery takes no arguments.
        return mHttpHelper.getApi(DDIServerApi::class.java)
                .bannerIndexQuery()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * 官网咨询列表查询接口
     */
    fun getTitle(param: CommonPageParam): Observable<DataResponse<TitleListBean>> {
        // Only page and pageSize are read from CommonPageParam; seekNotice and collectNotice
        // unpack it the same way.
        return mHttpHelper.getApi(DDIServerApi::class.java)
                .indexQuery(param.page, param.pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * 查询通知列表
     */
    fun seekNotice(param: CommonPageParam): Observable<DataResponse<TitleListBean>> {
        return mHttpHelper.getApi(DDIServerApi::class.java)
                .seekNotice(param.page, param.pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * 收车公告
     */
    fun collectNotice(param: CommonPageParam): Observable<DataResponse<TitleListBean>> {
        return mHttpHelper.getApi(DDIServerApi::class.java)
                .collectNotice(param.page, param.pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * 上传会员信息，提交认证
     *
     * @return
     */
    fun auth(param: MemberAuthParam): Observable<DataResponse<Boolean>> {
        // Sends MemberAuthParam; the stored auth flags read by isAuth are not updated here.
        return mHttpHelper.getApi(DDIServerApi::class.java)
                .auth(param)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * 获取实人信息接口
     *
     * @return
     */
    fun fetchRealInfo(): Observable<DataResponse<DDRealInfoBean>> {
        // The real-info result is returned but not stored.
        return mHttpHelper.getApi(DDIServerApi::class.java)
                .fetchRealInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * 获取平台待收车/跟进中/待处置订单
     *
     * @param param
     * @return
     */
    fun getPlatformOrderList(param: OrderListParam): Observable<DataResponse<OrderPlatListBean>> {
        // The whole OrderListParam goes to getPlatformOrderList.
        return mHttpHelper.getApi(DDIServerApi::class.java)
                .getPlatformOrderList(param)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * Not Observable-based. The upload runs through UploadImgsHelper on the Retrofit for
     * BuildConfig.FILES_URL rather than the base URL, and results come back through callBack.
     */
    fun uploadMMP(files: List<File>, callBack: UploadImgsHelper.UploadCallback) {
        UploadImgsHelper().upload(files, mHttpHelper.getRetrofit(BuildConfig.FILES_URL), callBack, false)
    }

    /**
     * 根据线索Id获取线索数据
     *
     * @param intelligenceId
     * @return
     */
    fun intelligenceDetail(intelligenceId: String): Observable<DataResponse<IntelligenceCaseDetailVO>> {
        return mHttpHelper.getApi(DDIServerApi::class.java)
                .intelligenceDetail(intelligenceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * GPS品牌列表
     *
     * @return
     */
    fun getGPSBrand(): Observable<DataResponse<List<DDGpsPlateBean>>> {
        // Takes no arguments and returns the brand list as sent.
        return mHttpHelper.getApi(DDIServerApi::class.java)
                .getGPSBrand()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * 保存开关车状态
     *
     * @param param
     * @return
     */
    fun saveOpenCarFlag(param: DDOpenCarFlagParam): Observable<DataResponse<Boolean>> {
        return mHttpHelper.getApi(DDIServerApi::class.java)
                .saveOpenCarFlag(param)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * 获取区域点范围
     *
     * @param plateNumber
     * @param type
     * @return
     */
    fun alertAreaInfo(plateNumber: String, type: Int): Observable<DataResponse<List<DDGpsLocationBean>>> {
        // plateNumber and the Int type are forwarded as two separate arguments.
        return mHttpHelper.getApi(DDIServerApi::class.java)
                .alertAreaInfo(plateNumber, type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * 首页接口
     *
     * @return
     */
    fun listHome(): Observable<DataResponse<HomeCarBean>> {
        return mHttpHelper.getApi(DDIServerApi::class.java)
                .listHome()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * 收车关注列表
     */
    fun attentionList(param: CommonPageParam): Observable<DataResponse<AttentionListBean>> {
        // attentionList, unlike getTitle, sends the whole CommonPageParam object.
        return mHttpHelper.getApi(DDIServerApi::class.java)
                .attentionList(param)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * 取消支付
     */
    fun cancelPay(attentionId: String): Observable<DataResponse<String>> {
        // Takes only the attention id as a String.
        return mHttpHelper.getApi(DDIServerApi::class.java)
                .cancelPay(attentionId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * 登录会员状态接口
     */
    fun authStatus(): Observable<DataResponse<List<AuthStatusBean>>> {
        return mHttpHelper.getApi(DDIServerApi::class.java)
                .authStatus()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * 获取订单个数
     */
    fun countOrder(type: Int): Observable<DataResponse<OrderNumberBean>> {
        // type is forwarded as an Int to countOrder.
        return mHttpHelper.getApi(DDIServerApi::class.java)
                .countOrder(type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * 查询当前会员处置订单列表
     */
    fun seekListOrders(param: SeekOrderParam): Observable<DataResponse<SeekOrderBean>> {
        // seekListOrders and collectListOrders below share SeekOrderParam and SeekOrderBean but
        // call different endpoints.
        return mHttpHelper.getApi(DDIServerApi::class.java)
                .seekListOrders(param)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * 查询反馈异常数据
     */
    fun feedbackListOrders(): Observable<DataResponse<List<DDFeedbackModel>>> {
        return mHttpHelper.getApi(DDIServerApi::class.java)
                .feedbackListOrders()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * 查询当前用户收车订单列表
     */
    fun collectListOrders(param: SeekOrderParam): Observable<DataResponse<SeekOrderBean>> {
        return mHttpHelper.getApi(DDIServerApi::class.java)
                .collectListOrders(param)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * 根据处置id查询订单
     */
    fun getSeekOrder(orderSeekId: String): Observable<DataResponse<SeekOrderDetail>> {
        // The wrapper name differs from the endpoint: getSeekOrder calls seekOrderDetail.
        return mHttpHelper.getApi(DDIServerApi::class.java)
                .seekOrderDetail(orderSeekId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * 跟进中上传gps
     */
    fun uploadGPS(param: OrderSeekGpsParam): Observable<DataResponse<Boolean>> {
        return mHttpHelper.getApi(DDIServerApi::class.java)
                .uploadGPS(param)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * 跟进中找车失败
     */
    fun seekFail(param: SeekFailParam): Observable<DataResponse<Boolean>> {
        return mHttpHelper.getApi(DDIServerApi::class.java)
                .seekFail(param)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * 处置锁定提交
     */
    fun seekCollect(param: SubmitCollectParam): Observable<DataResponse<Boolean>> {
        return mHttpHelper.getApi(DDIServerApi::class.java)
                .seekCollect(param)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * 待收车上传图片
     */
    fun seekUploadPic(param: SeekUploadPicParam): Observable<DataResponse<Boolean>> {
        // The wrapper name differs from the endpoint: seekUploadPic calls uploadPic.
        return mHttpHelper.getApi(DDIServerApi::class.java)
                .uploadPic(param)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * 相似车查询当前车辆比对接口
     */
    fun getOrderCompete(param: CompeteQueryParam): Observable<DataResponse<OrderCompeteListVO>> {
        // getOrderCompete and getOrderNormal below share CompeteQueryParam and OrderCompeteListVO
        // but call different endpoints.
        return mHttpHelper.getApi(DDIServerApi::class.java)
                .getOrderCompete(param)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * 正常车查询
     */
    fun getOrderNormal(param: CompeteQueryParam): Observable<DataResponse<OrderCompeteListVO>> {
        return mHttpHelper.getApi(DDIServerApi::class.java)
                .getOrderNormal(param)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * GPS安装数据查询
     */
    fun getSeekList(param: SeekAreaQueryParam): Observable<DataResponse<OrderSeekClientVO>> {
        return mHttpHelper.getApi(DDIServerApi::class.java)
                .getSeekList(param)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * 获取锁单订单信息
     */
    fun getKeyOrderlist(page: Int, pageSize: Int, status: String): Observable<DataResponse<KeyOrderListBean>> {
        // page, pageSize and status are passed as separate arguments, with status as a String.
        return mHttpHelper.getApi(DDIServerApi::class.java)
                .getKeyOrderList(page, pageSize, status)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * 获取锁单信息详情
     */
    fun getKeyOrderDetail(keyApplyId: Int): Observable<DataResponse<KeyOrderListBean.Bean>> {
        // keyApplyId is an Int here, and the result is the nested KeyOrderListBean.Bean item type.
        return mHttpHelper.getApi(DDIServerApi::class.java)
                .getKeyOrderDetail(keyApplyId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * 设置还钥匙照片
     */
    fun returnKey(p: KeyOrderReturnParam): Observable<DataResponse<Boolean>> {
        return mHttpHelper.getApi(DDIServerApi::class.java)
                .returnKey(p)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * 获取钥匙归还市场列表
     */
    fun getKeyAddress(): Observable<DataResponse<KeyAddressBean>> {
        // Takes no arguments and returns a single KeyAddressBean.
        return mHttpHelper.getApi(DDIServerApi::class.java)
                .getKeyAddress()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * Holds the process-wide access point plus helpers over stored login state. Every helper that
     * takes a Context goes through Instance, so calling one also creates the client if it does not
     * exist yet.
     */
    companion object {
        /**
         * Volatile makes a newly assigned instance visible to threads that read the field outside
         * the lock.
         */
        @Volatile
        private var instance: DDDataManager? = null

        /**
         * Concurrent first calls construct at most one client. Only the first context passed is
         * used to build it; later context arguments are ignored.
         */
        @Synchronized
        fun Instance(context: Context): DDDataManager {
            if (instance == null) {
                synchronized(DDDataManager::class.java) {
                    if (instance == null) {
                        instance = DDDataManager(context)
                    }
                }
            }
            // Non-null here because the field is always set inside the lock when it was found
            // null.
            return instance!!
        }

        fun isLogin(context: Context): Boolean {
            // Returns false when the flag was never saved or after clearLoginInfo.
            return Instance(context).spfHelper.getBoolean(DDSpfKey.ISLOGIN, false)
        }

        fun isAuth(context: Context): Boolean {
            // Counts as authenticated when either collectAuth or seekAuth is non-zero: collectAuth
            // 0 with seekAuth 2 gives true, while both 0 gives false. getMember is called twice
            // here, one preference lookup each.
            return DDDataManager.getMember(context).collectAuth != 0 || DDDataManager.getMember(context).seekAuth != 0
        }

        /**
         * Falls back to a new MemberInfoBean when nothing is stored, and the fallback is not
         * saved.
         */
        fun getMember(context: Context): MemberInfoBean {
            if (Instance(context).spfHelper.getObject(DDSpfKey.USER_BEAN) != null) {
                // Casts the stored object; anything other than a MemberInfoBean under this key
                // makes the cast throw ClassCastException.
                return Instance(context).spfHelper.getObject(DDSpfKey.USER_BEAN) as MemberInfoBean
            }
            return MemberInfoBean()
        }


        fun isCompany(context: Context): Boolean {
            // Also requires isAuth, so memberAuthType 3 with both auth flags at 0 still gives
            // false.
            return isAuth(context) && getMember(context).memberAuthType == 3
        }

        fun doNewLogin(context: Activity) {
            // Starts DDOldLoginActivity with no intent flags, so the calling activity stays on the
            // back stack, and no stored login data is cleared here.
            context.startActivity(Intent(context, DDOldLoginActivity::class.java))
        }

        fun clearLoginInfo(context: Context) {
            // Overwrites each login key with an empty or zero value rather than removing it.
            // Afterwards isLogin is false, the interceptor stops sending Keys-Identity and token,
            // and getMember returns the stored blank bean.
            Instance(context).spfHelper.saveData(DDSpfKey.UID, "")
            Instance(context).spfHelper.saveData(DDSpfKey.MOBILE, "")
            Instance(context).spfHelper.saveData(DDSpfKey.ISLOGIN, false)
            Instance(context).spfHelper.saveData(DDSpfKey.AUTH, "")
            // Saves a blank MemberInfoBean so the stored object is not null; getMember then
            // returns this saved bean instead of its own fallback.
            Instance(context).spfHelper.saveData(DDSpfKey.USER_BEAN, MemberInfoBean())
            Instance(context).spfHelper.saveData(DDSpfKey.memberAuthType, 0)
            Instance(context).spfHelper.saveData(DDSpfKey.seekAuth, 0)
            Instance(context).spfHelper.saveData(DDSpfKey.collectAuth, 0)
        }

        fun getAuthStatusName(context: Activity): String {
            // Returns one of two fixed Chinese labels, authenticated or not authenticated, chosen
            // by isAuth.
            if (isAuth(context)) {
                return "已认证"
            } else {
                return "未认证"
            }
        }

        /**
         * 公钥加密字符串
         *
         * @param content 字符串
         * @param base64PublicKeyStr 公钥
         * @return
         * @throws Exception
         */
        @Throws(Exception::class)
        fun encryptByPublicKey(content: String, base64PublicKeyStr: String): String {
            // Encodes the content as UTF-8, encrypts it, and Base64-encodes the result with
            // Base64.DEFAULT, which adds line breaks. For example, a 2048-bit key yields 256
            // cipher bytes, which become 344 Base64 characters split into lines of at most 76.
            return Base64.encodeToString(encryptByPublicKey(content.toByteArray(charset("UTF-8")), base64PublicKeyStr), Base64.DEFAULT)
        }

        /**
         * 公钥加密
         *
         * @param content 需要加密的内容
         * @param base64PublicKeyStr  公钥(Base64编码后的)
         * @return
         */
        @Throws(Exception::class)
        private fun encryptByPublicKey(content: ByteArray, base64PublicKeyStr: String): ByteArray {
            // The key string must be Base64 of an X.509 SubjectPublicKeyInfo structure. Bad Base64
            // or a wrong structure throws, and the exception propagates to the caller.
            val keyBytes = Base64.decode(base64PublicKeyStr.toByteArray(charset("UTF-8")), Base64.DEFAULT)
            val keySpec = X509EncodedKeySpec(keyBytes)
            val keyFactory = KeyFactory.getInstance("RSA")
            val publicK = keyFactory.generatePublic(keySpec)
            // PKCS#1 v1.5 padding adds random bytes, so encrypting the same password twice gives
            // different output each time.
            val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
            cipher.init(Cipher.ENCRYPT_MODE, publicK)

            // One doFinal call treats the whole input as a single block with no chunking, so its
            // length is capped by the key size.
            val ret = cipher.doFinal(content)
            return ret
        }
    }
}
