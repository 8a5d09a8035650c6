package app.plugins

import engine.EngineConfig
import plugins.ClientPlugin
import plugins.PluginKeys
import util.AttributeStores
import util.PlatformInfo

class ClientConfig {

    /**
     * A function that configures the [EngineConfig].
     * **/
    public var configBlock: EngineConfig.() -> Unit = {}
        private set

    public var followRedirects: Boolean = true

    public var useDefaultTransformers: Boolean = true

    public var isDebug = false
        private set

    public var isSupported = PlatformInfo.current.isDevelopmentMode()
        private set

    private val plugins = LinkedHashMap<Any, (ApiClient) -> Unit>()

    private val pluginConfigs = LinkedHashMap<Any, (Any.() -> Unit)>()

    private val attributeConfigs = LinkedHashMap<String, (ApiClient) -> Unit>()

    public fun addConfig(block: EngineConfig.() -> Unit) {
        val currentBlock = configBlock
        // Blocks chain in call order: each new block runs after all earlier ones on the same
        // EngineConfig.
        configBlock = {
            currentBlock()
            block()
        }
    }

    /**
     * Registers [block] under [key]; it is run on the client by [executeOn],
     * after the plugins.
     *
     * @param key A unique identifier for the configuration.
     * @param block A lambda function to be invoked with the [ApiClient].
     */
    public fun addAttributeConfig(key: String, block: (ApiClient) -> Unit) {
        // Re-registering a key replaces its block but keeps its original run position.
        attributeConfigs[key] = block
    }

    /**
     * Executes all registered plugins and attribute configurations on the provided client.
     *
     * This method first iterates over all registered plugins, invoking each plugin's
     * configuration function with the given client. Then, it iterates over all
     * registered attribute configurations, applying them to the client as well.
     *
     * @param client The [ApiClient] instance on which the plugins and configurations
     * will be applied.
     */
    public fun executeOn(client: ApiClient) {
        plugins.forEach { (_, config) ->
            config(client)
        }
        attributeConfigs.forEach { (_, config) ->
            config(client)
        }
    }

    /**
     * Installs the provided plugin.
     */
    public fun <TConfig : Any, TPlugin : Any> install(
        plugin: ClientPlugin<TConfig, TPlugin>,
        configure: TConfig.() -> Unit = {}
    ) {
        val configBlock = pluginConfigs[plugin.key]
        // Repeated installs of one key stack their configure blocks, earlier first, then this one.
        pluginConfigs[plugin.key] = {
            configBlock?.invoke(this)
            @Suppress("UNCHECKED_CAST")
            (this as TConfig).configure()
        }
        // The installer is registered once per key, so later installs only add configuration and
        // run order stays that of first install.
        if (!plugins.containsKey(plugin.key)) {
            plugins[plugin.key] = { scope ->
                val attributes = scope.attributes.computeIfAbsent(PluginKeys.installedPlugins()) { AttributeStores.create(true)
                }

                // The plugin is prepared from the config blocks registered on the client's own config
                val pluginConfig =
                    with(scope.config) { pluginConfigs[plugin.key]!! }
                    .let {
                    plugin.prepare(it)
                }
                plugin.install(pluginConfig, scope)
                attributes.put(plugin.key, pluginConfig)
            }
        }
    }

    internal fun mergeFrom(other: ClientConfig) {
        followRedirects = other.followRedirects
        useDefaultTransformers = other.useDefaultTransformers
        this.isDebug = other.isDebug
        // Same-key entries from other overwrite these, keeping each key's original position in the
        // LinkedHashMap.
        plugins += other.plugins
        pluginConfigs += other.pluginConfigs
        attributeConfigs += other.attributeConfigs
    }
}
