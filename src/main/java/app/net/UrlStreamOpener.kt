/*
 * Implements a_2's a by parsing the string as a URL and opening its stream.
 */
package app.net

import com.ironsource.sdk.utils.drawable.a_2
import java.io.InputStream
import java.net.URL

object UrlStreamOpener : a_2 {
    override fun a(url: String): InputStream {
        val url= URL(url)
        return url.openStream()
    }
}
