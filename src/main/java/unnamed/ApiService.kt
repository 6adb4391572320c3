/*
 * Declares the Retrofit endpoints the app calls, each returning an RxJava Observable of a response
 * bean. Form-encoded POSTs send their parameters as form fields and GETs send them as query
 * parameters; paths are relative to the base URL of the Retrofit instance. Login is two calls:
 * sendPhoneCode returns a verification key that loginByPhone sends back with the code.
 * getUserInfo, cancelAccount, getGzhInfo and uploadStep name no user in their arguments.
 */
package unnamed

import cn.selmedor.interest.dhjksd.Bean
import cn.selmedor.interest.dhjksd.ConfigBean
import cn.selmedor.interest.dhjksd.LoginBean
import cn.selmedor.interest.dhjksd.GzhBean
import cn.selmedor.interest.dhjksd.PhoneCodeBean
import cn.selmedor.interest.dhjksd.ProductBean
import cn.selmedor.interest.dhjksd.UserInfoBean
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiService {
    @FormUrlEncoded
    @POST("api/sms/send")
    fun sendPhoneCode(@Field("phone") phone: String, @Field("unionid") unionid: String): Observable<PhoneCodeBean>

    @FormUrlEncoded
    @POST("api/login/phone")
    fun loginByPhone(
        @Field("verification_key") verificationKey: String,
        @Field("code") code: String,
        @Field("phone") phone: String,
        @Field("package_name") packageName: String,
        @Field("channel") channel: String
    ): Observable<LoginBean>

    @GET("api/user/info")
    fun getUserInfo(): Observable<UserInfoBean>

    @GET("api/products")
    fun getProductList(
        @Query("package_name") packageName: String,
        @Query("channel") channel: String,
        @Query("version_code") versionCode: String
    ): Observable<ProductBean>

    @FormUrlEncoded
    @POST("api/statistic")
    fun postStatistic(@Field("type") type: String, @Field("value") value: String): Observable<Bean>

    @FormUrlEncoded
    @POST("api/step")
    fun uploadStep(@Field("type") type: String, @Field("steps") steps: String): Observable<Bean>

    /**
     * The only POST without form fields; it takes no parameters.
     */
    @POST("api/user/cancel")
    fun cancelAccount(): Observable<Bean>

    @GET("api/gzh")
    fun getGzhInfo(): Observable<GzhBean>

    @GET("api/config")
    fun getConfig(
        @Query("package_name") packageName: String,
        @Query("channel") channel: String,
        @Query("version_code") versionCode: String
    ): Observable<ConfigBean>
}
