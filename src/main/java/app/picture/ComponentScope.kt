package app.picture

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.DelicateDecomposeApi
import com.arkivanov.decompose.router.stack.ChildStack
import com.arkivanov.decompose.router.stack.StackNavigator
import com.arkivanov.decompose.router.stack.push
import com.arkivanov.decompose.router.stack.replaceCurrent
import com.arkivanov.decompose.value.Value
import com.arkivanov.essenty.lifecycle.Lifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.plus
import kotlin.coroutines.CoroutineContext

/**
 * Creates a [CoroutineScope] on the immediate main dispatcher, adding [context] when given,
 * and cancels it when this component's lifecycle is destroyed, or right away if it already is.
 */
internal fun ComponentContext.createScope(context: CoroutineContext? = null): CoroutineScope {
    var scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    if (context != null) {
        // plus returns a new scope, hence var. Elements of context replace same-keyed ones, such
        // as the dispatcher.
        scope += context
    }

    // A lifecycle already destroyed will not reach onDestroy again. The scope is still returned,
    // cancelled, so anything launched in it is cancelled at once.
    if (lifecycle.state == Lifecycle.State.DESTROYED) {
        scope.cancel()
    } else {
        lifecycle.subscribe(
            object : Lifecycle.Callbacks {
                override fun onDestroy() = scope.cancel()
            }
        )
    }
    return scope
}

/** The same scope, for callers that pass the component context instead of calling on it. */
internal fun createScope(componentContext: ComponentContext): CoroutineScope = componentContext.createScope()

@OptIn(DelicateDecomposeApi::class)
internal fun <C : Any> pushIfDifferent(navigator: StackNavigator<C>, stack: Value<*>, configuration: C) {
    // The cast throws ClassCastException unless stack holds a ChildStack.
    val state = stack.value as ChildStack<*, *>
    // Only classes are compared, so a configuration of the same class but different values counts
    // as the same.
    if (state.active.configuration::class.java != configuration::class.java) {
        navigator.push(configuration)
    }
}

@OptIn(DelicateDecomposeApi::class)
internal fun StackNavigator<Any>.replaceOrPush(stack: Value<*>, configuration: Any) {
    val state = stack.value as ChildStack<*, *>
    if (state.active.configuration::class.java != configuration::class.java) {
        push(configuration)
    } else {
        replaceCurrent(configuration)
    }
}
