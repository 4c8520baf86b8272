/*
 * Downloads promo image metadata on an IO thread, saves the image addresses as maps in
 * preferences, then picks one saved image at random and may open a promotion dialog.
 * fetchPromoResources drives the whole flow. Its emitter completes whether the response is usable,
 * empty or unparsable, so the observer's onComplete runs the pickers on whatever maps were saved
 * before. A coin flip made once in the constructor (gameZopTurn) decides which of the two dialogs
 * is considered, and a timestamp in preferences limits how often each one is shown. The context
 * must be an Activity, because the dialog launch is cast to one and posted through runOnUiThread.
 */
package app.promo;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;

import com.DaldaNex.V.X.your_Instagram.Productivity.HomePromote.PromoteDialogActivity;
import com.DaldaNex.V.X.your_Instagram.R;

import app.helpers.ActivityLauncher;
import app.helpers.AppHelper;
import app.helpers.PreferenceStore;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages promotions for the GameZop/Quiz features, including
 * fetching banner metadata from the network and deciding when to show
 * a promotion dialog to the user.
 */
public class GameZopPromoManager {

    public final PreferenceStore settings;

    public Context context;
    /**
     * Set once per instance by the constructor's coin flip. True means only the game dialog is
     * considered; false means only the quiz dialog, and that one only when isIndia is set.
     */
    public boolean gameZopTurn = false;

    public static String logTag = "GetResourceForGame";

    /** The promo host's address; the system property points runs and tests elsewhere. */
    public static String promoHost() {
        return System.getProperty("app.promoHost", "https://promo-host.example");
    }

    public GameZopPromoManager(Context context) {
        this.settings = new PreferenceStore(context);
        this.context = context;
        gameZopTurn = new Random().nextBoolean();
    }

