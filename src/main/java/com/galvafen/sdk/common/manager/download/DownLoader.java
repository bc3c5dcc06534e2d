/*
 * Downloads one URL into one file by splitting it into byte-range bursts, each fetched by its own
 * asynchronous ranged GET that writes into the shared file. Burst state is saved as JSON in shared
 * preferences, keyed by the config, so a later run can resume. start() must come first, because it
 * loads the saved bursts or splits the file. The caller then polls syncDownloadSate, which
 * launches bursts that have no call, reports progress and finishes. checkOrRestartStem restarts
 * stalled bursts and saveProgress persists their state. All of these share burstCallMap.
 */
package com.galvafen.sdk.common.manager.download;

import android.content.Context;
import android.util.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.galvafen.sdk.common.utils.FileUtils;
import com.galvafen.sdk.common.utils.LogUtils;
import com.galvafen.sdk.common.utils.StringUtils;
import com.galvafen.sdk.common.utils.GalvaFenSharedPUtils;
import okhttp3.Call;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipFile;

public class DownLoader {
    public interface DownLoadCallback {
        void onStart(long fileLength);

        void onProgress(float progress);

        void onSuccess(String path);

        void onFail();
    }

    private Context mContext;
    private DownLoadConfig downLoadConfig;
    /**
     * Each key is a burst, and its value is the in-flight Call, or null when no request has been
     * issued yet.
     */
    private ArrayMap<Burst, Call> burstCallMap;

    public DownLoader(DownLoadConfig downLoadConfig, Context context) {
        this.downLoadConfig = downLoadConfig;
        mContext = context;
        burstCallMap = new ArrayMap<>();
    }

    private void downloadFileByRange(final Burst burst) {
        try {
            Map<String, String> headMap = new HashMap<>();
            // The range resumes where the burst stopped and ends at its inclusive end. For
            // example, start 0, downloaded 500 and end 999 give "bytes=500-999".
            headMap.put("Range", String.format("bytes=%d-%d", burst.getStartIndex()+ burst.getDownloaded(), burst.getEndIndex()));
            headMap.put("Connection", "keep-alive");
            DownloadCallback callback = new DownloadCallback(burst,downLoadConfig.getSavePath());
            // An empty params map leaves the URL unchanged, and the range is sent only as headers.
            Call call = Http1Utils.getInstance().httpGet(downLoadConfig.getDownloadUrl(), new HashMap<String, String>(), headMap, callback);
            // Storing the call marks the burst as launched, so syncDownloadSate will not issue it
            // again.
            if(call!=null && !call.isCanceled())
                burstCallMap.put(burst,call);
        }catch (Exception e){
            // If opening the file or issuing the request throws, the map entry keeps its previous
            // value.
            LogUtils.e(e);
        }
    }

    private boolean isApk(){
        return downLoadConfig.getSavePath().endsWith(".apk");
    }
    /**
     * 加载已下载的分片下载信息
     */
    private void loadLocalBurst() {
        try {
            String stemStr = GalvaFenSharedPUtils.getString(mContext,downLoadConfig.makeFile(), "");
            // Saved bursts are reused only while the partial file still exists; otherwise any
            // leftover file is deleted and the download starts fresh.
            if(!StringUtils.isEmpty(stemStr) && FileUtils.isExits(downLoadConfig.getSavePath())) {
                ArrayList<Burst> stems = (ArrayList<Burst>) JSON.parseArray(stemStr, Burst.class);
                for (Burst burst : stems) {
                    burstCallMap.put(burst, null);
                }
            }else{
                FileUtils.delete(downLoadConfig.getSavePath());
            }
        }catch (Exception e){
            LogUtils.e(e);
            // Saved state that cannot be parsed is discarded along with the partial file.
            FileUtils.delete(downLoadConfig.getSavePath());
            GalvaFenSharedPUtils.putString(mContext,downLoadConfig.makeFile(), "");
        }
    }

