/*
 * Supplies a PhotoPickerFactory built only from the scope's Analytics; lookup parameters are not
 * read.
 */
package app.di

import analytics2.Analytics
import app.photoselect.PhotoPickerFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class PhotoPickerFactoryDefinition: (Scope, ParametersHolder) -> PhotoPickerFactory
{
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): PhotoPickerFactory
    {
        // The instance returned here is what MainFlowFactoryDefinition receives for its
        // PhotoPickerFactory argument.
        return PhotoPickerFactory(scope.get<Analytics>())
    }
}
