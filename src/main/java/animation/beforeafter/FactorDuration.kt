package animation.beforeafter

/**
 * Holds a factor and a duration together; neither value is range-checked.
 */
class FactorDuration(
	val factor: Float,
	val duration: Long,
)
