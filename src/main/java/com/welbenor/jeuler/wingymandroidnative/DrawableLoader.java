/*
 * Loads one image and keeps a cached copy in sync with a server that serves the image and a
 * checksum file. Load starts an AsyncTask whose background step reads the cached file, compares
 * checksums through CheckSumCheck, and downloads and saves the image when needed. onPostExecute
 * then stores the result, calls the listener and clears the task. The drawable, the task and the
 * listener are shared between the caller's thread and the worker thread, so their accessors are
 * synchronized.
 */
package com.welbenor.jeuler.wingymandroidnative;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

public class DrawableLoader {
    public interface OnLoadFinishedListener{
        void LoadFinished(DrawableLoader sender, Drawable new_state);
    }

    /**
     * Base address of the image server, which serves <name>.jpg and <name>.jpg.sum.
     */
    public static String ServerUrl = "http://192.168.1.40/";

    private Drawable mLoadedDrawable;
    /**
     * Holds the running AsyncTask while a load is in flight; Load does nothing while it is set.
     */
    private Object mCurrentTask = null;
    private OnLoadFinishedListener mOnLoadFinishedCallback = null;
    private Resources mResources;
    private File mFileDirectory;
    private File mImageFile;
    private File mCheckSumFile;

    /**
     * Starts from the default drawable so GetDrawable has something to return, and so a failed
     * download with no cached file still delivers it.
     */
    public DrawableLoader(Context context, String file_dir, String file_name, int default_drawable){
        this(context, file_dir, file_name);
        mLoadedDrawable = ContextCompat.getDrawable(context, default_drawable);
    }

    /**
     * Without a default drawable, GetDrawable returns null until a load delivers an image.
     */
    public DrawableLoader(Context context, String file_dir, String file_name){
        mResources = context.getResources();
        mFileDirectory = new File(file_dir);

        //Force jpg
        int last_point_index = file_name.lastIndexOf('.');
        if(file_name != null){
            // A trailing dot gets "jpg" and a name without a dot gets ".jpg": "squat." and "squat"
            // both become "squat.jpg", while "squat.png" keeps its extension.
            if(last_point_index == file_name.length() - 1){

                file_name += "jpg";
            }else if(last_point_index == -1){
                file_name += ".jpg";
            }
        }

        mImageFile = new File(file_dir, file_name);
        // The sum file is named "<name>.jpg.sum", and the same name is requested from the server.
        mCheckSumFile = new File(mImageFile.getAbsolutePath() + ".sum");
    }

    /**
     * doInBackground calls GetDrawable on the worker thread while this runs on the UI thread,
     * hence the lock.
     */
    synchronized void SetDrawable(Drawable new_drawable){
        mLoadedDrawable = new_drawable;
    }

    public synchronized Drawable GetDrawable(){
        return mLoadedDrawable;
    }

    synchronized boolean HasTask(){ return mCurrentTask != null;}

    synchronized void SetTask(Object task){ mCurrentTask = task;}

