package app.paywall.products2
