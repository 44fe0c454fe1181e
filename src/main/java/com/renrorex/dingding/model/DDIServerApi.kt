/*
 * Declares the HTTP endpoints that Retrofit turns into a client at runtime. Each method maps to
 * one relative path, and calling it only builds an rx Observable; the request is sent when that
 * Observable is subscribed, and sent again on every new subscription. Paths have no leading slash,
 * so Retrofit resolves them against the base URL's path, and their prefixes vary (app/, order/,
 * gps/, intelligence/, oss/ and others) under that one base. Arguments travel as @Field form
 * bodies, @Query strings, @Body objects serialized by the configured converter, or multipart
 * parts. Every result is wrapped in DataResponse, so callers unwrap it before using the payload.
 */
package com.renrorex.dingding.model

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
import com.telvovan.libcore.model.MemberAuthParam
import com.telvovan.libcore.model.MemberDetailBean
import com.telvovan.libcore.model.MemberInfoBean
import com.telvovan.libcore.model.MemberTeamParam
import com.telvovan.libcore.model.MsgListParam
import com.telvovan.libcore.model.OSSTokenBean
import com.telvovan.libcore.model.OrderChangeParam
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
import com.telvovan.libcore.net.base.DataResponse
import com.telvovan.libcore.net.base.LoginResBean

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Query

import rx.Observable

interface DDIServerApi {
    /**
     * Sent as an application/x-www-form-urlencoded body; when imgCode is null Retrofit leaves that
     * field out, so the body carries only mobileNo, code and type.
     */
    @FormUrlEncoded
    @POST("app/authCode")
    fun authCode(@Field("mobileNo") mobileNo: String, @Field("code") code: String,
                 @Field("type") type: Int, @Field("imgCode") imgCode: String?): Observable<DataResponse<Boolean>>

    /**
     * Same nullable imgCode rule as authCode; channel is always sent, so callers must pass a
     * non-null string.
     */
    @FormUrlEncoded
    @POST("app/loginIn")
    fun login(@Field("mobileNo") mobileNo: String,
              @Field("verCode") verCode: String,
              @Field("channel") channel: String,
              @Field("imgCode") imgCode: String?): Observable<DataResponse<LoginResBean>>

    /**
     * The Int type is written as decimal text, so type = 1 becomes the form pair type=1.
     */
    @FormUrlEncoded
    @POST("app/sendVerCode")
    fun getSmsCode(@Field("mobileNo") mobileNo: String,
                   @Field("type") type: Int): Observable<DataResponse<String>>

    @FormUrlEncoded
    @POST("app/captcha")
    fun captcha(@Field("mobileNo") mobileNo: String): Observable<DataResponse<String>>

    /**
     * The param object is serialized whole as the request body by the converter, so its property
     * names become the JSON keys the server receives.
     */
    @POST("app/order/seek/list")
    fun getSeekList(@Body param: SeekAreaQueryParam): Observable<DataResponse<OrderSeekClientVO>>

    /**
     * A GET with one query value, which Retrofit URL-encodes; for example attentionId = "a b" is
     * sent as ?attentionId=a%20b.
     */
    @GET("app/attention/cancelPay")
    fun cancelPay(@Query("attentionId") attentionId: String): Observable<DataResponse<String>>

    @GET("app/order/seek/orderDetail")
    fun seekOrderDetail(@Query("orderSeekCatcherId") orderSeekCatcherId: String): Observable<DataResponse<SeekOrderDetail>>

    /**
     * A POST with no parameters; Retrofit still sends an empty request body because POST requires
     * one.
     */
    @POST("app/compete/getHomePageCarInfo")
    fun listHome(): Observable<DataResponse<HomeCarBean>>

    @POST("app/compete/getOrderCompete")
    fun getOrderCompete(@Body param: CompeteQueryParam): Observable<DataResponse<OrderCompeteListVO>>

    @POST("app/compete/getOrderNormal")
    fun getOrderNormal(@Body param: CompeteQueryParam): Observable<DataResponse<OrderCompeteListVO>>

    @POST("app/member/auth")
    fun auth(@Body param: MemberAuthParam): Observable<DataResponse<Boolean>>

    @POST("app/order/seek/listOrders")
    fun seekListOrders(@Body param: SeekOrderParam): Observable<DataResponse<SeekOrderBean>>

