/*
 * Declares the backend's HTTP endpoints as a Retrofit interface, each returning an RxJava 1
 * Observable of a DataResponse wrapper. Paths have no leading slash, so Retrofit resolves them
 * against the base URL and keeps any path segment that URL ends with. Endpoints use one of three
 * encodings: URL-encoded form fields, a parameter object converted into the body, or multipart
 * parts. When built on the client that ClientManager creates, each request also carries that
 * client's headers.
 */
package com.telvovan.libcore.net;

import com.telvovan.libcore.model.AttachBean;
import com.telvovan.libcore.model.AttachmentQueryParam;
import com.telvovan.libcore.model.BannerListBean;
import com.telvovan.libcore.model.DDHotOrgBean;
import com.telvovan.libcore.model.DDMsgListBean;
import com.telvovan.libcore.model.FoundListBean;
import com.telvovan.libcore.model.HomeCarBean;
import com.telvovan.libcore.model.IndexBadAssetsParam;
import com.telvovan.libcore.model.IndexDetailParam;
import com.telvovan.libcore.model.IntelligenceRes;
import com.telvovan.libcore.model.MatchByPlateNumParam;
import com.telvovan.libcore.model.MatchCarBean;
import com.telvovan.libcore.model.MemberAuthParam;
import com.telvovan.libcore.model.MemberInfoBean;
import com.telvovan.libcore.model.MsgListParam;
import com.telvovan.libcore.model.OrderChangeParam;
import com.telvovan.libcore.model.OrderListBean;
import com.telvovan.libcore.model.OrderListParam;
import com.telvovan.libcore.model.OrderPlatListBean;
import com.telvovan.libcore.model.TitleListBean;
import com.telvovan.libcore.model.TotalNumBean;
import com.telvovan.libcore.net.base.DataResponse;
import com.telvovan.libcore.net.base.LoginResBean;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

import rx.Observable;

public interface IServerApi {

    /**
     * Form fields are URL-encoded into the body; Retrofit skips any field whose value is null, so
     * passing null omits that key instead of sending it empty.
     */
    @FormUrlEncoded
    @POST("sendPublicKey")
    Observable<DataResponse<String>> sendPublicKey(@Field("type") String type, @Field("mobile") String mobile);

    @FormUrlEncoded
    @POST("captcha")
    Observable<DataResponse<String>> captcha(@Field("mobileNo") String mobileNo);

    @FormUrlEncoded
    @POST("sendVerCode")
    Observable<DataResponse<String>> getSmsCode(@Field("mobileNo") String mobileNo, @Field("type") String type);

    /**
     * Takes the same four fields as login but answers only with a Boolean inside DataResponse, not
     * a LoginResBean.
     */
    @FormUrlEncoded
    @POST("authCode")
    Observable<DataResponse<Boolean>> authCode(@Field("mobileNo") String mobileNo, @Field("code") String code, @Field("type") String type, @Field("imgCode") String imgCode);


    @FormUrlEncoded
    @POST("loginByPwd")
    Observable<DataResponse<LoginResBean>> loginByPwd(@Field("mobileNo") String mobileNo, @Field("pwd") String pwd, @Field("imgCode") String imgCode);

    @FormUrlEncoded
    @POST("loginIn")
    Observable<DataResponse<LoginResBean>> login(@Field("mobileNo") String mobileNo, @Field("verCode") String verCode, @Field("channel") String channel, @Field("imgCode") String imgCode);

    /**
     * Has no parameters, so the request holds only the headers added by the client's interceptor,
     * such as Authorization when a token is stored.
     */
    @POST("loginOut")
    Observable<DataResponse<String>> loginOut();


    @POST("banner/indexQuery")
    Observable<DataResponse<List<BannerListBean>>> bannerIndexQuery();

    @POST("topLine/indexQuery")
    Observable<DataResponse<List<TitleListBean.Bean>>> indexQuery();

    @POST("bad/matchByPlateNum")
    Observable<DataResponse<MatchCarBean>> matchByPlateNum(@Body MatchByPlateNumParam matchByPlateNumParam);


