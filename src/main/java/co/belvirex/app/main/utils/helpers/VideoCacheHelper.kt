package co.belvirex.app.main.utils.helpers

import android.content.Context
import com.danikula.videocache.HttpProxyCacheServer
import java.math.BigInteger
import java.security.MessageDigest

object VideoCacheHelper {
    private var proxy: HttpProxyCacheServer? = null
    fun getProxy(context: Context): HttpProxyCacheServer {
        // Builds one proxy on first use and reuses it afterwards. The application context keeps
        // the singleton from holding on to an Activity. At most two cached files are kept.
        return proxy ?: HttpProxyCacheServer.Builder(context.applicationContext)
            // cache file is named after the MD5 of the whole URL and its last path segment
            .fileNameGenerator { BigInteger(1, MessageDigest.getInstance("MD5").digest(it.toByteArray())).toString(16) + "-" + it.split("/").last() }
            .maxCacheFilesCount(2)
            .build().also { proxy = it }
    }
}
