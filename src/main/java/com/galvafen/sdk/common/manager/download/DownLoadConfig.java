/*
 * Carries one download's settings from the caller into DownLoader: the save path, the address, the
 * result callback and the file length, which DownLoadManager fills in after fetching it.
 */
package com.galvafen.sdk.common.manager.download;

/**
 * 一次下载的配置
 */
public class DownLoadConfig {
    private String savePath;
    private String downloadUrl;
    private DownLoader.DownLoadCallback downloadCallback;
    private long fileLength;
    /**
     * Has no setter, so every download uses three pieces.
     */
    private int burstCount = 3;

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public DownLoader.DownLoadCallback getDownloadCallback() {
        return downloadCallback;
    }

    public void setDownloadCallback(DownLoader.DownLoadCallback downloadCallback) {
        this.downloadCallback = downloadCallback;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public int getBurstCount() {
        return burstCount;
    }

    /**
     * 分片下载进度的保存 key
     */
    public String makeFile() {
        // Derived only from savePath, so two downloads to the same path share one progress key;
        // "/a/b.apk" gives "/a/b.apk.burst".
        return savePath + ".burst";
    }
}
