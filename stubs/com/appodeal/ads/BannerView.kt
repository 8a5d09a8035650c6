// Stand-in for com.appodeal.ads.BannerView of the Appodeal Android SDK 3.x, which Maven Central
// does not serve: the view the banner is shown in; with no ad loaded it stays empty.
package com.appodeal.ads

import android.content.Context
import android.widget.FrameLayout

class BannerView(context: Context) : FrameLayout(context)
