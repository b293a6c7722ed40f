/*
 * Wraps an Apache HttpClient so that every request runs through two request interceptors: one that
 * refuses to send from the Android main thread, and one that can log the request as a curl
 * command. The static create method builds the connection parameters and a thread-safe connection
 * manager, then the private constructor builds a DefaultHttpClient around them. Every execute
 * overload and accessor forwards straight to that delegate. The leakException field marks whether
 * close has run, and close shuts the shared connection manager down once.
 */
package unnamed;

import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.RequestWrapper;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpContext;

public final class LoggingHttpClient implements HttpClient {
    /**
     * A single stateless instance is shared by every client. Threads without a Looper get null
     * from myLooper and pass, so only the thread that owns the main looper is refused.
     */
    private static final HttpRequestInterceptor threadCheckInterceptor = new HttpRequestInterceptor() {
        public final void process(HttpRequest request, HttpContext context) {
            // Prevent the HttpRequest from being sent on the main thread
            if (Looper.myLooper() != null &&
                    Looper.myLooper() == Looper.getMainLooper()) {
                throw new RuntimeException("This thread forbids HTTP requests");
            }
        }
    };
    /**
     * The delegate HttpClient.
     */
    private final HttpClient delegate;
    /**
     * Non-null while the client is open; close nulls it, which makes shutdown happen at most once.
     */
    private RuntimeException leakException = new IllegalStateException("AndroidHttpClient created and never closed");

    private LoggingHttpClient(ClientConnectionManager clientconnectionmanager, HttpParams HTTPParams) {
        // The anonymous subclass overrides how each request's context and processor are built; all
        // other DefaultHttpClient behaviour is kept.
        this.delegate = new DefaultHttpClient(clientconnectionmanager, HTTPParams) {
            protected final HttpContext createHttpContext() {
                // A fresh context is built for each execution and holds only the auth scheme
                // registry, cookie spec registry and credentials provider; no cookie store
                // attribute is set here.
                BasicHttpContext basicHttpContext = new BasicHttpContext();
                basicHttpContext.setAttribute(ClientContext.AUTHSCHEME_REGISTRY, getAuthSchemes());
                basicHttpContext.setAttribute(ClientContext.COOKIESPEC_REGISTRY, getCookieSpecs());
                basicHttpContext.setAttribute(ClientContext.CREDS_PROVIDER, getCredentialsProvider());
                return basicHttpContext;
            }

            protected final BasicHttpProcessor createHttpProcessor() {
                // Both interceptors run after the default ones. The thread check is added first,
                // so a request refused on the main thread is never logged.
                BasicHttpProcessor basicHttpProcessor = super.createHttpProcessor();
                basicHttpProcessor.addRequestInterceptor(LoggingHttpClient.threadCheckInterceptor);
                basicHttpProcessor.addRequestInterceptor(new CurlLoggingInterceptor());
                return basicHttpProcessor;
            }
        };
    }

