package app.helpers;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.DaldaNex.V.X.your_Instagram.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.promo.CountryLookup;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A helper class for managing various SharedPreferences-based data storage.
 * Provides methods for saving/retrieving primitive values and Gson-serialized maps,
 * storing strings, and managing default settings for multiple keys.
 */
public class PreferenceStore {

    /**
     * A SharedPreferences facade over three files: "MiniPreference" for strings,
     * "MiniPreference_INT" for ints and booleans, and "MiniPreference_LONG" for longs.
     */
    public final Context context;

    public SharedPreferences writePrefs;

    public SharedPreferences readPrefs;

    /**
     * Set from the stored country by initDefaults, and stays false until a country is stored.
     */
    public static boolean isIndia;

    /**
     * Constructs a new PreferenceStore using the given context.
     *
     * @param context The application or activity context.
     */
    public PreferenceStore(Context context) {
        this.context = context;
        writePrefs = context.getSharedPreferences("MiniPreference", Context.MODE_PRIVATE);
        // Both fields refer to the same "MiniPreference" file, so writes through putValue are seen
        // by getValue.
        readPrefs = context.getSharedPreferences("MiniPreference", Context.MODE_PRIVATE);
        context.getSharedPreferences("MiniPreference", Context.MODE_PRIVATE);
    }

    /**
     * Saves all key-value string pairs to SharedPreferences.
     * This method binds the keys to their corresponding values.
     *
     * @param key   The list of keys.
     * @param value The list of values (must be the same size as keys).
     */
    public void putAllStrings(ArrayList<String> key, ArrayList<String> value) {
        // Values must have at least as many entries as keys, or get throws
        // IndexOutOfBoundsException; extra values are ignored.
        for (int i = 0; i < key.size(); i++) {
            putString(key.get(i), value.get(i));
        }
    }

    /**
     * Removes a string value from SharedPreferences by key.
     *
     * @param data The key to remove.
     */
    @SuppressLint("ApplySharedPref")
    public void removeString(String data) {
        SharedPreferences.Editor prefs;
        prefs = context.getSharedPreferences("MiniPreference", Context.MODE_PRIVATE).edit();
        prefs.remove(data);
        prefs.apply();
    }

    /**
     * Retrieves the previously saved JSON map object (HashMap of key-value pairs).
     *
     * @param key The key for the stored HashMap.
     * @return The stored HashMap, or null if nothing is stored.
     */
    @SuppressWarnings("unchecked")
    public HashMap<String, Object> getJsonMap(String key) {
        // Returns null when nothing is stored, because Gson parses the empty default string to
        // null. Numbers come back as Double.
        return (HashMap<String, Object>) new Gson().fromJson((String) getValue(key, ""), new TypeToken<HashMap<String, Object>>() {
        }.getType());
    }

    /**
     * Retrieves a string value for a given key from PreferenceStore.
     *
     * @param data The key.
     * @return The string value; returns empty string if not found.
     */
    public String getString2(String data) {
        SharedPreferences data1 = context.getSharedPreferences("MiniPreference", Context.MODE_PRIVATE);
        return data1.getString(data, "");
    }

    /**
     * Retrieves a string value for a given key, opening the preferences in multi-process mode.
     *
     * @param data The key.
     * @return The string value; returns empty string if not found.
     */
    public String getStringFromAltPrefs(String data) {
        // MODE_MULTI_PROCESS reloads the file from disk, so it sees values written by other
        // processes.
        SharedPreferences data1 = context.getSharedPreferences("MiniPreference", Context.MODE_MULTI_PROCESS);
        return data1.getString(data, "");
    }

    /**
     * Retrieves a value of any supported type.
     *
     * @param key      The key under which the value is stored.
     * @param defValue The default value to return if key does not exists
     * @param <T>      The type of the value (Boolean, String, Float, Long, Integer)
     * @return The value associated with the given key.
     */
    public <T> Object getValue(String key, T defValue) {
        // The type of the default chooses the getter; a stored value of another type makes that
        // getter throw ClassCastException.
        if (defValue instanceof Boolean) {
            return readPrefs.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof String) {
            return readPrefs.getString(key, (String) defValue);
        } else if (defValue instanceof Float) {
            return readPrefs.getFloat(key, (Float) defValue);
        } else if (defValue instanceof Long) {
            return readPrefs.getLong(key, (Long) defValue);
        } else if (defValue instanceof Integer) {
            return readPrefs.getInt(key, (Integer) defValue);
        } else {
            // Unsupported types, including null, return the default without reading anything.
            return defValue;
        }
    }

