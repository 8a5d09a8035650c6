/*
 * Function object that forwards each (Config, ComponentContext) pair to receiver.child, so
 * RootComponentImpl's child factory can be passed as a plain function value.
 */
package com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.root

import com.arkivanov.decompose.ComponentContext

class ChildReference(
    private val receiver: RootComponentImpl,
) : (RootComponentImpl.Config, ComponentContext) -> RootComponent.Child {
    override fun invoke(
        config: RootComponentImpl.Config,
        context: ComponentContext,
    ): RootComponent.Child = receiver.child(config, context)
}
