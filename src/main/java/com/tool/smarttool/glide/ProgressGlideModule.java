package com.tool.smarttool.glide;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Priority;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Map;

/**
 * Glide module, named in the manifest, that swaps Glide's network loader for one that reports
 * download progress to {@link ImageDownloader}'s listeners. Requests for http(s) URLs, Strings
 * included, reach GlideUrl and so this loader.
 */
public class ProgressGlideModule implements com.bumptech.glide.module.GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Glide's default options are kept; this module only changes how URLs are fetched.
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // Replace, not append, so Glide's own HTTP loader no longer handles GlideUrl and every
        // fetch reports progress.
        registry.replace(GlideUrl.class, InputStream.class, new ProgressUrlLoaderFactory());
    }

    private static class ProgressUrlLoaderFactory implements ModelLoaderFactory<GlideUrl, InputStream> {

        @Override
        public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new ProgressUrlLoader();
        }

        @Override
        public void teardown() {
            // The loader holds no resources.
        }
    }

    private static class ProgressUrlLoader implements ModelLoader<GlideUrl, InputStream> {

        @Override
        public LoadData<InputStream> buildLoadData(GlideUrl model, int width, int height, Options options) {
            // The timeout is Glide's own option, so a request that sets it is honoured here too.
            int timeout = options.get(HttpGlideUrlLoader.TIMEOUT);
            // The model is the cache key, so caching works as with Glide's default loader.
            return new LoadData<>(model, new ProgressFetcher(model, timeout));
        }

        @Override
        public boolean handles(GlideUrl model) {
            // Every GlideUrl is accepted.
            return true;
        }
    }

    /**
     * Opens the URL with HttpURLConnection (which follows same-protocol redirects and the JVM's
     * proxy settings by itself) and hands Glide a stream that counts the bytes read.
     */
    private static class ProgressFetcher implements DataFetcher<InputStream> {

        private final GlideUrl url;
        private final int timeout;
        private HttpURLConnection connection;
        private InputStream stream;
        /**
         * Volatile because Glide calls cancel from another thread than loadData.
         */
        private volatile boolean cancelled;

        ProgressFetcher(GlideUrl url, int timeout) {
            this.url = url;
            this.timeout = timeout;
        }

        @Override
        public void loadData(Priority priority, DataCallback<? super InputStream> callback) {
            try {
                callback.onDataReady(open());
            } catch (IOException e) {
                callback.onLoadFailed(e);
            }
        }

        private InputStream open() throws IOException {
            connection = (HttpURLConnection) url.toURL().openConnection();
            // Headers attached to the GlideUrl are sent with the request.
            for (Map.Entry<String, String> header : url.getHeaders().entrySet()) {
                connection.addRequestProperty(header.getKey(), header.getValue());
            }
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            // Glide keeps its own caches, so the HTTP cache is bypassed.
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.connect();
            // Cancellation is checked once the connection is up. A cancelled fetch fails instead
            // of handing data to Glide.
            if (cancelled) {
                throw new IOException("Fetch of " + url.toStringUrl() + " was cancelled");
            }
            int status = connection.getResponseCode();
            // Any status outside 200-299 fails the load, including a redirect the connection did
            // not follow.
            if (status / 100 != 2) {
                throw new HttpException(connection.getResponseMessage(), status);
            }
            // The listener key is url.toStringUrl(), the same string cleanup uses to drop them.
            stream = new ProgressInputStream(connection.getInputStream(), contentLength(), url.toStringUrl());
            return stream;
        }

        /**
         * The Content-Length header as a long, or -1 when it is missing or unreadable.
         */
        private long contentLength() {
            String header = connection.getHeaderField("Content-Length");
            if (TextUtils.isEmpty(header)) {
                return -1;
            }
            try {
                // Trimmed so a value like " 2048" still parses.
                return Long.parseLong(header.trim());
            } catch (NumberFormatException e) {
                return -1;
            }
        }

        /**
         * Glide calls this once the data has been used or the load failed: the fetch is over, so
         * the URL's listeners are dropped.
         */
        @Override
        public void cleanup() {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                    // Nothing more to read from it either way.
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
            // Runs after success and failure alike, so listeners never outlive the fetch.
            ImageDownloader.removeListeners(url.toStringUrl());
        }

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @Override
        public DataSource getDataSource() {
            return DataSource.REMOTE;
        }
    }

    /**
     * Counts the bytes read through it and reports the percent of contentLength to the URL's
     * listeners each time the whole percent changes, and 100 at the end of the stream. With an
     * unknown length only the 100 is reported.
     */
    private static class ProgressInputStream extends FilterInputStream {

        private final long contentLength;
        private final String url;
        private long bytesRead;
        /**
         * Starts at -1 so a first report of 0 still reaches the listeners.
         */
        private int lastPercent = -1;

        ProgressInputStream(InputStream in, long contentLength, String url) {
            super(in);
            this.contentLength = contentLength;
            this.url = url;
        }

        @Override
        public int read() throws IOException {
            int b = super.read();
            // A single-byte read counts as 1, or as end of stream on -1.
            onRead(b == -1 ? -1 : 1);
            return b;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            int count = super.read(buffer, offset, length);
            // -1 at the end reports 100. A read of 0 adds nothing.
            onRead(count);
            return count;
        }

        @Override
        public long skip(long n) throws IOException {
            long skipped = super.skip(n);
            if (skipped > 0) {
                onRead(skipped);
            }
            return skipped;
        }

        /**
         * Mark and reset would make bytes count twice, so they are not offered.
         */
        @Override
        public boolean markSupported() {
            return false;
        }

        private void onRead(long count) {
            if (count == -1) {
                report(100);
                return;
            }
            bytesRead += count;
            if (contentLength > 0) {
                // Multiplying before dividing keeps whole percents: 512 of 2048 bytes gives 25.
                // The cap holds when more bytes arrive than declared.
                report((int) Math.min(100, bytesRead * 100 / contentLength));
            }
        }

        private void report(int percent) {
            // Repeated values are dropped, so reading past the end twice reports 100 only once.
            if (percent == lastPercent) {
                return;
            }
            lastPercent = percent;
            ImageDownloader.dispatchProgress(url, percent);
        }
    }
}
