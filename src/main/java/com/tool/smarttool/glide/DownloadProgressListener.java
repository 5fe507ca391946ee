package com.tool.smarttool.glide;

/**
 * Receives the download progress of one image URL that Glide fetches. Called on Glide's fetch
 * thread, not the main thread.
 */
public interface DownloadProgressListener {

    /**
     * @param progress percent of the response body read so far, 0 to 100
     */
    void onProgress(int progress);
}
