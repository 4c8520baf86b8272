package app.core.main.base.common.utils.storage.accounts;

import android.content.Context;
import android.content.ContextWrapper;

import java.io.File;

/**
 * Removes the files an account left in the app's private MiniImageDir (app_MiniImageDir):
 * clean("name") deletes "name" and "name.<ext>", e.g. the cached profile picture name.jpeg.
 */
public class AccountCleaner {

    private static final String DIR_NAME = "MiniImageDir";

    private final Context context;

    public AccountCleaner(Context context) {
        this.context = context;
    }

    public void clean(String user) {
        if (user == null || user.isEmpty()) {
            return;
        }
        File directory = new ContextWrapper(context).getDir(DIR_NAME, Context.MODE_PRIVATE);
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (name.equals(user) || name.startsWith(user + ".")) {
                file.delete();
            }
        }
    }
}
