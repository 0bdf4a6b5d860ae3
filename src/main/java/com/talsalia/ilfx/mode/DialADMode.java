/*
 * Fetches the advertising payload for the dialer screen from the remote API and spreads it into
 * shared state. Marquee text and the hotline go to SPUtils preferences, banner image and link URLs
 * go into the static lists, and a sound URL can start a background download to external storage.
 * getListData2 is the only entry point with a body: it posts the request and, on a response, runs
 * foramtADData before passing the first banner lists to the callback, so those lists are filled
 * only after that parse. downloadmp3 runs on its own thread and announces the saved file to the
 * media scanner.
 */
package com.talsalia.ilfx.mode;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talsalia.ilfx.bean.AdvertisementBean;
import com.talsalia.ilfx.fxnet.AppActionImpl;
import com.talsalia.ilfx.imp.IMode;
import com.talsalia.ilfx.tools.LogUtils;
import com.talsalia.ilfx.tools.NetUtils;
import com.talsalia.ilfx.tools.SPUtils;
import com.talsalia.ilfx.tools.TUtlis;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import okhttp3.Call;

public class DialADMode implements IMode {
    private Context mContext;
    /**
     * Static, so every instance and every caller shares one copy; foramtADData clears and refills
     * these lists, and getListData2 passes the same sPic1 list objects to its callback rather than
     * copies.
     */
    public static ArrayList<AdvertisementBean> sAdvertisementBeans3 = new ArrayList<AdvertisementBean>();
    public static ArrayList<String> sPic1Images = new ArrayList<String>();
    public static ArrayList<String> sPic1Links = new ArrayList<String>();
    public static ArrayList<String> sPic2Images = new ArrayList<String>();
    public static ArrayList<String> sPic2Links = new ArrayList<String>();
    /**
     * Holds the last sound URL handed to downloadmp3; the initial value acts as a sentinel, so the
     * first non-empty sound entry after start-up is always downloaded.
     */
    public static String sounds = "123";

    public DialADMode(Context context) {
        mContext = context;
    }

    @Override
    public void getData(IGetResultCallBack callBack) {

    }

    @Override
    public void getListData(IGetResultListCallBack callBack) {

    }

