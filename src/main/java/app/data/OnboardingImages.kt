package app.data

import app.R

/** The onboarding pages' before images, one per page in page order. */
fun onboardingBeforeImages(): List<Int> = listOf(
    R.drawable.onboarding_before1,
    R.drawable.onboarding_before2,
    R.drawable.onboarding_before3,
    R.drawable.onboarding_before4,
    R.drawable.onboarding_before5,
)

/** The onboarding pages' after images, one per page in page order. */
fun onboardingAfterImages(): List<Int> = listOf(
    R.drawable.onboarding_after1,
    R.drawable.onboarding_after2,
    R.drawable.onboarding_after3,
    R.drawable.onboarding_after4,
    R.drawable.onboarding_after5,
)
