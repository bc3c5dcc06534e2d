/*
 * Describes one piece of a ranged download: an inclusive byte range, the bytes fetched for it so
 * far, and a second count kept between checks. isComplete compares the first count with the range
 * size.
 */
package com.galvafen.sdk.common.manager.download;

/**
 * 文件的一个分片：[startIndex, endIndex]，已下载字节数，以及上次检查后新下载的字节数。
 * 用作 DownLoader 中 map 的 key，下载过程中字段会变，所以不重写 equals/hashCode。
 */
public class Burst {
    private long startIndex;
    private long endIndex;
    /**
     * volatile makes a write by one thread visible to readers on other threads, but a read
     * followed by a set is still two separate steps.
     */
    private volatile long downloaded;
    private volatile long downloadLast;

    public Burst() {
    }

    public Burst(long startIndex, long endIndex, long downloaded, long downloadLast) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.downloaded = downloaded;
        this.downloadLast = downloadLast;
    }

    public long getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(long startIndex) {
        this.startIndex = startIndex;
    }

    public long getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(long endIndex) {
        this.endIndex = endIndex;
    }

    public long getDownloaded() {
        return downloaded;
    }

    public void setDownloaded(long downloaded) {
        this.downloaded = downloaded;
    }

    public long getDownloadLast() {
        return downloadLast;
    }

    public void setDownloadLast(long downloadLast) {
        this.downloadLast = downloadLast;
    }

    public boolean isComplete() {
        // The range is inclusive, so 0..99 spans 100 bytes and is complete once downloaded reaches
        // 100.
        return downloaded >= endIndex - startIndex + 1;
    }
}
