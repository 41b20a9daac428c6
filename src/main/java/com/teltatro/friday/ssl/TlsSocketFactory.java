/*
 * Supplies TLS sockets whose enabled protocols are limited to TLSv1.1 and TLSv1.2, using an
 * SSLContext set up once in the constructor. That context trusts a single CA certificate read from
 * the app's bundled assets, so a server whose chain does not lead to it fails the handshake. Each
 * createSocket overload gets a socket from the delegate factory and passes it through enableTls
 * before returning it. Cipher suite queries go straight to the delegate.
 */
package com.teltatro.friday.ssl;

import com.teltatro.friday.activities.application.FridayApplication;
import com.teltatro.friday.utils.Logger;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class TlsSocketFactory extends SSLSocketFactory {
    private static final Logger log = Logger.forClass(TlsSocketFactory.class);
    /**
     * Factory from the configured SSLContext; all socket creation and cipher queries go through
     * it.
     */
    private SSLSocketFactory delegate;
    /**
     * Exact protocol list applied to each SSL socket; any protocol not named here is disabled on
     * it.
     */
    private static final String[] tlsProtocols = {"TLSv1.1", "TLSv1.2"};

    public TlsSocketFactory() throws KeyManagementException, NoSuchAlgorithmException{
        SSLContext sslContext = SSLContext.getInstance("TLS");

        try {
            // The environment is fixed at build time; only "ProEnv" loads the bundled CA
            switch ("ProEnv") {
                case "ProEnv":
                    sslContext.init(null, loadTrustManagers(), null);
                    break;
                default:
                    // Null arguments make the context use the platform's default key and trust
                    // managers.
                    sslContext.init(null, null, null);
                    break;
            }
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        }

        delegate = sslContext.getSocketFactory();


    }

    /**
     * Non-SSL sockets and null pass through unchanged; only SSLSocket instances get their protocol
     * list replaced.
     */
    private Socket enableTls(Socket socket){
        if(null != socket){
            if(socket instanceof SSLSocket) {
                log.debug("SSL Enable TLS >> v1.1 & v1.2");
                ((SSLSocket) socket).setEnabledProtocols(tlsProtocols);
            }
        }
        return socket;
    }

    /**
     * Builds trust managers whose only trust anchor is the bundled certificate; the system CA
     * store is not included.
     */
    private TrustManager[] loadTrustManagers() throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {

        Certificate ca;
        // Load CA certificate
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        // Read through the application context's assets, so the file must ship in the app's assets
        // under this exact name.
        InputStream caInput = new BufferedInputStream(FridayApplication.getAppContext().getAssets().open("*.friday.tw.crt"));
        try {
            ca = cf.generateCertificate(caInput);
            log.info("ca=" + ((X509Certificate) ca).getSubjectDN());
        } finally {
            // Closed in finally so the stream is released even if the certificate fails to parse.
            caInput.close();
        }

        // Create a KeyStore containing our trusted CAs
        String keyStoreType = KeyStore.getDefaultType();
        KeyStore keyStore = KeyStore.getInstance(keyStoreType);
        // Loading with null creates an empty store; a KeyStore must be loaded before entries can
        // be added.
        keyStore.load(null, null);
        // Single entry under the alias "ca"; the alias only needs to be unique within this store.
        keyStore.setCertificateEntry("ca", ca);


        // Create a TrustManager that trusts the CAs in our KeyStore
        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
        tmf.init(keyStore);

        return tmf.getTrustManagers();
    }

    @Override
    public String[] getDefaultCipherSuites() {
        log.debug("getDefaultCipherSuites");
        // Cipher suites are not narrowed; the delegate's lists are returned unchanged.
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        log.debug("getSupportedCipherSuites");
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        log.debug("createSocket >> Host: "+host+", Port: "+port);
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
            throws IOException {
        log.debug("createSocket >> Host: "+host+", Port: "+port+", LocalHost: "+localHost+", LocalPort: "+localPort);
        return enableTls(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        log.debug("createSocket >> InetAddressHost: "+host+", Port: "+port);
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress,
                               int localPort) throws IOException {
        log.debug("createSocket >> InetAddress: "+address+", Port: "+port+", LocalAddress: "+localAddress+", LocalPort: "+localPort);
        return enableTls(delegate.createSocket(address, port, localAddress, localPort));
    }

    /**
     * Layers TLS over an already connected socket; autoClose decides whether closing the TLS
     * socket also closes s.
     */
    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose)
            throws IOException {
        log.debug("createSocket >> Socket: "+s+", Host: "+host+", Port: "+port+", AutoClose: "+autoClose);
        return enableTls(delegate.createSocket(s, host, port, autoClose));
    }

}
