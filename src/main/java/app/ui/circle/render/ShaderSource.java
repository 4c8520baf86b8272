/*
 * Holds the shader used to fill a whole circle when CircleDrawer draws this item.
 */
package app.ui.circle.render;

import android.graphics.Bitmap;
import android.graphics.Shader;
import android.widget.ImageView;

public 
class ShaderSource {

    public final ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
    public Shader shader;
    public Bitmap bitmap;
}