    /**
     * Returns true only when the first lines of the local and server sum files are equal, or when
     * the URL is malformed. With no readable local sum, it saves the server's sum locally and
     * returns false. Any other IO error also returns false.
     */
    boolean CheckSumCheck(){
        String url = ServerUrl + mCheckSumFile.getName();

        if(mCheckSumFile.exists() && mCheckSumFile.canRead()) {
            try {
                InputStream remote_sum = new URL(url).openStream();
                FileInputStream local_sum = new FileInputStream(mCheckSumFile.getAbsolutePath());
                BufferedReader bufferedReaderRemote = new BufferedReader(new InputStreamReader(remote_sum, "UTF-8"));
                BufferedReader bufferedReaderLocal = new BufferedReader(new InputStreamReader(local_sum, "UTF-8"));
                String str_local= bufferedReaderLocal.readLine();
                String str_remote = bufferedReaderRemote.readLine();
                bufferedReaderLocal.close();
                bufferedReaderRemote.close();
                // An empty local sum never matches.
                return str_local != null && str_local.equals(str_remote);
            } catch (IOException e) {
                if(e instanceof MalformedURLException){
                    return true;
                }
            }
        }else{
            InputStream new_sum_stream = null;
            FileOutputStream new_sum_file = null;
            try {
                new_sum_stream = new URL(url).openStream();
                new_sum_file = new FileOutputStream(mCheckSumFile.getAbsolutePath());
                byte []buffer = new byte[100];
                int read;
                while(-1 != (read = new_sum_stream.read(buffer)))
                    new_sum_file.write(buffer, 0, read);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if(new_sum_stream != null) new_sum_stream.close();
                    if(new_sum_file != null) new_sum_file.close();
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * The cached file is used when it decodes and its checksum matches; otherwise the image is
     * downloaded, saved and returned, or the cached file is still used if the download fails.
     */
    public void Load(){
        if(!HasTask()){

            final String image_url = ServerUrl + mImageFile.getName();
            SetTask(new AsyncTask<Void, Void, Drawable>(){
                @Override
                protected Drawable doInBackground(Void... params) {
                    Drawable result = ReadFromFile();
                    // The short-circuit skips CheckSumCheck when no cached file decodes, so no sum
                    // is fetched on a first download. On an empty cache, the first Load downloads
                    // the image. The second finds no sum, saves it and downloads again. The third
                    // compares the two sums.
                    if(result == null || !CheckSumCheck()) {
                        // Keeps the cached image, else the current drawable, as the result if the
                        // download fails.
                        if(result == null) result = GetDrawable();
                        InputStream input;
                        try {
                            input = new URL(image_url).openStream();
                            BitmapDrawable bmp_drawable = new BitmapDrawable(mResources, input);
                            input.close();
                            result = bmp_drawable;
                            // The saved JPEG is re-encoded from the decoded bitmap, so the
                            // checksum test compares only the sum files, not image bytes.
                            SaveToFile(bmp_drawable);
                        }catch (IOException e){
                            Log.d("LOAD", "LOAD_PROBLEM");
                            e.printStackTrace();
                        }
                    }
                    return result;
                }

                @Override
                protected void onPostExecute(Drawable drawable) {

                    super.onPostExecute(drawable);
                    Log.d("LOAD", "PRECALLBACK");
                    // The result is null only when no cached file decoded, the loader had no
                    // drawable and the download failed; then no callback is made.
                    if (drawable != null) {
                        SetDrawable(drawable);
                        Log.d("LOAD", "CALLBACK_CALL");
                        DrawableLoader.OnLoadFinishedListener callback = getLoadFinishedListener();
                        if(callback != null) {
                            callback.LoadFinished(DrawableLoader.this, drawable);
                        }
                    }
                    // Cleared even on failure so a later Load can start a new task.
                    SetTask(null);
                }

            }.execute());
        }
    }

    private void SaveToFile(BitmapDrawable bmp_drawable){
        FileOutputStream fileStream = null;
        try {
            // A missing or read-only directory skips caching, so each Load then downloads the
            // image again.
            if(!mFileDirectory.exists() || !mFileDirectory.canWrite()) return;
            fileStream = new FileOutputStream(mImageFile);
            bmp_drawable.getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, fileStream);
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            try {
                if(fileStream != null) fileStream.close();
            }catch (IOException e){
                e.printStackTrace();
            }
        }
    }

    private Drawable ReadFromFile(){
        // Returns null when the directory or file is missing or the file doesn't decode.
        if(!mFileDirectory.exists() || !mFileDirectory.canRead() || !mImageFile.exists()) return null;
        return Drawable.createFromPath(mImageFile.getAbsolutePath());
    }

    public void setLoadListener(DrawableLoader.OnLoadFinishedListener callback) {
        mOnLoadFinishedCallback = callback;
    }

    /**
     * Read under the lock so a clearListener call made before the task ends stops the callback.
     */
    synchronized DrawableLoader.OnLoadFinishedListener getLoadFinishedListener(){
        return mOnLoadFinishedCallback;
    }

    public synchronized void clearListener(){
        mOnLoadFinishedCallback = null;
    }



}
