/*
 * Serves a web page's file requests by building a capture intent, a gallery pick intent and an
 * any-file content intent. It then starts the content intent directly for video pickers, or
 * otherwise shows ChooserSheet with all three. openFileChooser keeps an array callback under
 * request code 1, and openCamera keeps a single-URI callback under the other code. The camera
 * target is stored in currentPhotoPath or cameraOutputUri before launch, and onActivityResult
 * reads those fields later to answer the callback that matches the SDK level.
 */
package app.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.ValueCallback;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.DaldaNex.V.X.your_Instagram.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileChooser {

    public Uri cameraOutputUri  = null;
    public String currentPhotoPath;
    public Intent captureIntent;
    public Uri pendingUri;
    public ValueCallback<Uri[]> filePathCallback;
    public ValueCallback<Uri> singleCallback;
    public final AppCompatActivity activity;

    public FileChooser(AppCompatActivity activity) {
        this.activity = activity;
    }

    public void openFileChooser(
            String inputType,
            final ValueCallback<Uri[]> filePathCallback,
            boolean isVideoPicker)
    {
        // A pending URI answers the request at once, and the check further down then opens no
        // picker.
        if (pendingUri != null) {
            filePathCallback.onReceiveValue(new Uri[]{pendingUri});
        }

        this.filePathCallback = filePathCallback;

        if (inputType.contains("image")) {
            captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else if (inputType.contains("video")) {
            captureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        }

        if (captureIntent != null && captureIntent.resolveActivity(activity.getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
                captureIntent.putExtra("PhotoPath", currentPhotoPath);
            } catch (IOException ex) {
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The "file:" prefix makes the path parse as a file URI in onActivityResult, which
                // falls back to it when the camera returns no data string.
                currentPhotoPath = "file:" + photoFile.getAbsolutePath();
                // From Android N the camera gets a FileProvider content URI under the authority
                // <package name>.provider, with read permission; earlier versions get a plain file
                // URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    captureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(
                            activity,
                            activity.getApplicationContext().getPackageName() + ".provider",
                            photoFile));
                } else {
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                }
            } else {
                // With no file to write into, capture is dropped; if it is chosen anyway,
                // ChooserSheet shows an error and answers empty.
                captureIntent = null;
            }
        }

        // i accepts any openable file; j is a pick intent typed from inputType, and image types
        // also allow video through the combined type string.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        Intent j = new Intent(Intent.ACTION_PICK);
        if (inputType.contains("image")) j.setType("image/*|video/*");
        else if (inputType.contains("video")) j.setType("video/*");

        if (pendingUri == null) {
            if (isVideoPicker) {
                // Video requests skip the sheet and open the content picker directly, still under
                // request code 1.
                activity.startActivityForResult(i, 1);
            } else {
                new ChooserSheet(
                        activity,
                        captureIntent,
                        j,
                        i,
                        this.filePathCallback,
                        null,
                        1
                ).show();
            }
        }
    }

    /**
     * The single-URI variant targets a timestamped IMG_ file in a folder named by app_name_for_use
     * under the public Pictures directory, and keeps its file URI in cameraOutputUri for
     * onActivityResult.
     */
    public void openCamera(ValueCallback<Uri> uriValueCallback, String inputType, boolean isVideoPicker) {
        this.singleCallback = uriValueCallback;
        // Any exception in this block ends the call silently, with no picker shown.
        try {
            File imageStorageDir = new File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    activity.getString(R.string.app_name_for_use)
            );
            if (!imageStorageDir.exists()) {
                imageStorageDir.mkdirs();
            }

            File fileImage = new File(imageStorageDir + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg");
            cameraOutputUri = Uri.fromFile(fileImage);
            Intent camera = inputType.contains("video") ?
                    new Intent(MediaStore.ACTION_VIDEO_CAPTURE) :
                    new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            camera.putExtra(MediaStore.EXTRA_OUTPUT, cameraOutputUri);
            Intent j = new Intent(Intent.ACTION_PICK);
            if (inputType.contains("video")) j.setType("video/*");
            else j.setType("image/*|video/*");
            final Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");

            if (isVideoPicker) {
                activity.startActivityForResult(i, 0x00000B48);
            } else {
                new ChooserSheet(
                        activity,
                        camera,
                        j,
                        i,
                        null,
                        this.singleCallback,
                        0x00000B48
                ).show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Creates an empty .jpg in the public Pictures directory; createTempFile adds digits after the
     * JPEG_ timestamp prefix, so two calls in the same second still get distinct files.
     */
    public final File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File imageFile = File.createTempFile(
                imageFileName,  // prefix
                ".jpg",         // suffix
                storageDir      // directory
        );
        return imageFile;
    }

    /**
     * Lollipop and later handle only request code 1 with the array callback, and older versions
     * only the other code with the single callback; any other pairing is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Lollipop and later deliver an array of URIs, older versions a single URI
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode != 1) return;
            if (filePathCallback == null) return;

            Uri[] result = null;

            // RESULT_OK with a data string answers with that URI; with no data, or no data string,
            // it answers with currentPhotoPath if set. A cancel or failure answers null.
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    if (currentPhotoPath != null) {
                        result = new Uri[]{Uri.parse(currentPhotoPath)};
                    }
                } else {
                    String dataString = data.getDataString();
                    if (dataString != null) {
                        result = new Uri[]{Uri.parse(dataString)};
                    } else if (currentPhotoPath != null) {
                        result = new Uri[]{Uri.parse(currentPhotoPath)};
                    }
                }
            }
            // An IllegalStateException thrown by the callback is swallowed, so result handling
            // carries on.
            try {
                filePathCallback.onReceiveValue(result);
            } catch (IllegalStateException ignored) {
            }
        } else {
            if (requestCode != 0x00000B48) return;
            if (singleCallback == null) return;

            Uri selectedImage = null;
            try {
                activity.getApplicationContext();
                if (resultCode == Activity.RESULT_OK) {
                    // When data is null, the camera target cameraOutputUri is used as the answer.
                    selectedImage = data == null ? cameraOutputUri : data.getData();
                }
            } catch (Exception e) {
            }

            // Null is sent on cancel or failure, and the field is then cleared so a later result
            // cannot answer twice.
            singleCallback.onReceiveValue(selectedImage);
            singleCallback = null;
        }
    }
}
