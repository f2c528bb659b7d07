/*
 * Reads and writes SDK settings kept in the "dalnelix" preferences file: terms consent, guest
 * account id, last user, setup language, device id, app info, the user list, permission and
 * server-record flags, and a per-user pay-record flag. It also moves accounts from the older
 * "morlia_accounts" store into Plugin. Each accessor opens the file from the given Context itself,
 * so the class holds no state of its own. Only restoreSavedAccounts touches the older store.
 */
package com.ralnelia.lohsy.ljsomsh.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import com.ralnelia.lohsy.ljsomsh.HYUser;

/**
 * Static accessors over the private "dalnelix" preferences file. Setters use apply, so writes land
 * asynchronously. String getters return "" instead of null, and string setters store null as "".
 */
public class SdkPreferences {

    // Moves accounts from the legacy store into the plugin, then clears the legacy store
    public static void restoreSavedAccounts (Context context) {
        SharedPreferences legacyPrefs = context.getSharedPreferences("morlia_accounts", Context.MODE_PRIVATE);

        String uids = legacyPrefs.getString("account_uid", "");
        // With no saved uids there is nothing to move, and the legacy store is left as it is.
        if (uids == null || uids.isEmpty()) return;

        String users = legacyPrefs.getString("account_user", "");
        String tokens = legacyPrefs.getString("account_token", "");

        Log.d( "DALNELIX", "ACC: " + uids + "/" + users );

        // The three values are comma lists aligned by index. "1,2" with "a,b" and "x,y" yields
        // users (1,a,x) and (2,b,y). users and tokens need at least as many entries as uids; an
        // empty last entry counts.
        String[] uidList = uids.split(",");
        String[] nameList = users.split(",", -1);
        String[] tokenList = tokens.split(",", -1);

        Plugin plugin = Plugin.getInstance();

        // Example: uids "1,2" with users "a" throws ArrayIndexOutOfBoundsException at i = 1,
        // before the store is cleared.
        for (int i = 0; i < uidList.length; i++) {
            String uid = uidList[i];
            String user = nameList[i];
            String token = tokenList[i];

            // Each legacy account becomes an HYUser built from its uid, name and token at the same
            // index.
            plugin.addUser(context, new HYUser(uid, user, token), false, true, true);
        }

        // The store is cleared only after every account has been added, so an exception above
        // leaves the legacy data for another attempt.
        SharedPreferences.Editor legacyEditor = legacyPrefs.edit();
        legacyEditor.clear();
        legacyEditor.apply();
    }

    public static boolean isTermsAgreed(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("dalnelix", Context.MODE_PRIVATE);
        // Returns false until setTermsAgreed stores a value.
        return prefs.getBoolean("dalnelix.terms.agreed", false);
    }

    public static void setTermsAgreed(Context context, boolean agreed) {
        Editor editor = context.getSharedPreferences("dalnelix", Context.MODE_PRIVATE).edit();
        editor.putBoolean("dalnelix.terms.agreed", agreed);
        editor.apply();
    }