    /**
     * page and pageSize are boxed Integers, so a null value leaves that field out entirely.
     */
    @FormUrlEncoded
    @POST("discover/indexQuery")
    Observable<DataResponse<FoundListBean>> discoverQuery(@Field("page") Integer page, @Field("pageSize") Integer pageSize);

    @POST("bad/indexBadAssets")
    Observable<DataResponse<List<HomeCarBean.Bean>>> indexBadAssets(@Body IndexBadAssetsParam indexBadAssets);

    @POST("bad/indexDetail")
    Observable<DataResponse<MatchCarBean>> indexDetail(@Body IndexDetailParam indexBadAssets);

    @POST("member/queryCurMember")
    Observable<DataResponse<MemberInfoBean>> queryCurMember();

    @POST("member/auth")
    Observable<DataResponse<Boolean>> auth(@Body MemberAuthParam memberAuthParam);

    @POST("attach/list")
    Observable<DataResponse<List<AttachBean>>> attachList(@Body AttachmentQueryParam attachmentQueryParam);

    @POST("data/queryOrderCount")
    Observable<DataResponse<TotalNumBean>> queryOrderCount();

    @POST("order/getOrderListByMember")
    Observable<DataResponse<OrderListBean>> getOrderListByMember(@Body OrderListParam orderListParam);

    /**
     * Returns the nested page type of OrderPlatListBean rather than the outer bean, though it
     * takes the same OrderListParam as getOrderListByMember.
     */
    @POST("order/getNewPlatformOrderList")
    Observable<DataResponse<OrderPlatListBean.PlatOrderVOPage>> getPlatformOrderList(@Body OrderListParam orderListParam);

    @POST("order/changeOrderStatus")
    Observable<DataResponse<String>> changeOrderStatus(@Body OrderChangeParam orderChangeParam);

    @FormUrlEncoded
    @POST("member/modifyMobile")
    Observable<DataResponse<Boolean>> modifyMobile(@Field("newMobile") String newMobile, @Field("verCode") String verCode, @Field("imgCode") String imgCode);

    @Multipart
    @POST("attach/save")
    Observable<DataResponse<List<AttachBean>>> attachSava(@Part MultipartBody.Part file, @Part MultipartBody.Part map, @Part MultipartBody.Part businessId, @Part MultipartBody.Part authId);


    @HTTP(method = "DELETE", path = "attach/deleteBusinessId", hasBody = true)
    Observable<DataResponse<String>> deleteBusinessId(@Body AttachmentQueryParam attachmentQueryParam);

    @FormUrlEncoded
    @POST("member/updatePwd")
    Observable<DataResponse<Boolean>> updatePwd(@Field("pwd") String pwd, @Field("newPwd") String newPwd, @Field("qrPwd") String qrPwd);

    @FormUrlEncoded
    @POST("member/setPwd")
    Observable<DataResponse<Boolean>> setPwd(@Field("mobileNo") String mobileNo, @Field("pwd") String pwd, @Field("qrPwd") String qrPwd);

    @FormUrlEncoded
    @POST("member/checkPwd")
    Observable<DataResponse<Boolean>> checkPwd(@Field("mobile") String mobile);

    /**
     * Shares MsgListParam with letterRead, so one parameter type builds the body for both
     * endpoints.
     */
    @POST("letter/getLetterList")
    Observable<DataResponse<DDMsgListBean>> getLetterList(@Body MsgListParam msgListParam);

    @POST("letter/read")
    Observable<DataResponse<Boolean>> letterRead(@Body MsgListParam msgListParam);

    /**
     * A plain GET with no query parameters; the result arrives as a String inside the wrapper, not
     * as a number.
     */
    @GET("letter/unread")
    Observable<DataResponse<String>> unread();

    /**
     * Each map key becomes a part name and each RequestBody supplies that part's content and type,
     * so callers choose the field names at runtime.
     */
    @Multipart
    @POST("intelligence/uploadIntelligence")
    Observable<DataResponse<IntelligenceRes>> uploadIntelligence(@PartMap Map<String, RequestBody> part);

    /**
     * One of two GET endpoints here, with unread as the other; neither takes parameters, so the
     * request is defined only by its URL and headers.
     */
    @GET("org/getHotOrg")
    Observable<DataResponse<List<DDHotOrgBean>>> getHotOrg();


}
