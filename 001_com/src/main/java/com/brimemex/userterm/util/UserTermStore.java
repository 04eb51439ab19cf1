/*
 * Answers whether the user has agreed to the user terms, using three local sources. Its own
 * SharedPreferences file holds a boolean that saveUserTermAgreed sets to true and isUserTermAgreed
 * reads; UserTermReporter.disableDataCollect checks it, and nothing here clears it.
 * isHaveAgreeBefore looks at other stored data instead: an account database file for channel 9,
 * otherwise a realname entry in onesdk_user_info. Each public method logs a null context and
 * answers false or does nothing.
 */
package com.brimemex.userterm.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.brimemex.fatigue.util.Logger;

public class UserTermStore {
    private static final String TAG = "UserTerm";
    private static final String SHARE_PREFERENCES_FILE_NAME = "sp_fatigue_user_term_cache_file";
    private static final String SHARE_PREFERENCES_KEY = "sp_fatigue_user_term_agree_key";

    /**
     * 读取本地缓存的用户协议同意状态
     */
    public static boolean isUserTermAgreed(Context context) {
        // The false default covers a null context, a null preferences object and a missing key
        // alike.
        boolean isLocalAgree = false;
        if (null == context) {
            Logger.error(TAG, "isUserTermCacheAgree context null!");
        } else {
            Logger.debug(TAG, "isUserTermCacheAgree");
            SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(SHARE_PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
            if (null != sharedPreferences) {
                isLocalAgree = sharedPreferences.getBoolean(SHARE_PREFERENCES_KEY, false);
                Logger.debug(TAG, "isUserTermCacheAgree isLocalAgree=" + isLocalAgree);
            } else {
                Logger.debug(TAG, "isUserTermCacheAgree sharedPreferences null.");
            }
        }
        return isLocalAgree;
    }

    /**
     * 在本地缓存中记录用户已同意协议
     */
    public static void saveUserTermAgreed(Context context) {
        if (null == context) {
            Logger.error(TAG, "saveUserTermCacheAgree context null!");
        } else {
            Logger.debug(TAG, "saveUserTermCacheAgree");
            SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(SHARE_PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
            if (null != sharedPreferences) {
                // commit() writes synchronously, so a read straight after this call already sees
                // true.
                sharedPreferences.edit().putBoolean(SHARE_PREFERENCES_KEY, true).commit();
                Logger.debug(TAG, "saveUserTermCacheAgree isLocalAgree=true");
            }
        }
    }

    /**
     * 判断之前是否同意过：channelId 为 9 时查本地账号库，否则查 onesdk_user_info 中的 realname
     */
    public static boolean isHaveAgreeBefore(Context context, int channelId) {
        boolean isHaveAreeBefore = false;
        if (null == context) {
            Logger.error(TAG, "isHaveAgreeBefore context null!");
        } else {
            // Channel id 9 checks the local account database. Any other id counts a non-empty
            // realname in onesdk_user_info as earlier agreement, and null or "" both mean not
            // agreed.
            if (channelId == 9) {
                isHaveAreeBefore = isTigerAgree(context);
            } else {
                SharedPreferences spf = context.getSharedPreferences("onesdk_user_info", Context.MODE_PRIVATE);
                if (null != spf) {
                    String info = spf.getString("realname", null);
                    Logger.debug(TAG, "isUserTermCacheAgree isHaveAgreeBefore=" + info);
                    if (!TextUtils.isEmpty(info)) {
                        isHaveAreeBefore = true;
                    }
                }
            }
        }
        return isHaveAreeBefore;
    }

    /**
     * 本地账号库中有账号记录即视为同意过
     */
    private static boolean isTigerAgree(Context context) {
        boolean isTigerAgree = false;
        try {
            // The file is opened read-only; a missing file or an unreadable database raises
            // SQLiteException, which yields false.
            SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDir(context.getPackageName(), Context.MODE_PRIVATE).getAbsolutePath() + "/laohulib/laohu_sdk_2.db", null, SQLiteDatabase.OPEN_READONLY);
            try {
                long accountCount = countAccounts(db);
                isTigerAgree = accountCount > 0;
            } finally {
                // Closing in finally releases the database even when the count query throws.
                db.close();
            }
        } catch (SQLiteException e) {
            Logger.debug(TAG, "isTigerAgree:" + e.getMessage());
        }
        return isTigerAgree;
    }

    /**
     * 统计 account 表中的记录数
     */
    private static long countAccounts(SQLiteDatabase db) {
        // count(*) always returns exactly one row, so moveToFirst succeeds; a missing account
        // table instead throws SQLiteException to the caller.
        String sql = "SELECT count(*) FROM " + "account";
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        long count = cursor.getLong(0);
        cursor.close(); // Remember to close cursor!
        Logger.debug(TAG, "isTigerAgree allCaseNum count=" + count);
        return count;
    }
}