    @POST("app/order/seek/seekFail")
    fun seekFail(@Body param: SeekFailParam): Observable<DataResponse<Boolean>>

    @POST("app/order/seek/collect")
    fun seekCollect(@Body param: SubmitCollectParam): Observable<DataResponse<Boolean>>

    @GET("app/order/collect/listNeedFeedbackCatcher")
    fun feedbackListOrders(): Observable<DataResponse<List<DDFeedbackModel>>>

    @GET("app/order/collect/listGPSEquipment")
    fun listGPSEquipment(@Query("carId") carId: String): Observable<DataResponse<List<DDGpsListBean>>>

    @GET("app/member/detail")
    fun queryDetailMember(): Observable<DataResponse<MemberDetailBean>>

    /**
     * Each argument becomes a query pair; for example (2, 20, "x") requests
     * app/key/list?page=2&pageSize=20&status=x.
     */
    @GET("app/key/list")
    fun getKeyOrderList(@Query("page") page: Int,
                        @Query("pageSize") pageSize: Int,
                        @Query("status") status: String
    ): Observable<DataResponse<KeyOrderListBean>>

    /**
     * Returns the nested type KeyOrderListBean.Bean rather than KeyOrderListBean itself, so the
     * detail result reuses a class declared inside the list result's class.
     */
    @GET("app/key/detail")
    fun getKeyOrderDetail(@Query("keyApplyId") keyApplyId: Int
    ): Observable<DataResponse<KeyOrderListBean.Bean>>

    @POST("app/key/return")
    fun returnKey(@Body param: KeyOrderReturnParam): Observable<DataResponse<Boolean>>

    @GET("app/key/returnAddress")
    fun getKeyAddress(): Observable<DataResponse<KeyAddressBean>>

    @GET("app/member/queryCurMember")
    fun queryCurMember(): Observable<DataResponse<MemberInfoBean>>

    @POST("app/order/collect/collectCar")
    fun collectCar(@Body param: CollectCarParam): Observable<DataResponse<String>>

    /**
     * The form key is spelled catherId, and getOrderLog uses the same spelling as a query key;
     * both strings must match what the server reads.
     */
    @FormUrlEncoded
    @POST("app/order/collect/addEntrustDelay")
    fun entrustDelay(@Field("catherId") catherId: String,
                     @Field("applyReason") applyReason: String): Observable<DataResponse<Boolean>>

    /**
     * Takes the same CollectCarParam as collectCar and also returns a String payload; only the
     * path differs.
     */
    @POST("app/order/collect/deliverCar")
    fun deliverCar(@Body param: CollectCarParam): Observable<DataResponse<String>>

    @GET("app/order/collect/listFeedbackLog")
    fun getOrderLog(@Query("catherId") catherId: String): Observable<DataResponse<List<OrderLogBean>>>

    /**
     * Shares SeekOrderParam and SeekOrderBean with seekListOrders, so one param and result class
     * serves both the seek and the collect lists.
     */
    @POST("app/order/collect/listCatcher")
    fun collectListOrders(@Body param: SeekOrderParam): Observable<DataResponse<SeekOrderBean>>

    @POST("app/letter/read")
    fun letterRead(@Body param: MsgListParam): Observable<DataResponse<Boolean>>

    @POST("app/letter/getLetterList")
    fun getLetterList(@Body param: MsgListParam): Observable<DataResponse<DDMsgListBean>>

    @POST("app/attention/list")
    fun attentionList(@Body param: CommonPageParam): Observable<DataResponse<AttentionListBean>>

    @GET("app/member/authDetail")
    fun fetchRealInfo(): Observable<DataResponse<DDRealInfoBean>>

    @POST("order/app/orderAppPushSubmit")
    fun orderAppPushSubmit(@Body param: OrderChangeParam): Observable<DataResponse<String>>

    @GET("oss/token/get")
    fun fetchOss(): Observable<DataResponse<OSSTokenBean>>

    @Multipart
    @POST("app/attach/save")
    fun attachSava(@Part businessId: MultipartBody.Part,
                   @Part businessType: MultipartBody.Part,
                   @Part nodeType: MultipartBody.Part,
                   @Part attachmentFiles: MultipartBody.Part
    ): Observable<DataResponse<List<AttachBean>>>

