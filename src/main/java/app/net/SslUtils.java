package app.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * SSL工具
 *
 */
public class SslUtils {

    /**
     * 获取主机名验证器
     *
     * @return {@code SystemHostnameVerifier}
     */
    public static SystemHostnameVerifier getVerifier() {
        // Returns a new instance on each call. This is the only way to get one, since the
        // constructor is private.
        return new SystemHostnameVerifier();
    }

    /**
     * 按系统默认规则验证主机名
     */
    static class SystemHostnameVerifier implements HostnameVerifier {
        private SystemHostnameVerifier() {
        }

        /**
         * 验证
         *
         * @param hostname {@code String}
         * @param session  {@code SSLSession}
         * @return {@code boolean}
         */
        @Override
        public boolean verify(String hostname, SSLSession session) {
            // Reads the default verifier at each call, so a later
            // HttpsURLConnection.setDefaultHostnameVerifier takes effect.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }
}
