/*
 * Declares the Retrofit endpoints the app calls. Single-object POSTs cover applicant checks,
 * sign-up and login, plus creating, approving, listing and reading applications; multipart POSTs
 * and GET lookups go to a separate map service. Relative paths resolve against the client's base
 * URL. The map endpoints carry absolute URLs, which Retrofit uses as given in place of the base.
 * Each method returns an unstarted Call that the caller must execute or enqueue once; its body
 * decodes into the named model type and stays null on a non-2xx status.
 */
package web.gov.orsac.odishaforestknowyourlocation.network

import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import web.gov.orsac.odishaforestknowyourlocation.models.ApplicationDetailsMaster
import web.gov.orsac.odishaforestknowyourlocation.models.ApplicationListRequest
import web.gov.orsac.odishaforestknowyourlocation.models.ApplicationListResponseMain
import web.gov.orsac.odishaforestknowyourlocation.models.ApplicationRequestDetails
import web.gov.orsac.odishaforestknowyourlocation.models.BlockHead
import web.gov.orsac.odishaforestknowyourlocation.models.DistrictMasterHead
import web.gov.orsac.odishaforestknowyourlocation.models.ForestInfoHead
import web.gov.orsac.odishaforestknowyourlocation.models.ForestRevenueInfoHead
import web.gov.orsac.odishaforestknowyourlocation.models.GPHead
import web.gov.orsac.odishaforestknowyourlocation.models.GeneralResponseData
import web.gov.orsac.odishaforestknowyourlocation.models.LoginRequestData
import web.gov.orsac.odishaforestknowyourlocation.models.LoginResponseMain
import web.gov.orsac.odishaforestknowyourlocation.models.OTPRequestData
import web.gov.orsac.odishaforestknowyourlocation.models.OtherInfoHead
import web.gov.orsac.odishaforestknowyourlocation.models.RegistrationRequestData
import web.gov.orsac.odishaforestknowyourlocation.models.RequestApplicationDetails
import web.gov.orsac.odishaforestknowyourlocation.models.UpdateApplicationDetails
import web.gov.orsac.odishaforestknowyourlocation.models.VillageHead
import web.gov.orsac.odishaforestknowyourlocation.models.VillageLocationHead

interface APIService{


    @POST("applicant/chk_mob.php")
    fun checkUser(@Body otpRequestData: OTPRequestData)
            : Call<GeneralResponseData>

    @POST("applicant/create.php")
    fun registerUser(@Body registrationData: RegistrationRequestData)
            : Call<GeneralResponseData>

    @POST("applicant/login.php")
    fun loginUser(@Body loginUserData: LoginRequestData)
            : Call<LoginResponseMain>

    @POST("userapplication/create.php")
    fun postApplication(@Body applicationRequestDetails: ApplicationRequestDetails)
            : Call<GeneralResponseData>

    @POST("userapplication/approve.php")
    fun updateApplication(@Body updateApplicationDetails: UpdateApplicationDetails)
            : Call<GeneralResponseData>

    @POST("userapplication/read.php")
    fun applicationList(@Body applicationListRequest: ApplicationListRequest)
            : Call<ApplicationListResponseMain>

    /**
     * The request object goes as the POST body rather than a query, and the reply decodes into
     * ApplicationDetailsMaster.
     */
    @POST("userapplication/read_one.php")
    fun getApplication(@Body applicationDetailsRequest: RequestApplicationDetails)
            : Call<ApplicationDetailsMaster>

    /**
     * Parts are sent in parameter order, so cordinates[1] precedes cordinates[0]; callers pass
     * values positionally, and swapping the arguments swaps which value each part name carries.
     */
    @Multipart
    @POST("https://geo.example/index.php/mapview/showForestInfo")
    fun requestForestInfo(@Part("cordinates[1]") cordinates1 : RequestBody,
                          @Part("cordinates[0]") cordinates0 : RequestBody): Call<ForestInfoHead>

    @Multipart
    @POST("https://geo.example/index.php/mapview/showForestRevenueInfo")
    fun requestForestRevenueInfo(@Part("cordinates[1]") cordinates1 : RequestBody,
                                 @Part("cordinates[0]") cordinates0 : RequestBody): Call<ForestRevenueInfoHead>

    @Multipart
    @POST("https://geo.example/index.php/mapview/getOtherDetails")
    fun requestGetOtherInfo(@Part("cordinates[1]") cordinates1 : RequestBody,
                            @Part("cordinates[0]") cordinates0 : RequestBody): Call<OtherInfoHead>

    @GET("https://geo.example/index.php/mapview/getDistrict")
    fun districtList(): Call<DistrictMasterHead>

    /**
     * Each lookup sends its single argument under the named query key, URL-encoded by Retrofit,
     * even though the parameter is called latlng; an argument of 5 here appends district_id=5 to
     * the query.
     */
    @GET("https://geo.example/index.php/mapview/getBlock")
    fun blockList(@Query("district_id") latlng: String): Call<BlockHead>

    @GET("https://geo.example/index.php/mapview/getGram")
    fun gpList(@Query("block_id") latlng: String): Call<GPHead>

    @GET("https://geo.example/index.php/mapview/getGramVillageList")
    fun villageList(@Query("gp_id") latlng: String): Call<VillageHead>

    @GET("https://geo.example/index.php/mapview/getVillageLocation")
    fun villageLocation(@Query("village_id") latlng: String): Call<VillageLocationHead>

}
