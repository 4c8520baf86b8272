package app.promo;

import android.content.Context;

import app.helpers.PreferenceStore;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Performs a simple HTTP request to retrieve the user's country
 * and persists it in preferences.
 */
public class CountryLookup {

    /** The lookup service's address; the system property points runs and tests elsewhere. */
    public static String lookupUrl() {
        return System.getProperty("app.countryLookupUrl", "http://ip-api.com/json");
    }

    public final PreferenceStore settings;
    public String countryName;
    public String countryCode;

    public CountryLookup(Context context) {
        settings = new PreferenceStore(context);
    }

    /**
     * The request and parsing run inside the emitter. The result is saved in the observer once the
     * emitter signals.
     */
    public void fetchCountry() {
        Observable.create(emitter -> {
            HttpFetcher http = new HttpFetcher();
            String response = http.readUrl(lookupUrl());
            String message = "Response from url: " + response;
            // A null, empty or unparsable response leaves both fields as they were and is
            // signalled as an error, so nothing is saved.
            if (response != null && !response.equals("")) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    countryName = jsonObj.getString("country");
                    countryCode = jsonObj.getString("countryCode");
                    emitter.onComplete();
                    return;
                } catch (JSONException e) {
                }
            }
            // This is reached only for a failed request or a JSON error. Saving is skipped.
            emitter.onError(new IllegalStateException(message));
        }).subscribeOn(Schedulers.io())
                .subscribe(new DisposableObserver<Object>() {
                    @Override
                    public void onComplete() {
                        saveCountryInfo(countryName, countryCode);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onNext(Object object) {
                    }
                });
    }

    /**
     * Both values are overwritten together, even when null.
     */
    public final void saveCountryInfo(String countryName, String countryCode) {
        settings.putStringAlt("country", countryName);
        settings.putStringAlt("countryCode", countryCode);
    }
}
