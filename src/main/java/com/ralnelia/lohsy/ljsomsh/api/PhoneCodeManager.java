/*
 * Loads a localized list of country phone codes from an app asset into three parallel arrays and
 * shows them in a single-choice dialog. initPhoneCodes picks the asset name from the set-up
 * language and fills phoneCodes, countryNames and displayNames, which share indexes.
 * showPhoneCodePicker then reads those arrays and reports the tapped code through
 * PhoneCodeCallback. initPhoneCodes has to run before the picker is shown, because the arrays
 * start out null. Callers share the instance from getInstance.
 */
package com.ralnelia.lohsy.ljsomsh.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;

import com.ralnelia.lohsy.ljsomsh.CommonUtil;
import com.ralnelia.lohsy.ljsomsh.HYCenter;
import com.ralnelia.lohsy.ljsomsh.HYLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneCodeManager {

    /**
     * Created eagerly when the class loads, and the private constructor keeps it the only
     * instance.
     */
    private static PhoneCodeManager instance = new PhoneCodeManager();

    /**
     * Entries look like "+82", and index i matches countryNames[i] and displayNames[i].
     */
    private String[] phoneCodes;
    private String[] countryNames;
    /**
     * Rows shown in the picker, e.g. "Korea(+82)".
     */
    private String[] displayNames;

    private PhoneCodeManager() {

    }

    /**
     * An unrecognised language falls back to the English file, e.g. "ko-KR" gives
     * "dalnelix_phone_codes_ko-KR.json" and "es" gives "dalnelix_phone_codes_en.json". The language must
     * not be null, since switching on a null String throws NullPointerException.
     */
    private static String getCodesFileName(Context context) {
        String name = "dalnelix_phone_codes_en";
        String language = HYCenter.shared().getSetUpLanguage(context);
        switch (language) {
            case "en":
                name = "dalnelix_phone_codes_en";
                break;
            case "ko-KR":
                name = "dalnelix_phone_codes_ko-KR";
                break;
            case "zh-Hant":
                name = "dalnelix_phone_codes_zh-Hant";
                break;
            case "de-DE":
                name = "dalnelix_phone_codes_de-DE";
                break;
            case "fr-CA":
                name = "dalnelix_phone_codes_fr-CA";
                break;
            case "th-TH":
                name = "dalnelix_phone_codes_th-TH";
        }
        return name + ".json";
    }

    /**
     * Each call recomputes the file name from the current language and reloads the arrays.
     */
    public void initPhoneCodes(Context context) {
        String fileName = getCodesFileName(context);
        this.loadPhoneCodes(context, fileName);
    }

    public static PhoneCodeManager getInstance() {
        return instance;
    }

    /**
     * curPhoneCode must not be null. The first row whose code equals it is preselected, and no
     * match preselects row 0; with the built-in list, "+44" selects row 2.
     */
    public void showPhoneCodePicker(Activity activity, String curPhoneCode, final PhoneCodeCallback callback) {

        // Captured in a final local so the click listener reads the same array even if a reload
        // replaces the field.
        final String[] codes = phoneCodes;
        int count = codes.length;
        String[] items = displayNames;
        int selected = 0;

        for (int i = 0; i < count; ++i) {
            String code = codes[i];
            if (curPhoneCode.equals(code)) {
                selected = i;
                break;
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        String title = CommonUtil.getStringRes(activity.getApplicationContext(), "dalnelix_form_select_phone_code_title");
        String okBtn = CommonUtil.getStringRes(activity.getApplicationContext(), "dalnelix_form_select_phone_code_ok_btn_title");
        builder.setTitle(title);

        builder.setSingleChoiceItems(items, selected, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Selection is reported on every tap, before OK is pressed. With a null callback
                // the row is only marked.
                if (callback != null) {
                    callback.onPhoneCodeSelected(codes[which]);
                }
            }
        });
        // The listener does nothing itself, and pressing the button just dismisses the dialog.
        builder.setPositiveButton(okBtn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.show();
    }

    private void loadPhoneCodes(Context context, String fileName) {
        if (context != null && fileName != null) {
            StringBuilder sb = new StringBuilder();
            try {
                AssetManager asset = context.getAssets();
                // Lines are joined without separators, which leaves the JSON text intact. An
                // IOException leaves sb with whatever was read so far, possibly nothing.
                InputStream open = asset.open(fileName);

                try (BufferedReader reader = new BufferedReader(new InputStreamReader(open))) {
                    for (String line; (line = reader.readLine()) != null; ) {
                        sb.append(line);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            String text = sb.toString();
            // Empty text, such as from a missing asset, skips all assignment, so the arrays keep
            // their previous values and stay null on a first load.
            if (text != null && text.length() != 0) {
                JSONArray phoneCodesArray = null;

                try {
                    phoneCodesArray = new JSONArray(text);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // All three arrays are sized to the asset's entry count before filling.
                if (phoneCodesArray != null) {
                    int count = phoneCodesArray.length();
                    this.phoneCodes = new String[count];
                    this.countryNames = new String[count];
                    this.displayNames = new String[count];

                    for (int i = 0; i < count; ++i) {
                        // A malformed entry leaves nulls only at its own index, and later entries
                        // still load. Each entry needs an int "code" and a string "en", e.g.
                        // {"code":82,"en":"Korea"} yields "+82" and "Korea(+82)".
                        try {

                            JSONObject object = (JSONObject) phoneCodesArray.get(i);
                            int code = object.getInt("code");
                            this.phoneCodes[i] = "+" + code;
                            // The name always comes from the "en" key, whichever language file was
                            // chosen.
                            String countryName = object.getString("en");
                            this.countryNames[i] = countryName;
                            this.displayNames[i] = countryName + "(" + this.phoneCodes[i] + ")";
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Built-in list used when the asset cannot be parsed
                    this.phoneCodes = new String[]{"+86", "+1", "+44", "+82", "+66", "+852", "+853", "+886", "+65", "+49", "+33", "+81"};
                    this.countryNames = new String[]{"China", "United States of America", "United Kiongdom", "Korea", "Thailand", "Hongkong", "Macao", "Taiwan", "Singapore", "Germany", "France", "Japan"};
                    this.displayNames = new String[this.phoneCodes.length];
                    // Builds display rows from the two lists by index, so both lists must keep the
                    // same length, twelve here.
                    for (int i = 0; i < this.phoneCodes.length; ++i) {
                        this.displayNames[i] = this.countryNames[i] + "(" + this.phoneCodes[i] + ")";
                    }
                }

            }
        } else {
            // Only logged; the arrays are left as they were.
            HYLog.error("loadPhoneCodes invalid Context or invalid fileName");
        }
    }


    /**
     * Receives the chosen code with its plus sign, for example "+1".
     */
    public interface PhoneCodeCallback {

        public void onPhoneCodeSelected(String phoneCode);
    }
}
