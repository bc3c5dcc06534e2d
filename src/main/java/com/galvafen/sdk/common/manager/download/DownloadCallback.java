/*
 * Receives the ranged response for a single burst and writes it into the shared file at that
 * burst's current offset. As it writes, it advances the burst's counters, which DownLoader reads
 * for progress and stall detection.
 */
package com.galvafen.sdk.common.manager.download;

import com.galvafen.sdk.common.utils.IOUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class DownloadCallback implements Callback {
    private RandomAccessFile downloadFile;
    Burst burst;
    public DownloadCallback(Burst burst, String saveFile) throws FileNotFoundException {
        this.burst=burst;
        // Each callback opens its own file handle, so seeks from different bursts do not share a
        // file position. Mode "rwd" writes content through to storage synchronously.
        this.downloadFile=new RandomAccessFile(saveFile, "rwd");
    }

    @Override
    public void onFailure(Call call, IOException e) {
        IOUtils.close(downloadFile);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Only 206 Partial Content is written; any other status just closes the body and the file.
        if(response.code()==206) {
            InputStream input=null;
            try {
                input = response.body().byteStream();
                downloadFile.seek(burst.getStartIndex() + burst.getDownloaded());
                byte[] buffer = new byte[4096];
                /*---------------------------处理请求的响应返回值并保存到文件中---------------------*/
                int length;
                // Reading stops as soon as the call is cancelled, for example when
                // checkOrRestartStem replaces it.
                while (!call.isCanceled() && ((length = input.read(buffer)) > 0)) {
                    downloadFile.write(buffer, 0, length);
                    // downloaded moves the resume offset forward, while downloadLast is reset to
                    // zero by each stall check.
                    burst.setDownloaded(burst.getDownloaded() + length);
                    burst.setDownloadLast(burst.getDownloadLast() + length);
                }
            } finally {
                IOUtils.close(input,response.body(),downloadFile);
            }
        } else {
            IOUtils.close(response.body(),downloadFile);
        }
    }
}
