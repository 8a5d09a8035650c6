/*
 * Gives Koin a factory callback that ignores its scope and parameters and builds a fresh
 * SettingsChildComponentFactory on each call.
 */
package app.di

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import settingschild.SettingsChildComponentFactory

class Definition07 : Function2<Scope, ParametersHolder, SettingsChildComponentFactory> {
    override fun invoke(
        p1: Scope, p2: ParametersHolder
    ): SettingsChildComponentFactory {
        return SettingsChildComponentFactory()
    }
}
