// Stands in for ProgressManager (me.jessyan.progressmanager.ProgressManager): with(builder) adds
// an interceptor to an OkHttpClient.Builder that reports how much of each response body has been
// read to the listeners registered for the request's URL. ProgressManager is not served by the
// package registry.
package me.jessyan.progressmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.progressmanager.body.ProgressInfo;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

public final class ProgressManager {
    /** Progress is reported at most this often while a body is read, and once at its end. */
    private static final long REFRESH_MS = 150;

    private static final ProgressManager instance = new ProgressManager();

    private final Map<String, List<ProgressListener>> responseListeners = new HashMap<>();

    private ProgressManager() {
    }

    public static ProgressManager getInstance() {
        return instance;
    }

    public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
        // Only response bodies are wrapped here, so only download progress is reported; the
        // ProgressManager library also wraps request bodies to report upload progress.
        return builder.addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response response = chain.proceed(chain.request());
                if (response.body() == null) return response;
                // Listeners are looked up while the body is read, so one added after the request
                // was sent is still told.
                return response.newBuilder().body(new ProgressResponseBody(response.body(), response.request().url().toString())).build();
            }
        });
    }

    /** Listeners are kept by the full request URL; the same URL may have several. */
    public void addResponseListener(String url, ProgressListener listener) {
        synchronized (responseListeners) {
            List<ProgressListener> listeners = responseListeners.get(url);
            if (listeners == null) {
                listeners = new ArrayList<>();
                responseListeners.put(url, listeners);
            }
            listeners.add(listener);
        }
    }

    private List<ProgressListener> listenersFor(String url) {
        synchronized (responseListeners) {
            List<ProgressListener> listeners = responseListeners.get(url);
            return listeners == null ? new ArrayList<ProgressListener>() : new ArrayList<>(listeners);
        }
    }

    /** Listeners are called on the main thread, whatever thread reads the body. */
    private void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private final class ProgressResponseBody extends ResponseBody {
        private final ResponseBody body;
        private final String url;
        private final long id = System.currentTimeMillis();
        private BufferedSource source;

        ProgressResponseBody(ResponseBody body, String url) {
            this.body = body;
            this.url = url;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            if (source == null) {
                source = Okio.buffer(new ForwardingSource(body.source()) {
                    private long read;
                    private long lastReport;
                    private long reported = -1;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long count;
                        try {
                            count = super.read(sink, byteCount);
                        } catch (final IOException e) {
                            for (final ProgressListener listener : listenersFor(url)) {
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(id, e);
                                    }
                                });
                            }
                            throw e;
                        }
                        if (count != -1) read += count;
                        long now = System.currentTimeMillis();
                        boolean done = count == -1 || read == contentLength();
                        if ((done && read != reported) || (!done && now - lastReport >= REFRESH_MS)) {
                            lastReport = now;
                            reported = read;
                            final ProgressInfo info = new ProgressInfo(contentLength(), read);
                            for (final ProgressListener listener : listenersFor(url)) {
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onProgress(info);
                                    }
                                });
                            }
                        }
                        return count;
                    }
                });
            }
            return source;
        }
    }
}