    /**
     * Sends the attachment data as a converted body rather than as multipart parts, yet returns
     * the same List<AttachBean> as attachSava.
     */
    @POST("app/attach/saveByUrl")
    fun attachUrlSava(@Body param: AttachmentUrlSaveParam): Observable<DataResponse<List<AttachBean>>>

    @POST("app/attach/list")
    fun attachList(@Body param: AttachmentQueryParam): Observable<DataResponse<List<AttachBean>>>

    @HTTP(method = "DELETE", path = "app/attach/deleteBusinessId", hasBody = true)
    fun deleteBusinessId(@Body param: AttachmentQueryParam): Observable<DataResponse<String>>

    /**
     * Both values go into the query string; type is an Int written as decimal text.
     */
    @GET("gpsOrder/app/alertAreaInfo")
    fun alertAreaInfo(@Query("plateNumber") plateNumber: String, @Query("type") type: Int): Observable<DataResponse<List<DDGpsLocationBean>>>

    @POST("app/member/employee/add")
    fun saveTeamMember(@Body param: MemberTeamParam): Observable<DataResponse<String>>

    @POST("app/member/employee/update")
    fun updateTeamMember(@Body param: MemberTeamParam): Observable<DataResponse<String>>

    @GET("app/member/employee/all")
    fun queryTeamMember(): Observable<DataResponse<List<DDTeamMemberBean>>>

    /**
     * A delete that is issued as a GET, with memberId passed in the query string.
     */
    @GET("app/member/employee/delete")
    fun deleteTeamMember(@Query("memberId") memberId: String): Observable<DataResponse<String>>

    /**
     * Same form-body shape as login, with pwd sent in place of verCode and no channel field; a
     * null imgCode is again omitted.
     */
    @FormUrlEncoded
    @POST("app/loginByPwd")
    fun loginByPwd(@Field("mobileNo") mobileNo: String,
                   @Field("pwd") pwd: String,
                   @Field("imgCode") imgCode: String?): Observable<DataResponse<LoginResBean>>

    /**
     * No parameters; as with listHome, the POST goes out with an empty body.
     */
    @POST("app/loginOut")
    fun loginOut(): Observable<DataResponse<String>>

    @POST("feedBack/submit")
    fun feedBack(@Body multipartBody: MultipartBody): Observable<DataResponse<Boolean>>

    /**
     * Shares DDGpsQueryParam with queryHistory; this endpoint yields a single DDGpsPositionBean,
     * while queryHistory yields a list.
     */
    @POST("gps/queryAtTime")
    fun queryAtTime(@Body param: DDGpsQueryParam): Observable<DataResponse<DDGpsPositionBean>>

    @POST("gps/queryHistory")
    fun queryHistory(@Body param: DDGpsQueryParam): Observable<DataResponse<List<DDGpsPositionBean>>>

    /**
     * The phone number goes under the key mobile here, whereas the login and code endpoints use
     * mobileNo.
     */
    @FormUrlEncoded
    @POST("app/sendPublicKey")
    fun sendPublicKey(@Field("type") type: Int,
                      @Field("mobile") mobile: String
    ): Observable<DataResponse<String>>

    /**
     * Sends three password fields and no phone number.
     */
    @FormUrlEncoded
    @POST("app/member/updatePwd")
    fun updatePwd(@Field("pwd") pwd: String,
                  @Field("newPwd") newPwd: String,
                  @Field("qrPwd") qrPwd: String
    ): Observable<DataResponse<Boolean>>

    /**
     * Unlike updatePwd, this sends mobileNo and no pwd field, and pairs the new value with qrPwd.
     */
    @FormUrlEncoded
    @POST("app/member/setPwd")
    fun setPwd(@Field("mobileNo") mobileNo: String,
               @Field("pwd") pwd: String,
               @Field("qrPwd") qrPwd: String
    ): Observable<DataResponse<Boolean>>

    /**
     * The phone number is sent as a query value under the key mobile.
     */
    @GET("app/member/checkPwd")
    fun checkPwd(@Query("mobile") mobile: String
    ): Observable<DataResponse<Boolean>>

    @POST("app/banner/indexQuery")
    fun bannerIndexQuery(): Observable<DataResponse<List<BannerListBean>>>

