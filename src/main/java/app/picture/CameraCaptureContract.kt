/*
 * Opens the camera app to save a photo at the given Uri, then reports that Uri and whether the
 * result code was RESULT_OK.
 */
package app.picture

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.result.contract.ActivityResultContract

open class CameraCaptureContract : ActivityResultContract<Uri, PictureResult>() {

    /**
     * createIntent sets this and parseResult reads it, so it holds the Uri from the latest launch.
     */
    var pendingUri: Uri? = null

    final override fun getSynchronousResult(
        context: Context,
        input: Uri
    ): ActivityResultContract.SynchronousResult<PictureResult>? {
        // Returning null means there is no shortcut result, so the camera is always launched.
        return null
    }

    override fun createIntent(context: Context, input: Uri): Intent {
        pendingUri = input
        return Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, input)
    }

    final override fun parseResult(resultCode: Int, intent: Intent?): PictureResult =
        PictureResult(pendingUri, resultCode == Activity.RESULT_OK)
}
