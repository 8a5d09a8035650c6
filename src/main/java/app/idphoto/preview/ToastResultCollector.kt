package app.idphoto.preview

import android.content.Context
import android.widget.Toast
import app.res.StringIds
import kotlinx.coroutines.CoroutineScope

class ToastResultCollector(private val scope: CoroutineScope, private val context: Context) :
    suspend (PhotoEditor.SizeSpec) -> Unit {
    override suspend fun invoke(result: PhotoEditor.SizeSpec) {
        // Only Pixels results show a toast, with min and max formatted into the message. Every
        // other SizeSpec is ignored.
        when (result) {
            is PhotoEditor.SizeSpec.Pixels -> Toast.makeText(
                context,
                context.getString(
                    StringIds.pixelSizeMessage,
                    result.min,
                    result.max,
                ),
                Toast.LENGTH_SHORT,
            ).show()

            else -> {
            }
        }
    }
}
