/*
 * Holds four Koin modules and hands them out as one list. Three are built by module() from
 * declaration objects, while domainModule is used as it already stands.
 */
package app.di

import org.koin.core.module.Module
import org.koin.dsl.module

object KoinModules {
    val coreModule = module(moduleDeclaration = CoreModuleDefinition)
    val dataModule = module(moduleDeclaration = DataModuleDefinition)
    val domainModule = DomainModule
    val uiModule = module(moduleDeclaration = UiModuleDefinition)

    fun getModules(): List<Module> {
        return listOf(
            coreModule,
            domainModule,
            dataModule,
            uiModule
        )

    }
}
