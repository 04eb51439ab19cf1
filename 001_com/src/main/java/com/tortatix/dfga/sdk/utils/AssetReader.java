/*
 * Loads a whole asset file into a UTF-8 string. It returns "" when the file cannot be opened or
 * read, and closes the stream in finally on every path.
 */
package com.tortatix.dfga.sdk.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class AssetReader {

    public static String readAsset(Context context, String assetFileName) {
        InputStream inputStream = null;
        String result = "";
        try {
            inputStream = context.getAssets().open(assetFileName);
            // The buffer is sized from available() and filled by a single read call. A result of
            // -1 means end of stream and returns "" unchanged.
            byte[] dataToRead = new byte[inputStream.available()];
            int read = inputStream.read(dataToRead);
            if (read == -1) {
                return result;
            }
            result = new String(dataToRead, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