    @Override
    public void getListData2(final IGetResultListCallBack2 callBack) {
        // AppActionImpl supplies the phone, agent_id and code fields that are sent as POST
        // parameters.
        AppActionImpl aai=new AppActionImpl(mContext);
        // When offline only a toast is shown and the callback is never invoked.
        if (NetUtils.isConnected(mContext)) {
            LogUtils.i("电话，txt数据:https://api.example/icallApi.php?action=GETAD" + "&phone=" +  aai.phone+ "&agent_id=" + aai.agent_id);
            OkHttpUtils
                    .post()
                    .url("https://api.example/icallApi.php")
                    .addParams("action", "GETAD")
                    .addParams("agent_id",  aai.agent_id)
                    .addParams("phone",  aai.phone)
                    .addParams("code",  aai.code)
                    .build()
                    .execute(new StringCallback() {
                        // Errors are only printed, so the caller gets no callback when the request
                        // fails.
                        @Override
                        public void onError(Call call, Exception e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onResponse(String response) {
                            // The parse must run first so the static lists are refilled; the
                            // success message is sent even for codes 2 and 3 or a failed parse,
                            // and in those cases the lists keep their previous contents.
                            foramtADData(response);
                            callBack.onResult("获取成功", sPic1Images, sPic1Links);
                        }
                    });
        } else {
            TUtlis.showShort(mContext, "网络未连接,请检查您的网络");

        }


    }


    /**
     * Expects {code, data}; for code 1 each optional key in data is applied in turn. Other codes
     * only set a message that is logged at the end. Every exception is swallowed, so a malformed
     * key stops parsing at that point while the keys before it stay applied.
     */
    private void foramtADData(String data) {
        String resultStr = "";
        LogUtils.d("轮播图数据:" + data);
        if (!TextUtils.isEmpty(data)) {
            try {
                JsonObject asJsonObject = new JsonParser().parse(data).getAsJsonObject();
                // A missing "code" makes get return null, and the resulting exception is caught
                // below.
                int code = asJsonObject.get("code").getAsInt();
                switch (code) {
                    case 1:
                        JsonObject dataJsonObject = asJsonObject.get("data").getAsJsonObject();
                        String content;
                        String url;
                        /**
                         *
                         * 这个是文字内容
                         */
                        if (dataJsonObject.has("txt1")) {
                            JsonArray txtArray = dataJsonObject.get("txt1").getAsJsonArray();
                            // Only the first element is used; an empty array throws and ends
                            // parsing.
                            String text = txtArray.get(0).getAsString();
                            LogUtils.e("轮播文字:" + text);
                            SPUtils.put(mContext, "marquee", text);
                        }
                        String hotline;
                        if (dataJsonObject.has("hotline")) {
                            JsonArray hotlineArray = dataJsonObject.get("hotline").getAsJsonArray();
                            // Only the first entry is used, and it is persisted under the
                            // "hotline" key.
                            hotline = hotlineArray.get(0).getAsString();
                            SPUtils.put(mContext, "hotline", hotline);

                        }

                        if (dataJsonObject.has("pic1")) {
                            // Both image and link lists are cleared only inside this branch, and
                            // pic1_url then appends, so images and links pair up by index: pic1
                            // [a,b] with pic1_url [x,y] links a to x and b to y.
                            sPic1Images.clear();
                            sPic1Links.clear();
                            JsonArray pic1 = dataJsonObject.get("pic1").getAsJsonArray();
                            for (int i = 0; i < pic1.size(); i++) {
                                content = pic1.get(i).getAsString();
                                sPic1Images.add(content);
                            }
                        }
                        if (dataJsonObject.has("pic1_url")) {
                            JsonArray pic1_url = dataJsonObject.get("pic1_url").getAsJsonArray();
                            for (int i = 0; i < pic1_url.size(); i++) {
                                url = pic1_url.get(i).getAsString();
                                sPic1Links.add(url);
                            }
                        }
                        if (dataJsonObject.has("pic2")) {
                            sPic2Images.clear();
                            sPic2Links.clear();
                            JsonArray pic2 = dataJsonObject.get("pic2").getAsJsonArray();
                            for (int i = 0; i < pic2.size(); i++) {
                                content = pic2.get(i).getAsString();
                                sPic2Images.add(content);
                            }
                        }
                        if (dataJsonObject.has("pic2_url")) {
                            JsonArray pic2_url = dataJsonObject.get("pic2_url").getAsJsonArray();
                            for (int i = 0; i < pic2_url.size(); i++) {
                                url = pic2_url.get(i).getAsString();
                                sPic2Links.add(url);
                            }
                        }
                        AdvertisementBean advertisementBean3;
                        if (dataJsonObject.has("pic3")) {
                            JsonArray pic3 = dataJsonObject.get("pic3").getAsJsonArray();
                            // pic3 entries become AdvertisementBeans with only their content set;
                            // no link list exists for them.
                            sAdvertisementBeans3.clear();
                            for (int i = 0; i < pic3.size(); i++) {
                                content = pic3.get(i).getAsString();
                                advertisementBean3 = new AdvertisementBean();
                                advertisementBean3.setContent(content);
                                sAdvertisementBeans3.add(advertisementBean3);
                            }
                        }
                        String updatesound;
                        if (dataJsonObject.has("sound")) {
                            JsonArray sound = dataJsonObject.get("sound").getAsJsonArray();

                            // Because sounds is updated to each URL that is started, consecutive
                            // differing entries each get their own download: ["a.mp3","b.mp3"]
                            // from the sentinel downloads both, and a later reply of ["b.mp3"] is
                            // skipped.
                            for (int i = 0; i < sound.size(); i++) {
                                updatesound = sound.get(i).getAsString();
                                // 音效有变化或尚未下载过时，在后台下载
                                if ((!updatesound.equals(sounds) || sounds.equals("123")) && !updatesound.equals("")) {
                                    sounds = updatesound;
                                    // A final copy is needed because updatesound is reassigned in
                                    // the loop and so cannot be captured by the anonymous Thread.
                                    final String soundUrl = updatesound;
                                    // downloadmp3 does blocking network and file I/O, so it runs
                                    // on a new thread instead of inside this parse.
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            downloadmp3(soundUrl);
                                        }

                                    }.start();
                                    Log.w("JsonParser看看你有没下载", "JsonParser这里这里");
                                }

                            }


                        }
                        break;
                    // For codes 2 and 3 nothing stored is touched; the message is only logged.
                    case 2:
                        resultStr = "用户信息错误";
                        break;
                    case 3:
                        resultStr = "暂无广告";
                        break;
                    default:
                        break;

                }
            } catch (Exception e) {

            }

        }
        // For code 1 and unknown codes resultStr is still empty here.
        LogUtils.e(resultStr);
    }
    /**
     * Saves the file as <external storage>/data/<text after the last '/' of the URL>, replacing
     * any existing file, then broadcasts a media-scan intent; failures are only printed.
     */
    public void downloadmp3(String urlDownload) {
        String dirName = Environment.getExternalStorageDirectory()+"/data/";  //创建sd卡缓存目录data并赋值给dirName
        File f = new File(dirName);
        if(!f.exists()){
            // mkdir creates only this last level and its result is not checked; if the directory
            // is still missing, opening the output stream throws and is caught below.
            f.mkdir();
        }

        // The name is everything after the last '/', so a URL ending in /snd/ring.mp3 gives
        // "ring.mp3", and a query string stays part of the name.
        String newFilename = urlDownload.substring(urlDownload.lastIndexOf("/")+1);  //获取文件名称
        newFilename = dirName+newFilename;
        File file =new File(newFilename);
        Log.i("aa", newFilename);
        // Stops unless the canonical path sits directly in the data directory; for example, a name
        // of ".." resolves to the storage root and is skipped.
        if(!isDirectChild(f, file)){
            return;
        }
        if(file.exists()){
            // The old copy is deleted so the new download replaces it rather than appending.
            file.delete();
        }

        try {
            URL url = new URL(urlDownload);
            URLConnection con = url.openConnection();
            // The reported length is only printed; the copy does not check it.
            int contentLength = con.getContentLength();
            System.out.println("长度 :"+contentLength);
            InputStream is = con.getInputStream();
            byte[] bs = new byte[1024];
            // 读取到的数据长度
            int len;
            // 输出的文件流
            // 开始读取,写入数据
            OutputStream os = new FileOutputStream(newFilename);
            try {
                // Copies in 1024-byte chunks until read returns -1 at end of stream.
                while ((len = is.read(bs)) != -1) {
                    os.write(bs, 0, len);

                }
            } finally {
                // The finally block closes both streams even when a write throws.
                os.close();
                is.close();
            }
            // The media scan is reached only after a complete copy, so the new file becomes
            // visible to media providers.
            Intent intent =new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(file));
            mContext.sendBroadcast(intent);



        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Compares the canonical parent of file with the canonical dir; canonicalisation resolves ".."
     * and symbolic links, and an IOException counts as not a child, so the download is skipped.
     */
    private static boolean isDirectChild(File dir, File file) {
        try {
            File parent = file.getCanonicalFile().getParentFile();
            return parent != null && parent.equals(dir.getCanonicalFile());
        } catch (IOException e) {
            return false;
        }
    }
}
