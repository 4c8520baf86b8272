package app.dialog;

import android.view.View;

/** The view a DialogFactory sheet shows. */
public class ContentView {

    private final View view;

    public ContentView(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }
}
