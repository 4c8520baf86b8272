package app.util.locale.model;

/** One language the app offers: its code (e.g. "pt_BR"), its own name and its name in a second language. */
public class LanguageInfo {

    private final String code;
    private final String displayName;
    private final String localizedName;

    public LanguageInfo(String code, String displayName, String localizedName) {
        this.code = code;
        this.displayName = displayName;
        this.localizedName = localizedName;
    }

    public String getCode() {
        return code;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getLocalizedName() {
        return localizedName;
    }
}
