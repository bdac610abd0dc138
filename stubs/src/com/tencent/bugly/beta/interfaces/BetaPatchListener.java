package com.tencent.bugly.beta.interfaces;

/**
 * Stand-in for the Bugly update and hot-patch service (not rebuilt): told of patch events.
 */
public interface BetaPatchListener {
    void onPatchReceived(String patchFileUrl);

    void onDownloadReceived(long savedLength, long totalLength);

    void onDownloadSuccess(String msg);

    void onDownloadFailure(String msg);

    void onApplySuccess(String msg);

    void onApplyFailure(String msg);

    void onPatchRollback();
}
