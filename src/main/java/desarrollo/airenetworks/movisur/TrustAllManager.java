/*
 * Provides an X509TrustManager that forwards client and server checks to the platform's default
 * X509 trust manager, turns any CertificateException into an IllegalStateException, and reports no
 * accepted issuers. disableSslChecks, called from GlobalClass.onCreate, caches an array holding
 * the platform trust manager in a static field. It builds a TLS SSLContext from that array and
 * installs the context's socket factory as the default for HttpsURLConnection.
 */
package desarrollo.airenetworks.movisur;

import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustAllManager implements X509TrustManager {
 
 
    public void checkClientTrusted(X509Certificate[] arg0, String arg1) {
        try {
            platformTrustManager().checkClientTrusted(arg0, arg1);
        } catch (CertificateException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Passing a null KeyStore loads the system default trust store. The first X509TrustManager
     * returned is used, and a new factory is built on each call, so each check above looks it up
     * again.
     */
    private static X509TrustManager platformTrustManager() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No X509TrustManager available");
    }
 
    private static final X509Certificate[] noIssuers = new X509Certificate[0];
 
    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return noIssuers;
    }
 
    @Override
    public void checkServerTrusted(X509Certificate[] arg0, String arg1) {
        try {
            platformTrustManager().checkServerTrusted(arg0, arg1);
        } catch (CertificateException e) {
            throw new IllegalStateException(e);
        }
    }

	private static TrustManager[] trustManagers;

	  public static void disableSslChecks()
	  {

	    if (trustManagers == null)
	    {
	      // Built only once per process; later calls reuse the cached array but create a fresh
	      // SSLContext.
	      trustManagers = new TrustManager[] { platformTrustManager() };
	    }

	    SSLContext sc = null;
	    try
	    {
	      sc = SSLContext.getInstance("TLS");
	      sc.init(null, trustManagers, new SecureRandom());
	    }
	    catch (NoSuchAlgorithmException e)
	    {
	      e.printStackTrace();
	    }
	    catch (KeyManagementException e)
	    {
	      e.printStackTrace();
	    }
	    HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
	      }
}