    /**
     * 按文件长度切分为分片
     */
    private void spiltByFileLength() {
        // The step is truncated, and the last burst takes the remainder. For example, length 10
        // with 3 bursts gives step 3 and the ranges 0-2, 3-5 and 6-9.
        int step = (int) (downLoadConfig.getFileLength() / downLoadConfig.getBurstCount());  //切分时的步长
        Burst burst;
        for (int i = 0; i < downLoadConfig.getBurstCount(); i++) {
            long startIndex = i * step,
                    endIndex = i == downLoadConfig.getBurstCount() - 1 ?
                            downLoadConfig.getFileLength() - 1L :
                            ((i + 1) * step - 1L);
            burst = new Burst(startIndex,endIndex,0L,0L);
            burstCallMap.put(burst, null);
        }
    }
    /**
     * 检查停滞的分片并重新下载
     */
    public void checkOrRestartStem() {
        for (Burst clone : burstCallMap.keySet()) {
            if (!clone.isComplete()) {
                // downloadLast counts the bytes received since the previous check. Zero means the
                // burst made no progress, so its call is cancelled and reissued from the current
                // offset.
                if(clone.getDownloadLast()==0) {
                    Call call = burstCallMap.get(clone);
                    if (call != null && !call.isCanceled())
                        call.cancel();
                    downloadFileByRange(clone);
                }
                clone.setDownloadLast(0);
            }
        }
    }
    public void saveProgress() {
        if (burstCallMap.size() != 0) {
            // Only the burst keys are serialized; the Call objects are not saved.
            GalvaFenSharedPUtils.putString(mContext, downLoadConfig.makeFile(), JSON.toJSONString(burstCallMap.keySet()));
        }
    }

    public void start() {
        loadLocalBurst();
        // The file is split only when no saved bursts were loaded.
        if (burstCallMap.size() == 0) {
            spiltByFileLength();
        }
        downLoadConfig.getDownloadCallback().onStart(downLoadConfig.getFileLength());
    }

    public boolean syncDownloadSate() {
        boolean isDownload=false;
        if(burstCallMap.size()!=0){
            long downloadSize=0;
            for (Burst burst : burstCallMap.keySet()) {
                downloadSize+=burst.getDownloaded();
                Call call = burstCallMap.get(burst);
                // An incomplete burst with a null call has never been launched, whether it was
                // just split or restored from saved state.
                if(call==null && !burst.isComplete()) {  //说明线程出现错误，重新下载改分片的剩余部分
                    downloadFileByRange(burst);
                }
            }
            // Progress is the fraction of the total length, so 500 of 1000 bytes gives 0.5.
            float downProcess=      (downloadSize* 1.0f) /(downLoadConfig.getFileLength()* 1.0f);
            downLoadConfig.getDownloadCallback().onProgress(downProcess);
            if(1.0f==downProcess){ //下载完毕，删除本地信息，重置断点
                if(isApk()){
                    if(!verifyApkIntegrity(downLoadConfig.getSavePath())){
                        FileUtils.delete(downLoadConfig.getSavePath());
                        downLoadConfig.getDownloadCallback().onFail();
                    }else{
                        downLoadConfig.getDownloadCallback().onSuccess(downLoadConfig.getSavePath());
                    }
                }else{
                    downLoadConfig.getDownloadCallback().onSuccess(downLoadConfig.getSavePath());
                }
                // Clearing both the saved state and the map means later calls return false.
                GalvaFenSharedPUtils.putString(mContext, downLoadConfig.makeFile(), "");
                burstCallMap.clear();
            }else {
                isDownload=true;
            }
        }
        // Returns true while the download is still in progress; returns false once it has finished
        // or when the map is empty.
        return isDownload;
    }

    private boolean verifyApkIntegrity(String apkFilePath){
        boolean result=true;
        try {
            // An APK is a zip archive, and opening it reads the archive directory, which throws on
            // a truncated or damaged file.
            ZipFile zip=new ZipFile(apkFilePath);
            zip.close();
        }catch (Exception e){
            LogUtils.e(e);
            result=false;
        }
        return result;
    }

}