    /**
     * Builds a curl command line for the request, leaving out the Authorization and Cookie headers.
     */
    static String toCurl(HttpUriRequest httpUriRequest, boolean logAuthToken) throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append("curl ");
        Header[] allHeaders = httpUriRequest.getAllHeaders();
        int length = allHeaders.length;
        int i = 0;
        while (true) {
            if (i < length) {
                Header header = allHeaders[i];
                // Header names are compared case-sensitively, so a header named "cookie" in lower
                // case would still be written out.
                if (!header.getName().equals("Authorization") && !header.getName().equals("Cookie")) {
                    sb.append("--header \"");
                    sb.append(header.toString().trim());
                    sb.append("\" ");
                }
                i++;
            } else {
                URI uri = httpUriRequest.getURI();
                // The client executes a RequestWrapper whose URI may differ from the caller's
                // request, so the original request's URI is used when it is an HttpUriRequest.
                if (httpUriRequest instanceof RequestWrapper) {
                    HttpRequest original = ((RequestWrapper) httpUriRequest).getOriginal();
                    if (original instanceof HttpUriRequest) {
                        uri = ((HttpUriRequest) original).getURI();
                    }
                }
                sb.append("\"");
                sb.append(uri);
                sb.append("\"");
                if (httpUriRequest instanceof HttpEntityEnclosingRequest) {
                    HttpEntity entity = ((HttpEntityEnclosingRequest) httpUriRequest).getEntity();
                    // Only repeatable entities are written, because writing a one-shot entity here
                    // would consume the body before it is sent.
                    if (entity != null && entity.isRepeatable()) {
                        // A body of 500 bytes is copied in full, while one of 2048 bytes gets only
                        // the placeholder text. An unknown length is reported as negative and also
                        // passes this test.
                        if (entity.getContentLength() < 1024) {
                            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                            entity.writeTo(byteArrayOutputStream);
                            // toString decodes the bytes with the platform default charset, and
                            // embedded quotes are not escaped.
                            sb.append(" --data-ascii \"").append(byteArrayOutputStream.toString()).append("\"");
                        } else {
                            sb.append(" [TOO MUCH DATA TO INCLUDE]");
                        }
                    }
                }
                return sb.toString();
            }
        }
    }

    // No logging configuration is ever set, so curl logging stays off.
    static VimeoUtils getCurlConfiguration(LoggingHttpClient client) {
        return null;
    }

    public static LoggingHttpClient create(String ua) {
        // Stale-connection checking is off, connect and read timeouts are 60000 ms (60 s), and the
        // socket buffer is 8192 bytes.
        HttpParams HTTPParams = new BasicHttpParams();
        HttpConnectionParams.setStaleCheckingEnabled(HTTPParams, false);
        HttpConnectionParams.setConnectionTimeout(HTTPParams, 60000);
        HttpConnectionParams.setSoTimeout(HTTPParams, 60000);
        HttpConnectionParams.setSocketBufferSize(HTTPParams, 8192);
        // With redirects off, the caller receives 3xx responses directly.
        HttpClientParams.setRedirecting(HTTPParams, false);
        HttpProtocolParams.setUserAgent(HTTPParams, ua);
        SchemeRegistry schemeregistry = new SchemeRegistry();
        // Only plain http on port 80 is registered, so a request with any other scheme has no
        // scheme entry to connect through.
        schemeregistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        // One ThreadSafeClientConnManager is shared by the client and its params, so connections
        // can be pooled across threads.
        return new LoggingHttpClient(new ThreadSafeClientConnManager(HTTPParams, schemeregistry), HTTPParams);
    }

    public final void close() {
        // A second call finds the marker already null and does nothing.
        if (this.leakException != null) {
            getConnectionManager().shutdown();
            this.leakException = null;
        }
    }

    public final <T> T execute(HttpHost httphost, HttpRequest httprequest, ResponseHandler<? extends T> responsehandler) throws IOException, ClientProtocolException {
        // Every execute overload forwards to the delegate, so both interceptors run for each
        // request no matter which overload is used.
        return this.delegate.execute(httphost, httprequest, responsehandler);
    }

    public final <T> T execute(HttpHost httphost, HttpRequest httprequest, ResponseHandler<? extends T> responsehandler, HttpContext httpcontext) throws IOException, ClientProtocolException {
        return this.delegate.execute(httphost, httprequest, responsehandler, httpcontext);
    }

    public final <T> T execute(HttpUriRequest httpurirequest, ResponseHandler<? extends T> responsehandler) throws IOException, ClientProtocolException {
        return this.delegate.execute(httpurirequest, responsehandler);
    }

    public final <T> T execute(HttpUriRequest httpurirequest, ResponseHandler<? extends T> responsehandler, HttpContext httpcontext) throws IOException, ClientProtocolException {
        return this.delegate.execute(httpurirequest, responsehandler, httpcontext);
    }

    public final HttpResponse execute(HttpHost httphost, HttpRequest httprequest) throws IOException {
        return this.delegate.execute(httphost, httprequest);
    }

    public final HttpResponse execute(HttpHost httphost, HttpRequest httprequest, HttpContext httpcontext) throws IOException {
        return this.delegate.execute(httphost, httprequest, httpcontext);
    }

    public final HttpResponse execute(HttpUriRequest httpurirequest) throws IOException {
        return this.delegate.execute(httpurirequest);
    }

    public final HttpResponse execute(HttpUriRequest httpurirequest, HttpContext httpcontext) throws IOException {
        return this.delegate.execute(httpurirequest, httpcontext);
    }

    protected final void finalize() throws Throwable {
        super.finalize();
        // Clears the marker only; the connection manager is not shut down here.
        if (this.leakException != null) {
            this.leakException = null;
        }
    }

    public final ClientConnectionManager getConnectionManager() {
        // This is the same manager that close shuts down.
        return this.delegate.getConnectionManager();
    }

    public final HttpParams getParams() {
        return this.delegate.getParams();
    }

    final class CurlLoggingInterceptor implements HttpRequestInterceptor {
        /**
         * Holds the enclosing client so the logging configuration can be looked up for it on each
         * request.
         */
        private LoggingHttpClient outerClient;

        private CurlLoggingInterceptor() {
            this.outerClient = LoggingHttpClient.this;
        }

        public final void process(HttpRequest httpRequest, HttpContext httpContext) throws HttpException, IOException {
            VimeoUtils configuration = LoggingHttpClient.getCurlConfiguration(this.outerClient);
            // Logging needs three things: a configuration, a loggable tag at the configured level,
            // and a request that exposes a URI. With the lookup returning null, the call returns
            // at once.
            if (configuration != null && Log.isLoggable(configuration.logTag, configuration.logLevel)
                    && (httpRequest instanceof HttpUriRequest)) {
                // The command is built at this stage, after the default interceptors have already
                // added their headers.
                String curl = LoggingHttpClient.toCurl((HttpUriRequest) httpRequest, false);
                Log.println(configuration.logLevel, configuration.logTag, curl);
            }
        }
    }
}
