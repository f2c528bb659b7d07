/*
 * Keeps integer counters and bit flags in a private shared-preferences file and answers equality
 * and bit checks against them.
 */
package com.ralnelia.lohsy.ljsomsh.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralnelia.lohsy.ljsomsh.HYLog;

public class FacebookCache {
    public static int getCacheInt(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("morlia_facebook_cache", Context.MODE_PRIVATE);
        // A key that was never written reads as 0.
        return sp.getInt(key, 0);
    }

    public static void addCacheInt(Context context, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences("morlia_facebook_cache", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // This is a read, add and write: storing 3 and then adding 2 leaves 5. apply writes to
        // disk asynchronously.
        editor.putInt(key, FacebookCache.getCacheInt(context, key)+ value);
        editor.apply();
    }


    public static boolean isCacheEqual(Context activity, String key, int value){
        // An unset key reads as 0, so isCacheEqual with value 0 is true before any write.
        int taskStatus = getCacheInt(activity, key);
        HYLog.info("checkRed  - args.==================" + taskStatus);
        return taskStatus == value;
    }

    /**
     * 判断 taskBits 中是否置有 value 对应的位
     */

    public static boolean hasFlag(Context context,int taskBits, int value) {
        // Only a positive AND counts. taskBits 6 with value 2 gives 2 and true; with value 1 it
        // gives 0 and false.
        return (taskBits&  value) >  0;
    }

}
