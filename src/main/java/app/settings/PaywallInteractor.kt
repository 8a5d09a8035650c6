package app.settings

/**
 * Handed to the paywall component, which calls none of its members.
 */
class PaywallInteractor
