package web.gov.orsac.odishaforestknowyourlocation.network

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

object RetrofitClient {

    /**
     * The first interceptor rebuilds each request with its own method and body, so it sends the
     * request unchanged.
     */
    internal val okHttpClient = OkHttpClient.Builder()
        .addInterceptor { chain ->
            val newRequest = chain.request().newBuilder()
                .method(chain.request().method, chain.request().body)
                .build()

            chain.proceed(newRequest)
        }
        .addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY)) // This interceptor logs all the requests
        .build()

    val moshi = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build()

    /**
     * Built on first access and reused afterwards, so every caller shares one Retrofit client and
     * OkHttp connection pool.
     */
    val instance: APIService by lazy {
        Retrofit.Builder()
            .baseUrl("https://forestland.example/api/")
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .client(okHttpClient)
            .build()
            .create(APIService::class.java)
    }
}
