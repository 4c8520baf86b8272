package app.splash;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.SimpleUiActivity;
import com.DaldaNex.V.X.your_Instagram.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import app.accounts.AccountCleaner;
import app.helpers.PreferenceStore;
import app.reveal.RevealViewManager;
import d.d.a.b;
import d.e.i.j.e_2;
import d.e.i.o.a_2;

import java.io.File;

/**
 * Controller responsible for showing the splash screen and managing
 * its cover/loader images.
 */
public class SplashScreenController {

    public final Context context;
    public final View rootView;
    public final View parentView;
    public final PreferenceStore settings;
    public final RevealViewManager animator;

    public Handler handler;
    public SimpleDraweeView coverImage;
    public SimpleDraweeView loaderImage;
    public TextView loadingText;
    public boolean firstStart = true;

    private static final String DIR_NAME = "MiniImageDir";

    public SplashScreenController(Context context, View rootView, View parentView) {
        this.context = context;
        this.handler = new Handler();
        this.rootView = rootView;
        this.parentView = parentView;
        this.settings = new PreferenceStore(context);
        new AccountCleaner(context);
        this.animator = new RevealViewManager(context);
    }

    public final void hideSplash() {
        // The reveal-out runs for 500 ms. The 600 ms delay below lets it finish before the root
        // view is removed.
        animator.revealCircularOut(rootView, rootView, 500, -3, 1);
        parentView.postDelayed(() -> {
            // loadingText is only assigned in startFirstLaunch, so that lookup must run before the
            // splash is hidden. The fade-in runs only if the text is not already visible, so a
            // repeated call does not restart it.
            if (loadingText.getVisibility() != View.VISIBLE) {
                loadingText.setVisibility(View.VISIBLE);
                animator.showAndAnimateIn(loadingText, b.a_2.FADE_IN, 300);
            }
            rootView.setVisibility(View.GONE);
            rootView.destroyDrawingCache();
        }, 600);
    }

    /**
     * Loads the small loader image first. The cover image is loaded whether this succeeds or
     * fails, so the splash still reaches the step that can close it.
     */
    public final void loadLoaderImage(Uri uri) {
        d.e.i.q.b imageRequest = ImageRequestBuilder.r(uri)
                .x(new a_2(7))
                .a();

        d.e.g.c.c_2<e_2> liveLoadingAndSetListener = new d.e.g.c.c_2<e_2>() {
            @Override
            public void e(String id, Object callerContext) {
                super.e(id, callerContext);
            }

            @Override
            public void a(String id, e_2 imageInfo) {
                super.a(id, imageInfo);
            }

            @Override
            public void f(String id, Throwable throwable) {
                super.f(id, throwable);
            }

            @Override
            public void c(String id, Throwable throwable) {
                super.c(id, throwable);
                // On failure the loader shows the main colour from preferences instead. An
                // unparsable colour string makes parseColor throw here.
                loaderImage.setBackgroundColor(Color.parseColor(settings.getString2("MainColorKey")));

                loadCoverImage();
            }

            @Override
            public void b(String id, e_2 imageInfo, Animatable anim) {
                super.b(id, imageInfo, anim);
                // Clearing firstStart stops a later startFirstLaunch call from scheduling the view
                // lookup again.
                firstStart = false;
                loadCoverImage();
            }

            @Override
            public void d(String id) {
                super.d(id);
            }
        };

        loaderImage.setController(d.e.g.a.a.c_2.f()
                .y(liveLoadingAndSetListener)
                .z(imageRequest)
                .b());
    }

    /**
     * Runs only while firstStart is true. The views are looked up after a 500 ms delay, and
     * loading then starts from loadInitialImage.
     */
    public void startFirstLaunch() {
        String message = "CallFirstStart - " + firstStart;
        if (firstStart) {
            handler.postDelayed(() -> {
                coverImage = parentView.findViewById(R.id.cover_image);
                loaderImage = parentView.findViewById(R.id.loader_image);
                loadingText = parentView.findViewById(R.id.loadingText);
                loadingText.setVisibility(View.VISIBLE);
                loadingText.setText(SimpleUiActivity.Z0);
                loadInitialImage();
            }, 500);
        }
    }

    public final void loadInitialImage() {
        String message = "MainNavigationView_Cover_Technique_Loader - " + SimpleUiActivity.Y0;
        // An empty address or the literal "Error" means there is no image to show. Nothing is
        // loaded, and no callback here hides the splash.
        if (!SimpleUiActivity.Y0.equals("") && !SimpleUiActivity.Y0.equals("Error")) {

            File directory = new ContextWrapper(context).getDir(DIR_NAME, Context.MODE_PRIVATE);
            new File(directory, SimpleUiActivity.X0 + ".jpeg");

            Uri uri = Uri.parse(SimpleUiActivity.Y0);
            loadLoaderImage(uri);

        }
    }

    public final void loadCoverImage() {
        // Only an empty address is rejected here. "Error" is not checked, unlike in
        // loadInitialImage.
        if (!SimpleUiActivity.Y0.equals("")) {


            File directory = new ContextWrapper(context).getDir(DIR_NAME, Context.MODE_PRIVATE);
            new File(directory, SimpleUiActivity.X0 + ".jpeg");
            Uri uri = Uri.parse(SimpleUiActivity.Y0);
            loadCoverFromUri(uri);
        }
    }

    public final void loadCoverFromUri(Uri uri) {

        d.e.i.q.b imageRequest = ImageRequestBuilder.r(uri).a();

        d.e.g.c.c_2<e_2> liveLoadingAndSetListener = new d.e.g.c.c_2<e_2>() {
            @Override
            public void e(String id, Object callerContext) {
                super.e(id, callerContext);
            }

            @Override
            public void a(String id, e_2 imageInfo) {
                super.a(id, imageInfo);
            }

            @Override
            public void f(String id, Throwable throwable) {
                super.f(id, throwable);
            }

            @Override
            public void c(String id, Throwable throwable) {
                super.c(id, throwable);
            }

            @Override
            public void b(String id, e_2 imageInfo, Animatable anim) {
                super.b(id, imageInfo, anim);
                firstStart = false;
                // The splash is hidden only after the cover image finishes loading successfully. A
                // cover failure leaves it on screen.
                hideSplash();
            }

            @Override
            public void d(String id) {
                super.d(id);
            }
        };

        coverImage.setController(d.e.g.a.a.c_2.f()
                .y(liveLoadingAndSetListener)
                .z(imageRequest)
                .b());
    }
}
