/*
 * Declares the app's HTTP endpoints as Retrofit methods that each return an RxJava 1 Observable of
 * ResponseData<X>. RetrofitClient builds the single implementation, JsonConverterFactory parses
 * each JSON reply into that envelope, and ApiSubscriber unwraps it so callbacks receive X. Most
 * POST endpoints take a prebuilt RequestBody, while every GET endpoint carries its arguments as
 * path segments. Paths have no leading slash, so they resolve against the client's base URL.
 */
package com.talritor.hypophysis.net;

import com.talritor.hypophysis.entity.DayInputData;
import com.talritor.hypophysis.entity.DeviceData;
import com.talritor.hypophysis.entity.FileData;
import com.talritor.hypophysis.entity.FriendsData;
import com.talritor.hypophysis.entity.HistoryData;
import com.talritor.hypophysis.entity.MaxData;
import com.talritor.hypophysis.entity.NeedAddFriendsData;
import com.talritor.hypophysis.entity.PlanData;
import com.talritor.hypophysis.entity.RegisterData;
import com.talritor.hypophysis.entity.UserDetailData;
import com.talritor.hypophysis.entity.VersionData;
import com.talritor.hypophysis.entity.WarningData;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 *
 * 所有请求接口都需要放到此位置
 */
public interface ApiService {

    /**
     * 登录接口
     * @param body
     * @return
     */
    @POST("api/user/encrypt/login")
    Observable<ResponseData<RegisterData>> login(@Body RequestBody body);

    /**
     * The body is already a RequestBody, so Retrofit's built-in converter sends it as given and
     * the caller must supply its bytes and media type; the reply is parsed into RegisterData.
     */
    @POST("api/user/encrypt/register")
    Observable<ResponseData<RegisterData>> register(@Body RequestBody body);

    /**
     * 找回密码接口
     * @param body
     * @return
     */
    @POST("api/user/encrypt/forgetPassword")
    Observable<ResponseData<RegisterData>> forgetPassword(@Body RequestBody body);

    /**
     * 重置密码接口
     * @param body
     * @return
     */
    @POST("api/user/changePwd")
    Observable<ResponseData<RegisterData>> resetPassword(@Body RequestBody body);

    /**
     * The uuid is URL-encoded into the last path segment, and the GET carries no body.
     */
    @GET("api/user/detail/encrypt/{uuid}")
    Observable<ResponseData<UserDetailData>> getUserDetail(@Path("uuid") String uuid);

    /**
     * The reply payload is a plain string, so a caller's onSuccess receives only that string, not
     * a user object.
     */
    @POST("api/user/encrypt/update")
    Observable<ResponseData<String>> update(@Body RequestBody body);

    /**
     * 异常警报回调
     * @param body
     * @return
     */
    @POST("api/patientWarning/createNew")
    Observable<ResponseData<String>> getCreateWarning(@Body RequestBody body);

    /**
     * 异常警报分页查询
     * @param body
     * @return
     */
    @POST("api/patientWarning/page")
    Observable<ResponseData<List<WarningData>>> getWarningList(@Body RequestBody body);

    /**
     * 同意添加好友或不同意
     * @param uuid
     * @param isAgree
     * @return
     */
    @GET("api/patientFriend/status/{uuid}/{status}")
    Observable<ResponseData<String>> getResponseAddFriends(@Path("uuid") String uuid, @Path("status") int isAgree);

    /**
     * 同意添加专家或不同意
     * @param uuid
     * @param isAgree
     * @return
     */
    @GET("api/patientDoctor/status/{uuid}/{status}")
    Observable<ResponseData<String>> getResponseAddFriendsData(@Path("uuid") String uuid, @Path("status") int isAgree);

    /**
     * The first argument, the search keyword, fills {param} and the second fills {userUuid}.
     */
    @GET("api/user/findFriend/{param}/{userUuid}")
    Observable<ResponseData<FriendsData>> getUserList(@Path("param") String keyword, @Path("userUuid") String userUuid);

    /**
     * Same POST shape as its neighbours: the caller encodes the request, and the string reply
     * reaches onSuccess only on code 200.
     */
    @POST("api/patientFriend/create")
    Observable<ResponseData<String>> getAddFriend(@Body RequestBody body);

    /**
     * Unlike its neighbours, this POST returns a list, so its callbacks must be typed
     * List<NeedAddFriendsData>.
     */
    @POST("api/patientDoctor/application")
    Observable<ResponseData<List<NeedAddFriendsData>>> getNeedAddFriendsListData(@Body RequestBody body);

