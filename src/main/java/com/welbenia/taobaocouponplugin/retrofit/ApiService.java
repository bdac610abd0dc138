package com.welbenia.taobaocouponplugin.retrofit;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonArray;
import com.milk.retrofit.CacheType;
import com.milk.retrofit.UseCache;
import com.welbenia.taobaocouponplugin.model.GoodLinkInfoModel;
import com.welbenia.taobaocouponplugin.model.GoodModel;
import com.welbenia.taobaocouponplugin.model.OrderModel;
import com.welbenia.taobaocouponplugin.model.ResultModel;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Endpoints for the shared Retrofit client built in RetrofitUtil.init. Paths are relative and
 * carry no leading slash, so they resolve under the base URL's path; a leading slash would resolve
 * against the host root. Every call returns a ResultModel wrapper, which
 * RetrofitUtil.applySchedulers turns into the body or an ApiException. Methods tagged UseCache go
 * through CacheCallAdapterFactory with the NORMAL or HOURLY cache type. login, install, home,
 * profit, withdrawal, order and withdrawals carry no tag. For the FormUrlEncoded calls, each map
 * entry becomes one form field, and Retrofit rejects a null key or value. page and pageSize are
 * sent as given, with no range check.
 */
public interface ApiService {
    /**
     * 登陆
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @POST("user/login")
    Observable<ResultModel<JSONObject>> login(@FieldMap Map<String, String> map);

    /**
     * 安装回调
     *
     * @param utdid utdid_newUserId
     * @return
     */
    @GET("tbk/install")
    Observable<ResultModel> install(@Query("utdid") String utdid);

    /**
     * 主页内容新
     *
     * @return
     */
    @GET("tbk/home")
    Observable<ResultModel<JsonArray>> home();

    /**
     * 活动商品接口
     *
     * @param mark     活动标识
     * @param page     页码
     * @param pageSize 每页条数
     * @return
     */
    @GET("tbk/coupon_page")
    Observable<ResultModel<List<GoodModel>>> couponPage(@Query("id") String mark, @Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * 获得最新活动id
     *
     * @return
     */
    @UseCache(CacheType.NORMAL)
    @GET("tbk/coupon_list")
    Observable<ResultModel<JsonArray>> indexNew(@Query("id") String id, @Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * 主页内容
     *
     * @return
     */
    @UseCache(CacheType.NORMAL)
    @GET("tbk/index")
    Observable<ResultModel<List<GoodModel>>> index(@Query("page") int page, @Query("pageSize") int pageSize);


    /**
     * 转链
     *
     * @param id     商品id
     * @param userid 新用户id
     * @return
     */
    @UseCache(CacheType.HOURLY)
    @GET("tbk/link")
    Observable<ResultModel<GoodLinkInfoModel>> link(@Query("id") String id, @Query("userid") String userid);

    /**
     * 转链 不获取商品信息
     *
     * @param id     商品id
     * @param userid 新用户id
     * @return
     */
    @UseCache(CacheType.HOURLY)
    @GET("tbk/link_without_info")
    Observable<ResultModel<GoodLinkInfoModel>> linkWithoutInfo(@Query("id") String id, @Query("userid") String userid);

    /**
     * 搜索商品通过关键词
     *
     * @param keyword  关键词
     * @param page     页码
     * @param pageSize 每页条数
     * @return
     */
    @UseCache(CacheType.NORMAL)
    @GET("tbk/search")
    Observable<ResultModel<List<GoodModel>>> search(@Query("q") String keyword, @Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * 用户收益
     *
     * @param userid 用户id
     * @return
     */
    @GET("user/profit")
    Observable<ResultModel<JSONObject>> profit(@Query("userid") String userid);

    /**
     * 用户提现
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @POST("user/withdrawal")
    Observable<ResultModel<JSONObject>> withdrawal(@FieldMap Map<String, String> map);

    /**
     * 获取订单
     *
     * @param userid   用户id
     * @param page     页码
     * @param pageSize 每页条数
     * @return
     */
    @GET("user/order")
    Observable<ResultModel<List<OrderModel>>> order(@Query("userid") String userid, @Query("type") int type, @Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * 获取提现
     *
     * @param userid   用户id
     * @param page     页码
     * @param pageSize 每页条数
     * @return
     */
    @GET("user/withdrawals")
    Observable<ResultModel<List<JSONObject>>> withdrawals(@Query("userid") String userid, @Query("page") int page, @Query("pageSize") int pageSize);
}