    /**
     * Paging goes in the form body rather than the query; (1, 10) posts page=1&pageSize=10.
     */
    @FormUrlEncoded
    @POST("app/banner/news")
    fun indexQuery(@Field("page") page: Int,
                   @Field("pageSize") pageSize: Int
    ): Observable<DataResponse<TitleListBean>>
    /**
     * Same form paging and TitleListBean result as indexQuery; only the path differs.
     */
    @FormUrlEncoded
    @POST("app/banner/collectNotice")
    fun collectNotice(@Field("page") page: Int,
                   @Field("pageSize") pageSize: Int
    ): Observable<DataResponse<TitleListBean>>
    /**
     * Third endpoint with the indexQuery shape; it returns the same TitleListBean type.
     */
    @FormUrlEncoded
    @POST("app/banner/seekNotice")
    fun seekNotice(@Field("page") page: Int,
                   @Field("pageSize") pageSize: Int
    ): Observable<DataResponse<TitleListBean>>

    @GET("intelligence/getGPSBrand")
    fun getGPSBrand(): Observable<DataResponse<List<DDGpsPlateBean>>>

    /**
     * Path is outside the app/ prefix, like getGPSBrand and uploadIntelligence.
     */
    @POST("attach/getAttachmentConfig")
    fun getAttachmentConfig(@Body param: DDAttachmentConfigParam
    ): Observable<DataResponse<List<DDAttachmentConfigBean>>>

    @POST("app/order/collect/saveCollectDeliverWay")
    fun saveOpenCarFlag(@Body param: DDOpenCarFlagParam): Observable<DataResponse<Boolean>>

    @POST("app/order/collect/addFeedbackLog")
    fun submitMemberFollowOrderLog(@Body param: AppOrderFeedbackLogParam): Observable<DataResponse<Boolean>>

    @GET("app/letter/unread")
    fun unread(): Observable<DataResponse<String>>

    @GET("app/member/auth/status")
    fun authStatus(): Observable<DataResponse<List<AuthStatusBean>>>

    /**
     * Path starts with order/, as orderAppPushSubmit does.
     */
    @POST("order/getAssetOrder")
    fun getPlatformOrderList(@Body param: OrderListParam): Observable<DataResponse<OrderPlatListBean>>

    @Multipart
    @POST("intelligence/uploadIntelligence")
    fun uploadIntelligence(@PartMap params: Map<String, @JvmSuppressWildcards RequestBody>): Observable<DataResponse<IntelligenceRes>>

    /**
     * A GET keyed only by plateNumber that returns the same IntelligenceRes type as
     * uploadIntelligence.
     */
    @GET("app/order/seek/uploadScan")
    fun uploadScan(@Query("plateNumber") plateNumber: String): Observable<DataResponse<IntelligenceRes>>

    /**
     * The id is posted as a form field rather than as a query value.
     */
    @FormUrlEncoded
    @POST("intelligence/intelligenceDetail")
    fun intelligenceDetail(@Field("intelligenceId") intelligenceId: String
    ): Observable<DataResponse<IntelligenceCaseDetailVO>>

    @POST("app/order/seek/uploadGPS")
    fun uploadGPS(@Body param: OrderSeekGpsParam
    ): Observable<DataResponse<Boolean>>

    /**
     * Looks up by plateNumber in the query string and returns a CaseIdBean.
     */
    @GET("app/order/seek/queryByPlateNum")
    fun matchByPlateNum(@Query("plateNumber") plateNumber: String
    ): Observable<DataResponse<CaseIdBean>>

    @POST("app/order/seek/uploadPic")
    fun uploadPic(@Body param: SeekUploadPicParam
    ): Observable<DataResponse<Boolean>>

    /**
     * Follows the login pattern: a null imgCode is dropped from the form body, while newMobile and
     * verCode are always sent.
     */
    @FormUrlEncoded
    @POST("member/modifyMobile")
    fun modifyMobile(@Field("newMobile") newMobile: String,
                     @Field("verCode") verCode: String,
                     @Field("imgCode") imgCode: String?
    ): Observable<DataResponse<Boolean>>

    /**
     * The Int type is sent as a query value, for example type = 2 becomes ?type=2.
     */
    @GET("app/order/seek/countOrder")
    fun countOrder(@Query("type") type: Int
    ): Observable<DataResponse<OrderNumberBean>>
}