    /**
     * Fetches one PlanData, with the uuid filling the single path segment.
     */
    @GET("api/patientInfusionPlan/detail/{uuid}")
    Observable<ResponseData<PlanData>> getPlanDetail(@Path("uuid") String uuid);

    /**
     * 获取计划表
     * @param param
     * @return
     */
    @POST("api/patientInfusionPlan/page")
    Observable<ResponseData<List<PlanData>>> getPlans(@Body RequestBody param);

    /**
     *获取设备信息
     * @param deviceType
     * @return
     */
    @GET("api/patientDevice/findByDetail/{userUuid}/{deviceType}")
    Observable<ResponseData<DeviceData>> getDeviceDetail(@Path("userUuid") String uuid, @Path("deviceType") int deviceType);

    /**
     * 保存最大量
     * @param param
     * @return
     */
    @POST("api/patientInfusionSetting/saveOrUpdate")
    Observable<ResponseData<String>> saveMax(@Body RequestBody param);

    /**
     * 获取最大量
     * @param uuid
     * @return
     */
    @GET("api/patientInfusionSetting/detail/{userUuid}")
    Observable<ResponseData<MaxData>> getMax(@Path("userUuid") String uuid);

    /**
     * 删除输液计划
     * @param uuid
     * @param userUuid
     * @return
     */
    @GET("api/patientInfusionPlan/del/{uuid}/{userUuid}")
    Observable<ResponseData<String>> delPlan(@Path("uuid") String uuid, @Path("userUuid") String userUuid);

    /**
     * The plan uuid comes first and the user uuid second, matching the order of the path segments;
     * the reply is a string.
     */
    @GET("api/patientInfusionPlan/isSel/{uuid}/{userUuid}")
    Observable<ResponseData<String>> setUsePlan(@Path("uuid") String uuid, @Path("userUuid") String userUuid);

    /**
     * Returns a PlanData, whereas updatePlan below returns only a string.
     */
    @POST("api/patientInfusionPlan/create")
    Observable<ResponseData<PlanData>> createPlan(@Body RequestBody param);

    @POST("api/patientInfusionPlan/update")
    Observable<ResponseData<String>> updatePlan(@Body RequestBody param);

    /**
     * Same body and reply types as updatePlan, but posted to a different server path.
     */
    @POST("api/patientInfusionPlan/updatePlanFromDevice")
    Observable<ResponseData<String>> updatePlanFromDevice(@Body RequestBody param);

    /**
     * Takes only the user uuid and returns a single PlanData.
     */
    @GET("api/patientInfusionPlan/findByIsSel/{userUuid}")
    Observable<ResponseData<PlanData>> findByIsSel(@Path("userUuid") String userUuid);

    /**
     * Posts to the device-creation path; the reply is a string.
     */
    @POST("api/patientDevice/create")
    Observable<ResponseData<String>> getBlueToothData(@Body RequestBody param);

    /**
     * 发送短信
     * @param body
     * @return
     */
    @POST("api/sms/send/encrypt")
    Observable<ResponseData<String>> sendSms(@Body RequestBody body);

    /**
     * 发送短信
     * @param body
     * @return
     */
    @POST("api/sms/sendPas/encrypt")
    Observable<ResponseData<String>> sendForgetPasswordSms(@Body RequestBody body);

    @Multipart
    @POST("file/uploadFile")
    Observable<ResponseData<FileData>> singleImgUpload(@Part MultipartBody.Part part, @Query("catalogue") String catalogue, @Query("fileName") String fileName);

    @POST("api/patientInfusionData/create")
    Observable<ResponseData<String>> saveInputHistory(@Body RequestBody param);

    @GET("api/patientInfusionDataDetail/newest/{userUuid}")
    Observable<ResponseData<HistoryData>> getNewInput(@Path("userUuid") String uuid);

    /**
     * Removing a device uses POST with a body, unlike the GET-based plan deletion above.
     */
    @POST("api/patientDevice/unbundle")
    Observable<ResponseData<String>> getBlueToothUnbundle(@Body RequestBody param);

    /**
     * The type travels as a string path segment, so any text the caller passes is URL-encoded into
     * the path.
     */
    @GET("api/versionPublish/findNewestVersion/{type}")
    Observable<ResponseData<VersionData>> getVersion(@Path("type") String type);


    /**
     * 查找当前的输液记录
     * @param uuid
     * @param date
     * @return
     */
    @GET("api/patientInfusionDataDetail/findByUserInfusiontime/{userUuid}/{date}")
    Observable<ResponseData<List<DayInputData>>> findByUserInfusiontime(@Path("userUuid") String uuid, @Path("date") String date);
}
