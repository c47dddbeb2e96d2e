package com.elmetia.android.util;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Downloads remote files to local storage
 */
public final class FileDownloader {


    /**
     * The log tag
     */
    private static final String TAG = FileDownloader.class.getSimpleName();

    /**
     * Downloads a file given the url and destination File
     * @param requestUrl the url of file to download
     * @param file the destination file
     * @return whether the whole file was downloaded
     */
    public static boolean download(String requestUrl, File file) {
        try {
            URL url = new URL(requestUrl);
            // The connection is wrapped by Firebase Performance so the request is measured.
            HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            conn.connect();
            InputStream is = conn.getInputStream();
            FileOutputStream fos = new FileOutputStream(file);
            // Reads are done in chunks of up to 1 MiB (1024 * 1024 bytes).
            byte[] buffer = new byte[1024 * 1024];
            int bufferLength;
            // read returns -1 at end of stream, which ends the loop.
            while ((bufferLength = is.read(buffer)) > 0) {
                fos.write(buffer, 0, bufferLength);
            }
            fos.close();
            is.close();
            return true;
        } catch (FileNotFoundException e) {
            // FileNotFoundException and MalformedURLException both extend IOException, so their
            // catches have to come before the general one. Failures are logged, and the method
            // returns false.
            AppUtils.logErrorWithException(TAG, "File Not Found", e);
        } catch (MalformedURLException e) {
            AppUtils.logErrorWithException(TAG, "Malformed URL", e);
        } catch (IOException e) {
            AppUtils.logErrorWithException(TAG, "Input/Output Error", e);
        }
        return false;
    }

}
