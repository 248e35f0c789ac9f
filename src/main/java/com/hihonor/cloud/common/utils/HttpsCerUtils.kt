/*
 * Installs on an OkHttp builder a TLS 1.2 socket factory that trusts only the certificates given
 * as raw resources. Each resource is parsed as X.509 and stored as one entry in an in-memory key
 * store. Any exception is logged, and the builder is then left without the custom factory.
 */
package com.hihonor.cloud.common.utils

import android.content.Context
import com.hihonor.cloud.common.log.LogX
import java.security.KeyStore
import java.security.SecureRandom
import java.security.cert.CertificateFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.OkHttpClient

fun setCertificates(context: Context, okHttpClientBuilder: OkHttpClient.Builder, vararg cerResIDs: Int) {
    try {
        val certificateFactory = CertificateFactory.getInstance("X.509")
        val keyStore = KeyStore.getInstance(KeyStore.getDefaultType())
        // Loading with nulls creates an empty store, so only the listed certificates end up
        // trusted.
        keyStore.load(null, null)
        for (i in cerResIDs.indices) {
            val certificate = context.resources
                .openRawResource(cerResIDs[i])
                .use { certificateFactory.generateCertificate(it) }
            // Aliases follow the argument order (ca0, ca1 and so on), so entries never overwrite
            // one another.
            keyStore.setCertificateEntry("ca$i", certificate)
        }

        val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        trustManagerFactory.init(keyStore)
        val sslContext = SSLContext.getInstance("TLSv1.2")
        sslContext.init(null, trustManagerFactory.trustManagers, SecureRandom.getInstanceStrong())

        okHttpClientBuilder.sslSocketFactory(
            sslContext.socketFactory,
            trustManagerFactory.trustManagers[0] as X509TrustManager
        )
    } catch (e: Exception) {
        LogX.e("setCertificates", "cer add failed", e)
    }
}
