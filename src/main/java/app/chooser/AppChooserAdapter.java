/*
 * A RecyclerView adapter that shows one row per resolved activity, with its label and icon. A
 * position's label and icon are loaded lazily on an IO thread the first time it binds without a
 * cached icon. They are cached in parallel arrays guarded by the adapter's monitor, then applied
 * on the main thread through the shared Handler with a fade-in. Uncached rows also slide in,
 * throttled by lastAnimatedPosition. Clicks and long clicks hand the row's ResolveInfo to the
 * AppListener.
 */
package app.chooser;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.anim.library.types.AnimationType;
import app.chooser.holder.AppViewHolder;
import app.helpers.PreferenceStore;
import app.reveal.RevealViewManager;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class AppChooserAdapter extends RecyclerView.Adapter<AppViewHolder> {

    public PreferenceStore prefs;
    public final RevealViewManager animator;
    /**
     * The no-argument constructor binds this Handler to the Looper of the thread that builds the
     * adapter, so posted work runs there rather than on the IO thread.
     */
    public final Handler handler = new Handler();
    @NonNull
    public final AppListener listener;
    @NonNull
    public final PackageManager packageManager;
    @NonNull
    public final List<ResolveInfo> resolveInfos;
    /**
     * The highest position given the slide-in so far; it starts at 0.
     */
    public int lastAnimatedPosition;
    public CharSequence[] labels;
    /**
     * Both caches are sized from the list at construction, so their indices line up with
     * resolveInfos, and a null entry means that position has not been loaded yet.
     */
    public Drawable[] icons;

    public AppChooserAdapter(@NonNull AppListener listener,
                             @NonNull List<ResolveInfo> resolveInfos,
                             @NonNull PackageManager packageManager,
                             Context context) {
        this.listener = listener;
        this.resolveInfos = resolveInfos;
        this.packageManager = packageManager;
        this.prefs = new PreferenceStore(context);
        this.animator = new RevealViewManager(context);
        this.icons = new Drawable[resolveInfos.size()];
        this.labels = new CharSequence[resolveInfos.size()];
    }

    @Override
    public int getItemCount() {
        return resolveInfos.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final AppViewHolder holder, final int position) {
        Drawable cachedIcon;
        CharSequence cachedLabel;
        // Both cache entries are read under the same monitor the background loader writes with, so
        // a fresh icon is seen together with its label.
        synchronized (this) {
            cachedIcon = icons[position];
            cachedLabel = labels[position];
        }
        // Only the icon is tested to decide whether the row is already cached.
        if (cachedIcon != null) {
            holder.icon.setImageDrawable(cachedIcon);
            holder.label.setText(cachedLabel);
        } else {
            // Load label and icon off the main thread
            Observable.create(emitter -> {
                try {
                    // Both are stored together under the adapter lock, so a non-null icon at bind
                    // time implies the label is already present.
                    CharSequence loadedLabel = resolveInfos.get(position)
                            .loadLabel(packageManager);
                    Drawable loadedIcon = resolveInfos.get(position)
                            .loadIcon(packageManager);
                    synchronized (AppChooserAdapter.this) {
                        labels[position] = loadedLabel;
                        icons[position] = loadedIcon;
                    }
                    // No items are emitted, only completion, which is why onNext is empty.
                    emitter.onComplete();
                } catch (Exception e) {
                    emitter.onError(e);
                }
            })
                    .subscribeOn(Schedulers.io())
                    .subscribe(new DisposableObserver<Object>() {
                        @Override
                        public void onNext(Object o) {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed load is only reported, so the row keeps whatever it showed
                            // before and stays uncached.
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }

                        @Override
                        public void onComplete() {
                            // The observer runs on the IO thread because there is no observeOn, so
                            // view updates are posted to the handler.
                            handler.post(() -> {
                                if (holder.getAdapterPosition() != position) {
                                    return;
                                }
                                // The icon is hidden first so showAndAnimateIn can fade it in over
                                // 300 ms.
                                holder.icon.setVisibility(View.INVISIBLE);
                                animator
                                        .showAndAnimateIn(
                                                holder.icon,
                                                AnimationType.FADE_IN,
                                                300
                                        );
                                // The holder may have been rebound to another position by the time
                                // this runs; the row is updated only while it is still bound to the
                                // captured position.
                                holder.label.setText(labels[position]);
                                holder.icon.setImageDrawable(icons[position]);
                            });
                        }
                    });

            // The slide-in runs only on a cache miss, so rows bound again after loading appear
            // without it.
            animateEntry(holder.itemView, position);
        }

        // The click is passed on after a 300 ms delay, using the position captured at bind time.
        holder.itemView.setOnClickListener(view -> handler.postDelayed(() -> listener.onAppClick(resolveInfos.get(position)), 300));
        // The listener's boolean is returned to the view and tells it whether the long click was
        // consumed.
        holder.itemView.setOnLongClickListener(view -> listener.onAppLongClick(resolveInfos.get(position)));
    }

    @NonNull
    @Override
    public AppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Preferences are passed in because the holder picks its label color once, when it is
        // created.
        return AppViewHolder.create(parent,prefs);
    }

    /*
     * Animate list items on bind. An item is animated only if its position is not before
     * the last animated position (minus one), which is then updated, so when scrolling
     * only new items are animated.
     */
    public final void animateEntry(View itemView, int position) {
        // For example, with lastAnimatedPosition at 10, position 8 fails 8 >= 9 and is skipped,
        // while position 12 is animated and becomes the new mark.
        if (position >= lastAnimatedPosition - 1) {
            lastAnimatedPosition = position;
            itemView.setVisibility(View.INVISIBLE);

            // The item stays invisible for 150 ms, then slides up over 500 ms.
            handler.postDelayed(() -> animator.showAndAnimateIn(itemView, AnimationType.SLIDE_UP, 500), 150);
        }
    }

    /**
     * Callbacks receive the ResolveInfo of the row that was tapped.
     */
    public interface AppListener {

        void onAppClick(ResolveInfo resolveInfo);

        boolean onAppLongClick(ResolveInfo resolveInfo);
    }

}
