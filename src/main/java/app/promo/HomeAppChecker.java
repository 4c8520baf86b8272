package app.promo;

import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.SimpleUiActivity;

import app.helpers.AppHelper;
import app.helpers.PreferenceStore;
import app.update.dialog.AppUpdater;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The main screen's start-up check: starts the silent update check with the updater it is
 * handed, fetches the home-app promotion from the promo host (CheckForHomeApp_PackageName,
 * _ToolbarName and _Intermediate_package, read by the drawer, the exit path, the FAB menu and
 * the reward dialog) and stores it. Then the companion-app prompt (CheckForHomeApp_Intermediate)
 * is "true" only while the companion package is set and not installed. A failed or unparsable
 * answer keeps the values stored before.
 */
public class HomeAppChecker {

    private final PreferenceStore prefs;
    private final AppHelper helper;

    public HomeAppChecker(SimpleUiActivity activity) {
        prefs = new PreferenceStore(activity);
        helper = new AppHelper(activity);
    }

    public void checkHomeApp(AppUpdater appUpdater) {
        // false: an automatic check, which shows nothing unless an update exists.
        appUpdater.startUpdateCheck(false);
        Observable.create(emitter -> {
            HttpFetcher http = new HttpFetcher();
            String response = http.readUrl(GameZopPromoManager.promoHost() + "/json_helper/CheckForHomeApp");
            if (response != null && !response.equals("")) {
                try {
                    JSONObject responseObject = new JSONObject(response);
                    String packageName = responseObject.getString("CheckForHomeApp_PackageName");
                    String toolbarName = responseObject.getString("CheckForHomeApp_ToolbarName");
                    String intermediatePackage = responseObject.getString("CheckForHomeApp_Intermediate_package");
                    prefs.putString("CheckForHomeApp_PackageName", packageName);
                    prefs.putString("CheckForHomeApp_ToolbarName", toolbarName);
                    prefs.putString("CheckForHomeApp_Intermediate_package", intermediatePackage);
                } catch (JSONException e) {
                }
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .subscribe(new DisposableObserver<Object>() {
                    @Override
                    public void onComplete() {
                        String intermediatePackage = prefs.getString2("CheckForHomeApp_Intermediate_package");
                        if (intermediatePackage.equals("") || helper.isPackageInstalled(intermediatePackage)) {
                            prefs.putString("CheckForHomeApp_Intermediate", "false");
                        } else {
                            prefs.putString("CheckForHomeApp_Intermediate", "true");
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
}
