/*
 * Shows a splash with the user's profile picture and hides it with a circular reveal once image
 * loading settles. startFirstLaunch must run first: after 500 ms it finds the cover, loader and
 * text views, and loadInitialImage then starts a blurred load into the loader view. When that load
 * finishes or fails, loadCoverImage loads the same picture unblurred into the cover view, and that
 * load's success or failure calls hideSplash. The view fields are assigned only inside
 * startFirstLaunch's delayed task, so a loading method or hideSplash called before that task has
 * run would use null fields.
 */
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
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import app.core.main.base.common.utils.storage.accounts.AccountCleaner;
import app.helpers.PreferenceStore;
import app.reveal.RevealViewManager;
import app.anim.library.types.AnimationType;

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
    /**
     * Cleared only when an image is set successfully, never on failure. Once it is false,
     * startFirstLaunch does nothing, so a repeat call after a loaded image does not rebuild the
     * splash.
     */
    public boolean firstStart = true;

    private static final String DIR_NAME = "MiniImageDir";

    public SplashScreenController(Context context, View rootView, View parentView) {
        this.context = context;
        // A Handler built this way binds to the calling thread's looper, so the constructor needs
        // a thread with a looper, normally the main one.
        this.handler = new Handler();
        this.rootView = rootView;
        this.parentView = parentView;
        this.settings = new PreferenceStore(context);
        new AccountCleaner(context);
        this.animator = new RevealViewManager(context);
    }

    /**
     * The reveal-out starts at once. 600 ms later the root is set GONE, and the loading text fades
     * in only if it is not already visible, so repeated calls do not rerun that animation.
     */
    public final void hideSplash() {
        animator.revealCircularOut(rootView, rootView, 500, -3, 1);
        parentView.postDelayed(() -> {
            if (loadingText.getVisibility() != View.VISIBLE) {
                loadingText.setVisibility(View.VISIBLE);
                animator.showAndAnimateIn(loadingText, AnimationType.FADE_IN, 300);
            }
            rootView.setVisibility(View.GONE);
            rootView.destroyDrawingCache();
        }, 600);
    }

    public final void loadLoaderImage(Uri uri) {
        // The loader copy is blurred by Fresco's iterative box blur with radius 7, which sets it
        // apart from the sharp cover request further down.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                .setPostprocessor(new IterativeBoxBlurPostProcessor(7))
                .build();

        BaseControllerListener<ImageInfo> liveLoadingAndSetListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onSubmit(String id, Object callerContext) {
                super.onSubmit(id, callerContext);
            }

            @Override
            public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                super.onIntermediateImageSet(id, imageInfo);
            }

            @Override
            public void onIntermediateImageFailed(String id, Throwable throwable) {
                super.onIntermediateImageFailed(id, throwable);
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                // On failure, the loader view gets the stored main colour as its background, and
                // Color.parseColor throws unless that preference holds a valid colour string. The
                // cover load is still attempted afterwards.
                loaderImage.setBackgroundColor(Color.parseColor(settings.getString2("MainColorKey")));

                loadCoverImage();
            }

            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                super.onFinalImageSet(id, imageInfo, anim);
                // Only a successful loader image clears the flag; a failure leaves it true.
                firstStart = false;
                loadCoverImage();
            }

            @Override
            public void onRelease(String id) {
                super.onRelease(id);
            }
        };

        loaderImage.setController(Fresco.newDraweeControllerBuilder()
                .setControllerListener(liveLoadingAndSetListener)
                .setImageRequest(imageRequest)
                .build());
    }

    public void startFirstLaunch() {
        // Every call made while firstStart is still true posts one more lookup and load, 500 ms
        // later.
        if (firstStart) {
            handler.postDelayed(() -> {
                coverImage = parentView.findViewById(R.id.cover_image);
                loaderImage = parentView.findViewById(R.id.loader_image);
                loadingText = parentView.findViewById(R.id.loadingText);
                loadingText.setVisibility(View.VISIBLE);
                // The name is read from the static field at the moment the delayed task runs, not
                // when startFirstLaunch is called.
                loadingText.setText(SimpleUiActivity.userDisplayName);
                loadInitialImage();
            }, 500);
        }
    }

    public final void loadInitialImage() {
        // An empty address or the literal "Error" means there is no image to show. Nothing is
        // loaded, and the splash is hidden directly.
        if (!SimpleUiActivity.profilePic.equals("") && !SimpleUiActivity.profilePic.equals("Error")) {

            File directory = new ContextWrapper(context).getDir(DIR_NAME, Context.MODE_PRIVATE);
            new File(directory, SimpleUiActivity.username + ".jpeg");

            Uri uri = Uri.parse(SimpleUiActivity.profilePic);
            loadLoaderImage(uri);

        } else {
            hideSplash();
        }
    }

    public final void loadCoverImage() {
        // Only the empty string is checked here. The calls shown reach this method only after
        // loadInitialImage has already ruled out "Error".
        if (!SimpleUiActivity.profilePic.equals("")) {


            File directory = new ContextWrapper(context).getDir(DIR_NAME, Context.MODE_PRIVATE);
            new File(directory, SimpleUiActivity.username + ".jpeg");
            Uri uri = Uri.parse(SimpleUiActivity.profilePic);
            loadCoverFromUri(uri);
        }
    }

    public final void loadCoverFromUri(Uri uri) {

        // There is no post-processor here, so the cover shows the picture unblurred.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri).build();

        BaseControllerListener<ImageInfo> liveLoadingAndSetListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onSubmit(String id, Object callerContext) {
                super.onSubmit(id, callerContext);
            }

            @Override
            public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                super.onIntermediateImageSet(id, imageInfo);
            }

            @Override
            public void onIntermediateImageFailed(String id, Throwable throwable) {
                super.onIntermediateImageFailed(id, throwable);
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                hideSplash();
            }

            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                super.onFinalImageSet(id, imageInfo, anim);
                firstStart = false;
                // The splash is hidden once the cover image finishes loading successfully. A
                // cover failure hides it as well.
                hideSplash();
            }

            @Override
            public void onRelease(String id) {
                super.onRelease(id);
            }
        };

        // Setting a new controller replaces any earlier one on the cover view, so a repeated call
        // starts a fresh load.
        coverImage.setController(Fresco.newDraweeControllerBuilder()
                .setControllerListener(liveLoadingAndSetListener)
                .setImageRequest(imageRequest)
                .build());
    }
}
