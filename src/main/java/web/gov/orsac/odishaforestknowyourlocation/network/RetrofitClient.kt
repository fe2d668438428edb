package web.gov.orsac.odishaforestknowyourlocation.network

import android.os.Handler
import android.os.Looper
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

object RetrofitClient {

    /**
     * The first interceptor rebuilds each request with its own method and body; when the system
     * property kyfl.server (e.g. "http://127.0.0.1:8080") is set, it also sends the request to
     * that server's scheme, host and port, keeping path and query. Otherwise the URL is unchanged.
     */
    internal val okHttpClient = OkHttpClient.Builder()
        .addInterceptor { chain ->
            val server = System.getProperty("kyfl.server")?.toHttpUrl()
            val newRequest = chain.request().newBuilder()
                .method(chain.request().method, chain.request().body)
                .apply {
                    if (server != null) {
                        url(chain.request().url.newBuilder()
                            .scheme(server.scheme).host(server.host).port(server.port).build())
                    }
                }
                .build()

            chain.proceed(newRequest)
        }
        .addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC)) // This interceptor logs each request's method, URL and status, never its body
        .build()

    val moshi = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build()

    /**
     * Built on first access and reused afterwards, so every caller shares one Retrofit client and
     * OkHttp connection pool. Callbacks run on the main thread, as on Android, whatever the VM.
     */
    val instance: APIService by lazy {
        Retrofit.Builder()
            .baseUrl("https://forestland.example/api/")
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .client(okHttpClient)
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .build()
            .create(APIService::class.java)
    }

    // The callers' form RetrofitClient.getInstance() for the shared instance; its JVM name differs
    // from the getter of instance, which is getInstance() already.
    @JvmName("sharedInstance")
    fun getInstance() = instance
}
