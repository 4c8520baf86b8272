// Stand-in for Lottie (com.airbnb.android:lottie): a path of layer names ("**" matches every layer).
package com.airbnb.lottie.model;

import java.util.Arrays;
import java.util.List;

public class KeyPath {
    private final List<String> keys;

    public KeyPath(String... keys) {
        this.keys = Arrays.asList(keys);
    }
}
