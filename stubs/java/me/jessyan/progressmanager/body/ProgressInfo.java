// Stands in for ProgressManager's me.jessyan.progressmanager.body.ProgressInfo: one report of a
// response body's progress. ProgressManager is not served by the package registry.
package me.jessyan.progressmanager.body;

public class ProgressInfo {
    private final long contentLength;
    private final long currentbytes;

    public ProgressInfo(long contentLength, long currentbytes) {
        this.contentLength = contentLength;
        this.currentbytes = currentbytes;
    }

    /** The body's length in bytes, -1 when the server did not say. */
    public long getContentLength() {
        return contentLength;
    }

    /** Bytes read from the body so far. */
    public long getCurrentbytes() {
        return currentbytes;
    }
}