    public static String getGuestAccountId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("dalnelix", Context.MODE_PRIVATE);
        return prefs.getString("dalnelix.guest.account.id", "");
    }

    /**
     * A null id is stored as "", which getGuestAccountId returns just as it does for a missing
     * entry.
     */
    public static void setGuestAccountId(Context context, String accountId) {
        Editor editor = context.getSharedPreferences("dalnelix", Context.MODE_PRIVATE).edit();
        if (accountId == null) {
            accountId = "";
        }

        editor.putString("dalnelix.guest.account.id", accountId);
        editor.apply();
    }

    public static String getLastUser(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("dalnelix", Context.MODE_PRIVATE);
        String value = prefs.getString("dalnelix.user.last", "");
        // A stored "" and a missing key both come back as "", so callers test with isEmpty rather
        // than null.
        return value != null && !value.isEmpty() ? value : "";
    }

    public static void setLastUser(Context context, String user) {
        Editor editor = context.getSharedPreferences("dalnelix", Context.MODE_PRIVATE).edit();
        if (user == null) {
            user = "";
        }

        editor.putString("dalnelix.user.last", user);
        editor.apply();
    }

    public static String getSetupLanguage(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("dalnelix", Context.MODE_PRIVATE);
        String value = prefs.getString("dalnelix.setup.language", "");
        return value != null && !value.isEmpty() ? value : "";
    }

    public static void setSetupLanguage(Context context, String language) {
        Editor editor = context.getSharedPreferences("dalnelix", Context.MODE_PRIVATE).edit();
        if (language == null) {
            language = "";
        }

        editor.putString("dalnelix.setup.language", language);
        editor.apply();
    }

    public static String getDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("dalnelix", Context.MODE_PRIVATE);
        String value = prefs.getString("dalnelix.device.id", "");
        return value != null && !value.isEmpty() ? value : "";
    }

    public static void setDeviceId(Context context, String deviceId) {
        Editor editor = context.getSharedPreferences("dalnelix", Context.MODE_PRIVATE).edit();
        if (deviceId == null) {
            deviceId = "";
        }

        editor.putString("dalnelix.device.id", deviceId);
        editor.apply();
    }

    /**
     * Writes nothing and returns false when appName or appKey is null or empty. Otherwise a null
     * secret or uri is stored as "", and true is returned once the edit is queued.
     */
    public static boolean saveAppInfo(Context context, String appName, String appKey, String appSecret, String appUri, int flags) {
        if (appName != null && !appName.isEmpty()) {
            if (appKey != null && !appKey.isEmpty()) {
                if (appSecret == null) {
                    appSecret = "";
                }

                if (appUri == null) {
                    appUri = "";
                }

                Editor editor = context.getSharedPreferences("dalnelix", Context.MODE_PRIVATE).edit();
                editor.putString("dalnelix.app.name", appName);
                editor.putString("dalnelix.app.key", appKey);
                editor.putString("dalnelix.app.secret", appSecret);
                editor.putString("dalnelix.app.uri", appUri);
                editor.apply();
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public static String getUserList(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("dalnelix", Context.MODE_PRIVATE);
        String value = prefs.getString("dalnelix.user.list", "");
        return value != null && !value.isEmpty() ? value : "";
    }

    public static void setUserList(Context context, String userList) {
        Editor editor = context.getSharedPreferences("dalnelix", Context.MODE_PRIVATE).edit();
        if (userList == null) {
            userList = "";
        }

        editor.putString("dalnelix.user.list", userList);
        editor.apply();
    }

    public static boolean hasTriedGrantAlertPermission(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("dalnelix", Context.MODE_PRIVATE);
        // This key starts with "DALNELIX." in capitals. Keys are case-sensitive, so it is separate
        // from every lower-case "dalnelix" key. Default false.
        return prefs.getBoolean("DALNELIX.hasTriedToGrantAlterPermission", false);
    }

    public static void setHasTriedGrantAlertPermission(Context context, boolean tried) {
        Editor editor = context.getSharedPreferences("dalnelix", Context.MODE_PRIVATE).edit();
        editor.putBoolean("DALNELIX.hasTriedToGrantAlterPermission", tried);
        editor.apply();
    }

    /**
     * Stored as an int under its own key, with any value accepted as given.
     */
    public static void setHasOfficialServerRecord(Context context, int hasRecord) {
        Editor edit = context.getSharedPreferences("dalnelix", Context.MODE_PRIVATE).edit();
        edit.putInt("dalnelix_has_offical_server_record", hasRecord);
        edit.apply();
    }

    public static void setShouldGetPayRecordFromServer(Context context, boolean shouldGet, String userId) {
        // Mode 0 is Context.MODE_PRIVATE, so this is the same file the other accessors use.
        Editor edit = context.getSharedPreferences("dalnelix", 0).edit();
        // The user id is appended straight to the key, giving one flag per user: userId "42"
        // writes "dalnelix_should_get_pay_record_from_server42". A null id appends the text
        // "null".
        edit.putBoolean("dalnelix_should_get_pay_record_from_server" + userId, shouldGet);
        edit.apply();
    }

    public static boolean shouldGetPayRecordFromServer(Context context, String userId) {
        // Defaults to true, so a user with no stored flag reads as needing a fetch from the
        // server.
        return context.getSharedPreferences("dalnelix", 0).getBoolean("dalnelix_should_get_pay_record_from_server" + userId, true);
    }
}