    /**
     * Retrieves a boolean value for a given key from the integer preferences store.
     *
     * @param data The key.
     * @return The stored boolean value.
     */
    public boolean getBooleanInt(String data) {
        SharedPreferences data1;
        data1 = context.getSharedPreferences("MiniPreference_INT", Context.MODE_PRIVATE);
        // Reads the separate int file, not "MiniPreference"; a missing key gives false.
        return data1.getBoolean(data, false);
    }

    /**
     * Retrieves an integer value for a given key from the integer preferences store.
     *
     * @param data The key.
     * @return The stored int value.
     */
    public int getIntValue(String data) {
        SharedPreferences data1;
        data1 = context.getSharedPreferences("MiniPreference_INT", Context.MODE_PRIVATE);
        return data1.getInt(data, 0);
    }

    /**
     * Retrieves a long value for a given key from the long preferences store.
     *
     * @param data The key.
     * @return The stored long value.
     */
    public long getLongValue(String data) {
        SharedPreferences data1;
        data1 = context.getSharedPreferences("MiniPreference_LONG", Context.MODE_PRIVATE);
        return data1.getLong(data, 0);
    }

    /**
     * Initializes default SharedPreferences values for various app settings.
     * Called once to ensure app preferences have proper default values.
     */
    public void initDefaults() {
        // Defaults apply only to empty or missing keys, so settings the user changed are kept.
        if (getString2("ResetSharedPrefV0").equals("")) {
            putString("ResetSharedPrefV0", "true");
        }

        // The whole block runs once. After "initAllSharedPref" is set, defaults added here later
        // will not reach existing installs.
        if (getString2("initAllSharedPref").equals("")) {
            if (getString2("AppIntroPref").equals("")) {
                putString("AppIntroPref", "true");
            }

            if (getString2("AmoledKey").equals("")) {
                putString("AmoledKey", "false");
            }

            if (getString2("MainColorKey").equals("")) {
                putString("MainColorKey", "#ffd9405d");
            }
            if (getString2("SecondaryColorKey").equals("")) {
                putString("SecondaryColorKey", "#ffaf3950");
            }
            if (getString2("ColorAccentColorKey").equals("")) {
                putString("ColorAccentColorKey", "#ff26A69A");
            }
            if (getString2("TextColorKey").equals("")) {
                putString("TextColorKey", "#ffffff");
            }
            if (getString2("MainColorKey-BackupThemeColorKey").equals("")) {
                putString("MainColorKey-BackupThemeColorKey", "#ffd9405d");
            }
            if (getString2("SecondaryColorKey-BackupThemeColorKey").equals("")) {
                putString("SecondaryColorKey-BackupThemeColorKey", "#ffaf3950");
            }
            if (getString2("ColorAccentColorKey-BackupThemeColorKey").equals("")) {
                putString("ColorAccentColorKey-BackupThemeColorKey", "#ff26A69A");
            }
            if (getString2("TextColorKey-BackupThemeColorKey").equals("")) {
                putString("TextColorKey-BackupThemeColorKey", "#ffffff");
            }
            if (getString2("ColorFeedKey").equals("")) {
                putString("ColorFeedKey", "true");
            }
            if (getString2("DesignPreference").equals("")) {
                putString("DesignPreference", "Default");
            }
            if (getString2("InverseTabLayoutKey").equals("")) {
                putString("InverseTabLayoutKey", "true");
            }
            if (getString2("EnableSwipesBetweenKey").equals("")) {
                putString("EnableSwipesBetweenKey", "true");
            }
            if (getString2("ToolbarCollapseKey").equals("")) {
                putString("ToolbarCollapseKey", "false");
            }
            if (getString2("SplashScreenKey").equals("")) {
                putString("SplashScreenKey", "true");
            }
            if (getString2("FirstSetupClass").equals("")) {
                putString("FirstSetupClass", "true");
            }
            if (getString2("CloseConfirmKey").equals("")) {
                putString("CloseConfirmKey", "true");
            }
            if (getString2("NotificationKey").equals("")) {
                putString("NotificationKey", "true");
            }
            if (getString2("NotificationCheckKey").equals("")) {
                putString("NotificationCheckKey", "15 Min (Recommended)");
            }
            // A stored value of 0 cannot be told from a missing key, so 0 is always replaced by
            // 15.
            if (getIntValue("NotificationInterval") == 0) {
                putIntValue("NotificationInterval", 15);
            }
            // These keys are read in multi-process mode but written in private mode, in the same
            // file.
            if (getStringFromAltPrefs("NotificationVibrationKey").equals("")) {
                putString("NotificationVibrationKey", "true");
            }
            if (getStringFromAltPrefs("NotificationLedKey").equals("")) {
                putString("NotificationLedKey", "true");
            }
            if (getString2("NotificationColorLed").equals("")) {
                putString("NotificationColorLed", "Default");
            }
            if (getString2("MessagesKey").equals("")) {
                putString("MessagesKey", "true");
            }
            if (getStringFromAltPrefs("MessagesVibrationKey").equals("")) {
                putString("MessagesVibrationKey", "true");
            }
            if (getStringFromAltPrefs("MessagesLedKey").equals("")) {
                putString("MessagesLedKey", "true");
            }
            if (getString2("MessagesColorLed").equals("")) {
                putString("MessagesColorLed", "Default");
            }
            if (getString2("StoryHeadKey").equals("")) {
                putString("StoryHeadKey", "false");
            }
            if (getString2("BrowserKey").equals("")) {
                putString("BrowserKey", "Mini's Browser");
            }
            if (getString2("MessageOpenKey").equals("")) {
                putString("MessageOpenKey", "Inside the App");
            }
            if (getString2("TopFeedKey").equals("")) {
                putString("TopFeedKey", "true");
            }
            if (getString2("BubbleChatHeadKey").equals("")) {
                putString("BubbleChatHeadKey", "true");
            }
            if (getString2("DisablePicturesKey").equals("")) {
                putString("DisablePicturesKey", "false");
            }
            if (getString2("BlockInstagramAds").equals("")) {
                putString("BlockInstagramAds", "false");
            }
            if (getString2("SelectAbleTextKey").equals("")) {
                putString("SelectAbleTextKey", "true");
            }
            if (getString2("TextSizeInsideKey").equals("")) {
                putString("TextSizeInsideKey", "Normal");
            }
            if (getString2("SecurityKey").equals("")) {
                putString("SecurityKey", "false");
            }
            if (getString2("FingerprintSecurityKey").equals("")) {
                putString("FingerprintSecurityKey", "false");
            }
            if (getLongValue("ShouldReload") == 0) {
                putLongValue("ShouldReload", System.currentTimeMillis());
            }
            if (getLongValue("isTimeComeY") == 0) {
                putLongValue("isTimeComeY", System.currentTimeMillis());
            }
            if (getLongValue("RateTime") == 0) {
                putLongValue("RateTime", System.currentTimeMillis());
            }
            if (getLongValue("RateWaitTime") == 0) {
                // 15 * 60_000 is 900000 ms, that is 15 minutes; the int product is widened to
                // long.
                putLongValue("RateWaitTime", 15 * 60_000);
            }
            if (getLongValue("RateAppUsage") == 0) {
                // Writing 0 when the value reads as 0 leaves the stored number unchanged and only
                // creates the key.
                putLongValue("RateAppUsage", 0);
            }
            if (getString2("RateDone").equals("")) {
                putString("RateDone", "false");
            }
            if (getLongValue("mPromoteApp") == 0) {
                putLongValue("mPromoteApp", System.currentTimeMillis());
            }
            if (getLongValue("SocialBannerTime") == 0) {
                putLongValue("SocialBannerTime", System.currentTimeMillis());
            }
            if (getLongValue("mPromoteAppAlert") == 0) {
                putLongValue("mPromoteAppAlert", System.currentTimeMillis());
            }
            if (getLongValue("PareMachineTime") == 0) {
                putLongValue("PareMachineTime", System.currentTimeMillis());
            }
            // A counter that a user has spent down to 0 looks unset here, but this runs only
            // before the init flag is set.
            if (getIntValue("MiniRewardsLeft") == 0) {
                putIntValue("MiniRewardsLeft", 20);
            }
            if (getIntValue("OnRefreshCountAd") == 0) {
                putIntValue("OnRefreshCountAd", 1);
            }
            if (getIntValue("OnRefreshCountAdMedium") == 0) {
                putIntValue("OnRefreshCountAdMedium", 1);
            }
            if (getString2(context.getString(R.string.EmailContact)).equals("")) {
                putString(context.getString(R.string.EmailContact), "false");
            }
            putString("initAllSharedPref", "true");
        }

        // Detect and store country if not yet done
        if (getString2("country").equals("")) {
            CountryLookup fetchCountry = new CountryLookup(context);
            fetchCountry.fetchCountry();
        } else {
            isIndia = getString2("country").equals("India");
        }

        if (getLongValue("mCollectInfoTime") == 0) {
            putLongValue("mCollectInfoTime", System.currentTimeMillis());
        }

        if (getString2("NotificationSoundKey").equals("")) {
            // From Marshmallow onward the default sound URI is read only when storage permission
            // has been granted; otherwise the key stays empty and is retried next time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    Uri nefUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
                    if (nefUri != null) {
                        putString("NotificationSoundKey", nefUri.toString());
                    }
                }
            } else {
                Uri nefUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
                if (nefUri != null) {
                    putString("NotificationSoundKey", nefUri.toString());
                }
            }
        }

        if (getString2("MessagesSoundKey").equals("")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // Messages also take the notification ringtone type as their default.
                    Uri nefUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
                    if (nefUri != null) {
                        putString("MessagesSoundKey", nefUri.toString());
                    }
                }
            } else {
                Uri nefUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
                if (nefUri != null) {
                    putString("MessagesSoundKey", nefUri.toString());
                }
            }
        }
    }

    /**
     * Saves a HashMap object to SharedPreferences as Json.
     *
     * @param key   The key for the HashMap.
     * @param value The HashMap to save.
     */
    public <T> void putJsonMap(String key, HashMap<String, T> value) {
        // Stored as a JSON string in "MiniPreference"; read it back with getJsonMap.
        putValue(key, new Gson().toJson(
                value));
    }

    /**
     * Saves a human-readable String data to SharedPreferences.
     *
     * @param label   The key to use.
     * @param data The string value to store.
     */
    @SuppressLint("ApplySharedPref")
    public void putString(String label, String data) {
        SharedPreferences.Editor prefs;
        prefs = context.getSharedPreferences("MiniPreference", Context.MODE_PRIVATE).edit();
        prefs.putString(label, data);
        // apply writes asynchronously, so a read straight after sees the value in memory, but a
        // process kill may lose it.
        prefs.apply();
    }

    /**
     * Saves a human-readable String data to SharedPreferences opened in multi-process mode.
     *
     * @param label   The key to use.
     * @param data The string value to store.
     */
    @SuppressLint("ApplySharedPref")
    public void putStringAlt(String label, String data) {
        SharedPreferences.Editor prefs;
        prefs = context.getSharedPreferences("MiniPreference", Context.MODE_MULTI_PROCESS).edit();
        prefs.putString(label, data);
        prefs.apply();
    }

    /**
     * Saves a value of any supported type to SharedPreferences.
     *
     * @param key The key under which to store the value.
     * @param value The value to store. Only Boolean, String, Float, Long, or Integer are written.
     * @param <T> The type of the value.
     */
    public <T> void putValue(String key, T value) {
        SharedPreferences.Editor editor = writePrefs.edit();
        // Unsupported types are silently dropped, but the empty edit is still applied.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        }
        editor.apply();
    }

    /**
     * Saves a Boolean data to the integer preferences store.
     *
     * @param record   The key to use.
     * @param value The boolean value to store.
     */
    @SuppressLint("ApplySharedPref")
    public boolean putBooleanInt(String record, boolean value) {
        SharedPreferences.Editor prefs;
        prefs = context.getSharedPreferences("MiniPreference_INT", Context.MODE_PRIVATE).edit();
        prefs.putBoolean(record, value);
        // commit blocks until the write is on disk and returns whether it succeeded.
        return prefs.commit();
    }

    /**
     * Saves an integer data to the integer preferences store.
     *
     * @param record   The key to use.
     * @param value The int value to store.
     */
    @SuppressLint("ApplySharedPref")
    public boolean putIntValue(String record, int value) {
        SharedPreferences.Editor prefs;
        prefs = context.getSharedPreferences("MiniPreference_INT", Context.MODE_PRIVATE).edit();
        prefs.putInt(record, value);
        return prefs.commit();
    }

    /**
     * Saves a long integer data to the long preferences store.
     *
     * @param data   The key to use.
     * @param value The long value to store.
     */
    @SuppressLint("ApplySharedPref")
    public void putLongValue(String data, long value) {
        SharedPreferences.Editor prefs;
        prefs = context.getSharedPreferences("MiniPreference_LONG", Context.MODE_PRIVATE).edit();
        prefs.putLong(data, value);
        // Unlike the int setters this uses apply, so no success result is returned.
        prefs.apply();
    }

}
