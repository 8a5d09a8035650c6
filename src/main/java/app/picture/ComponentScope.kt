package app.picture

import a8.e_2
import a8.f_2
import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.Value
import com.arkivanov.essenty.lifecycle.Lifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.plus
import sj.b2_2
import sj.f0_2

/**
 * Creates a [CoroutineScope] on the immediate main dispatcher, adding [context] when given,
 * and cancels it when this component's lifecycle is destroyed, or right away if it already is.
 */
internal fun ComponentContext.createScope(context: f0_2? = null): CoroutineScope {
    var scope = CoroutineScope(b2_2.b() + Dispatchers.Main.immediate)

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
        lifecycle.b(
            object : Lifecycle.Callbacks {
                override fun onDestroy() = scope.cancel()
            }
        )
    }
    return scope
}

internal fun e_2<Any>.pushIfDifferent(stack: Value<*>, configuration: Any) {
    // The cast throws ClassCastException unless stack holds an a8.a_2.
    val state = stack.value as a8.a_2<*, *>
    // Only classes are compared, so a configuration of the same class but different values counts
    // as the same.
    if (state.a().a()::class.java != configuration::class.java) {
        f_2.d(this, configuration)
    }
}

internal fun e_2<Any>.replaceOrPush(stack: Value<*>, configuration: Any) {
    val state = stack.value as a8.a_2<*, *>
    if (state.a().a()::class.java != configuration::class.java) {
        f_2.d(this, configuration)
    } else {
        f_2.h(this, configuration)
    }
}