    public void fetchPromoResources() {
        Observable.create(emitter -> {
            HttpFetcher http = new HttpFetcher();
            String response = http.readUrl(promoHost() + "/json_helper/GetResourceForGame");
            if (response != null && !response.equals("")) {
                try {
                    JSONObject responseObject = new JSONObject(response);
                    // Quiz banners are parsed only when the static isIndia flag is set; otherwise
                    // the saved quiz map is left as it was.
                    if (PreferenceStore.isIndia) {
                        JSONArray quizEurekaArray = responseObject.getJSONArray("QuizQuereka");
                        // Each element's map is written under the same preference key, so the last
                        // element's photos are the ones kept. With two elements, the second
                        // overwrites the first.
                        for (int arraySize = 0; arraySize < quizEurekaArray.length(); arraySize++) {
                            JSONObject nextObject = quizEurekaArray.getJSONObject(arraySize);
                            JSONArray bannerPhotosArray = nextObject.getJSONArray("BannerPhotos");
                            HashMap<String, Object> bannerPhotosMap = new HashMap<>();
                            for (int i = 0; i < bannerPhotosArray.length(); i++) {
                                String message = "BannerPhotosArray_" + i + " - " + bannerPhotosArray.getString(i);
                                // Keys come from the index. A three-item array gives
                                // BannerPhotosArray_0 through BannerPhotosArray_2, each mapped to
                                // its address string.
                                bannerPhotosMap.put("BannerPhotosArray_" + i, bannerPhotosArray.getString(i));
                            }
                            settings.putJsonMap("QuizBannerPhotos", bannerPhotosMap);
                        }
                    }
                    // A JSONException from a missing key here or above stops the rest of parsing,
                    // but any map already written stays saved.
                    JSONArray gameZopArray = responseObject.getJSONArray("GameZop");
                    for (int arraySize = 0; arraySize < gameZopArray.length(); arraySize++) {
                        JSONObject nextObject = gameZopArray.getJSONObject(arraySize);
                        JSONArray bannerPhotosArray = nextObject.getJSONArray("CoverPhotos");
                        HashMap<String, Object> bannerPhotosMap = new HashMap<>();
                        for (int i = 0; i < bannerPhotosArray.length(); i++) {
                            String message = "CoverPhotos_" + i + " - " + bannerPhotosArray.getString(i);
                            bannerPhotosMap.put("CoverPhotos_" + i, bannerPhotosArray.getString(i));
                        }
                        settings.putJsonMap("GameZopPhotos", bannerPhotosMap);
                    }
                } catch (JSONException e) {
                }
            }
            // This line is reached after a parsed response, a null or empty response, or a caught
            // JSON error, so each of these cases leads to onComplete.
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .subscribe(new DisposableObserver<Object>() {
                    @Override
                    public void onComplete() {
                        // No observeOn is set, so this callback runs on the IO thread. That is why
                        // the dialog launches below go through runOnUiThread.
                        if (PreferenceStore.isIndia) {
                            pickQuizBanner();
                        }
                        pickGameZopPhoto();
                        final String gameZop = "GameZop";
                        final String quizEureka = "QuizEureka";
                        if (gameZopTurn) {
                            // The threshold is eight hours before now: INTERVAL_HOUR is 3,600,000
                            // ms, so the saved time must be more than 28,800,000 ms old. A dialog
                            // shown at 09:00 blocks the next one until after 17:00.
                            if ((settings.getLongValue("GameZopPopDialog") < System.currentTimeMillis() - AlarmManager.INTERVAL_HOUR * 8)) {
                                ((Activity) context).runOnUiThread(() -> new ActivityLauncher(context)
                                        .startActivityWithExtra(PromoteDialogActivity.class, gameZop, "", R.anim.go_right_in, R.anim.go_right_out));
                                // The timestamp is written right after the launch is posted,
                                // before the dialog opens, so another fetch in the same window
                                // will not show it again.
                                settings.putLongValue("GameZopPopDialog", System.currentTimeMillis());
                            } else {
                                long remainTime = settings.getLongValue("GameZopPopDialog") - (System.currentTimeMillis() - AlarmManager.INTERVAL_HOUR * 8);
                            }
                        } else {
                            // In the quiz turn, nothing is shown at all when isIndia is false.
                            if (PreferenceStore.isIndia) {
                                if ((settings.getLongValue("QuizGetResourceLaunch") < System.currentTimeMillis() - AlarmManager.INTERVAL_HOUR * 8)) {
                                    ((Activity) context).runOnUiThread(() -> new ActivityLauncher(context)
                                            .startActivityWithExtra(PromoteDialogActivity.class, quizEureka, "", R.anim.go_right_in, R.anim.go_right_out));
                                    settings.putLongValue("QuizGetResourceLaunch", System.currentTimeMillis());
                                } else {
                                    long remainTime = settings.getLongValue("QuizGetResourceLaunch") - (System.currentTimeMillis() - AlarmManager.INTERVAL_HOUR * 8);
                                }
                            }
                        }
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
     * Picks a random entry from the saved quiz map and a random title from the quiz_banner_title
     * string array. Both are saved as the single banner photo and title.
     */
    public final void pickQuizBanner() {
        HashMap<String, Object> bannerPhotosMap = settings.getJsonMap("QuizBannerPhotos");

        // nothing stored yet, e.g. when the download failed
        if (bannerPhotosMap == null || bannerPhotosMap.isEmpty()) {
            return;
        }
        Set<String> keys = bannerPhotosMap.keySet();
        List<String> keyList = new ArrayList<>(keys);
        int size = keyList.size();
        // nextInt(size) returns 0 to size-1. The empty check above keeps size from being 0, which
        // nextInt rejects.
        String randomKey = keyList.get(new Random().nextInt(size));
        String value = (String) bannerPhotosMap.get(randomKey);
        settings.putStringAlt("SingleQuizBannerPhoto", value);
        String[] stringArrays = context.getResources().getStringArray(R.array.quiz_banner_title);
        // The title array needs at least one item, because nextInt(0) throws.
        int pos = new Random().nextInt(stringArrays.length);
        settings.putStringAlt("SingleQuizTitle", stringArrays[pos]);
    }

    /**
     * Uses the same random pick as pickQuizBanner, taken from the game photo map and without a
     * title.
     */
    public final void pickGameZopPhoto() {
        HashMap<String, Object> bannerPhotosMap = settings.getJsonMap("GameZopPhotos");
        // nothing stored yet, e.g. when the download failed
        if (bannerPhotosMap == null || bannerPhotosMap.isEmpty()) {
            return;
        }
        Set<String> keys = bannerPhotosMap.keySet();
        List<String> keyList = new ArrayList<>(keys);
        int size = keyList.size();
        String randomKey = keyList.get(new Random().nextInt(size));
        String value = (String) bannerPhotosMap.get(randomKey);
        settings.putStringAlt("GameZopPhotos_Single_Photo", value);
    }
}
