// Replacement of okhttpfinal: callback of HttpRequest.download; every method runs on the Android main thread.
package cn.finalteam.okhttpfinal;

public class FileDownloadCallback {
    public void onStart() {
    }

    /** progress: percent done (0..100, 0 while the size is unknown); networkSpeed: bytes per second so far. */
    public void onProgress(int progress, long networkSpeed) {
    }

    /** The whole file is written. */
    public void onDone() {
    }

    /** The download failed; the partial file has been deleted. */
    public void onFailure() {
    }
}
