/*
 * Runs one HTTP request on an AsyncTask worker thread. onPreExecute calls beforeTask on the UI
 * thread, doInBackground sends the first map through NetTool.upload, get or post, and
 * onPostExecute hands the response string to afterTask. setUpload must be called before execute,
 * because the worker reads the flag.
 */
package com.norratec.yizhijiaoyu.utils;

import android.os.AsyncTask;

import java.util.Map;

/**
 * 网络请求基类
 * */

public class NetAsynTask extends AsyncTask<Map<String , Object> , Integer , String>{

    public interface NetTaskCallback
    {
        void beforeTask();
        void afterTask(String result);
    }

    private String url;
    private NetTaskCallback callback;
    private String ident;//请求标记
    private boolean isUpload = false;//是否是文件上传
    private boolean isRestful = false;

    public NetAsynTask(String ident,String url,NetTaskCallback callback)
    {
        this.ident = ident;
        this.callback = callback;
        this.url = url;
    }

    public void setUpload(boolean isUpload) {
        this.isUpload = isUpload;
    }

    public void setRestful(boolean isRestful) {
        this.isRestful = isRestful;
    }


    @Override
    protected void onPreExecute() {

        callback.beforeTask();
    }

    @Override
    protected void onPostExecute(String s) {

        callback.afterTask(s);
    }

    @Override
    protected String doInBackground(Map<String, Object>... maps) {
        String result = null;
        try
        {

            Map<String, Object> params = maps[0];
            if (isUpload) {
                result = NetTool.upload(url, params);
            }else
            {
                // Only the ident "find_code_ident" uses GET. Every other ident is posted with the
                // ident passed along, and a null ident throws here.
                if (ident.equals("find_code_ident"))
                {
                    result = NetTool.get(url,params);
                }else
                {
                    result = NetTool.post(ident,url, params);
                }

            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        // Null when any step throws, including execute() with no map, where maps[0] fails.
        // afterTask must therefore accept null.
        return result;
    }
}
