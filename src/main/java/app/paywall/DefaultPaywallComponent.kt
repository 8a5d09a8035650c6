/*
 * Builds the paywall screen state and wires five child components (products, bottom bar, header,
 * background, description) to one shared PaywallLayout. That layout is chosen once at construction
 * from a cached paywall, or falls back to ThreePictures. Loading, errors and products sit in a
 * MutableValue store that the purchase, restore and fetch coroutines update through
 * updatePaywallUiState. Each coroutine has its own exception handler that clears the loading flag.
 * Construction order matters: the first init block must set layout before the store and the
 * children read it, and the second init block then loads data, registers back handling and
 * subscribes to the lifecycle.
 */
package app.paywall

import android.app.Activity
import analytics2.Analytics
import app.image.process.ConnectivityMonitor
import paywall.PaywallBackgroundComponent
import paywall.PaywallBackgroundComponentFactory
import paywall2.PaywallBottomComponent
import paywall2.PaywallBottomComponentFactory
import paywall.header.PaywallHeaderComponent
import paywall.header.PaywallHeaderComponentFactory
import app.paywall.products.PaywallProductsComponent
import app.paywall.products.PaywallProductsComponentFactory
import paywall.products.PaywallLayout
import paywall.products.AdaptyProduct
import paywall.products.getSelectedProductIndex
import paywall.products.ProductSavings
import paywall.products.getButtonText
import paywall.products.toPaywallDesign
import app.paywall2.PaywallDescriptionComponent
import app.paywall2.PaywallDescriptionComponentFactory
import app.picture.createScope
import app.settings.PaywallInteractor
import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.decompose.value.Value
import com.arkivanov.decompose.value.update
import com.arkivanov.essenty.backhandler.BackCallback
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.util.products.PaywallInfo
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.util.products.PaywallRepository
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.util.products.PaywallUtils
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * Main paywall component that orchestrates all paywall UI sections.
 *
 * This component is responsible for:
 * - Managing the paywall state and data loading
 * - Coordinating between header, products, bottom actions, background, and description components
 * - Handling purchase flow
 * - Managing navigation
 */
class DefaultPaywallComponent(
    componentContext: ComponentContext,
    private val paywallInfo: PaywallInfo,
    private val interactor: PaywallInteractor,
    paywallProductsFactory: PaywallProductsComponentFactory,
    paywallBottomFactory: PaywallBottomComponentFactory,
    paywallHeaderFactory: PaywallHeaderComponentFactory,
    paywallBackgroundFactory: PaywallBackgroundComponentFactory,
    paywallDescriptionFactory: PaywallDescriptionComponentFactory,
    private val productsManager: PaywallRepository,
    private val adaptyErrorHandler: AdaptyErrorHandler,
    private val networkManager: ConnectivityMonitor,
    private val analytics: Analytics,
    private val paywallAnalytics: PaywallTracker,
    openWebView: (String) -> Unit,
    private val onClose: (PaywallRoute) -> Unit,

    ) : PaywallContract, CoroutineScope, ComponentContext by componentContext {

    /**
     * Every coroutine this component launches runs here, and coroutineContext below exposes the
     * same context, so passing this as a CoroutineScope shares it.
     */
    private val scope = componentContext.createScope()

    /**
     * With the default MutableSharedFlow settings there is no replay or buffer, so a
     * RestoreSuccess emitted while nobody collects is dropped.
     */
    private val eventFlow = MutableSharedFlow<PaywallContract.RestoreResult>()
    override val events: SharedFlow<PaywallContract.RestoreResult>
        get() = eventFlow

    private var product: AdaptyProduct? = null
    /**
     * Holds the coroutine that waits for connectivity; fetchPaywall cancels it once a fetch
     * returns.
     */
    var job: Job? = null
    private val layout: PaywallLayout

    /**
     * Runs before the store and child components are initialised, so layout is fixed here. For
     * example, a cached paywall whose design needs 3 products but holds only 2 is rejected:
     * product stays null and layout becomes ThreePictures.
     */
    init {
        val cached =
            productsManager.getCachedPaywall(paywallInfo.placementId)
        val paywall = cached?.paywall
        val design =
            paywall?.toPaywallDesign() ?: PaywallLayout.ThreePictures

        if (isPaywallValid(cached, design)) {
            product = cached
            layout = design
        } else {
            layout = PaywallLayout.ThreePictures
        }

        // product may still be null here when the cache was missing or invalid.
        paywallAnalytics.trackPaywallViewed(product, paywallInfo)
    }

    private val store = MutableValue(
        PaywallContract.PaywallState(
            layout
        )
    )
    override val model: Value<PaywallContract.PaywallState>
        get() = store

    /**
     * Used for fetchPaywall: a failed fetch leaves the screen without an error and stops the
     * loading indicator.
     */
    private val exceptionHandlerClear = CoroutineExceptionHandler { _, _ ->
        store.updatePaywallUiState {
            it.copy(
                paywallError = null,
                loading = false
            )
        }
    }

    /**
     * Any exception thrown during purchase is logged with the selected product and mapped through
     * the error handler to a displayable error.
     */
    private val exceptionHandlerPurchase = CoroutineExceptionHandler { _, throwable ->
        logEvent("event Purchase failed")
        val exception = adaptyErrorHandler.handlePurchaseError(throwable)
        store.updatePaywallUiState {
            it.copy(
                paywallError = exception,
                loading = false
            )
        }
    }

    private val exceptionHandlerRestore = CoroutineExceptionHandler { _, throwable ->
        val exception = adaptyErrorHandler.handle(throwable)
        store.updatePaywallUiState {
            it.copy(
                paywallError = exception,
                loading = false
            )
        }
    }

    // Sub-components
    override val products: PaywallProductsComponent = paywallProductsFactory.createComponent(
        this,
        listOf(),
        layout.productCount,
        layout,
        this::onProductSelected,
        this::onBuyClicked
    )
    override val bottom: PaywallBottomComponent = paywallBottomFactory.createComponent(
        componentContext,
        layout,
        openWebView,
        this::onBuyClicked,
        ::onRestoreClicked
    )

    override val header: PaywallHeaderComponent = paywallHeaderFactory.createHeaderComponent(
        componentContext,
        layout,
        ::onCloseEvent,
        ::onRestoreClicked
    )
    override val background: PaywallBackgroundComponent = paywallBackgroundFactory.create(
        componentContext,
        layout,
    )
    override val description: PaywallDescriptionComponent = paywallDescriptionFactory.createComponent(
        componentContext = componentContext,
        design = layout
    )


    /**
     * Runs after all child components exist, because each of these calls goes through products,
     * bottom or the store.
     */
    init {
        updatePaywallView()
        registerBackHandler()
        loadInitialPaywall()
        registerLifecycleCallbacks()
    }

    private fun notifyClose() {
        onClose(PaywallRoute.ShowPaywall(paywallInfo))
    }

    private fun registerBackHandler() {
        backHandler.register(
            BackCallback(
                onBack = { onCloseEvent() }
            )
        )
    }

    /**
     * Returns true when offline, and callers then return early. It sets the no-network error but
     * leaves loading untouched.
     */
    private fun checkNetworkAndShowError(): Boolean {
        val isConnected = networkManager.isConnected()
        if (!isConnected) {
            store.updatePaywallUiState {
                it.copy(
                    paywallError = adaptyErrorHandler.noNetworkError()
                )
            }
        }
        return !isConnected
    }

    /**
     * The first onStart is skipped because construction already tracked the view. Later starts,
     * such as returning from the background, track it again, and also log the paywall if one is
     * loaded.
     */
    private fun registerLifecycleCallbacks() {
        lifecycle.subscribe(object : Lifecycle.Callbacks {
            private var isFirst = true

            override fun onStart() {
                if (!isFirst) {

                    paywallAnalytics.trackPaywallViewed(product, paywallInfo)
                    product?.paywall.let {
                        if (it != null) {
                            paywallAnalytics.logShowPaywall(it)
                        }
                    }
                } else {
                    isFirst = false
                }
            }
        })
    }

    /**
     * Restore succeeds only if the fetched profile has access. Otherwise it shows the
     * nothing-to-restore error. On success it emits RestoreSuccess before closing.
     */
    private fun onRestoreClicked() {
        if (checkNetworkAndShowError()) return

        store.updatePaywallUiState {
            it.copy(
                loading = true
            )
        }

        scope.launch(exceptionHandlerRestore) {
            val profile = productsManager.fetchProfile()
            if (!PaywallUtils.hasAccess(profile)) {
                store.updatePaywallUiState {
                    it.copy(
                        paywallError = adaptyErrorHandler.nothingToRestoreError(),
                        loading = false
                    )
                }
                return@launch
            }

            store.updatePaywallUiState {
                it.copy(
                    loading = false
                )
            }
            eventFlow.emit(PaywallContract.RestoreResult.RestoreSuccess)
            notifyClose()
        }
    }

    /**
     * Valid only when the cached paywall maps to a design and its product count equals
     * layout.productCount. A null design fails even though the caller substitutes ThreePictures.
     */
    fun isPaywallValid(
        paywall: AdaptyProduct?,
        layout: PaywallLayout?
    ): Boolean {
        if (paywall == null || layout == null) return false

        if (paywall.paywall.toPaywallDesign() == null) return false

        val count = paywall.products.size
        val expected = layout.productCount
        return count == expected
    }

    /**
     * Resolves the placement id, then gets cached or updated products. The pending connectivity
     * job is cancelled only after a result arrives, so a failed fetch leaves the retry-on-network
     * job alive.
     */
    fun fetchPaywall() {
        scope.launch(exceptionHandlerClear) {
            val paywallId =
                productsManager.getPaywallPlacementId(paywallInfo)
            val paywallResult = productsManager.getCachedProductsOrUpdate(paywallId)
            job?.cancel()
            product = paywallResult

            applyPaywallData(paywallResult)
        }
    }

    /**
     * Buys the product currently selected in the products component. An empty list or an
     * out-of-range index makes getOrNull return null, and nothing happens.
     */
    fun onBuyClicked(activity: Activity) {
        val model = products.model.value
        val selectedProduct = model.products.getOrNull(model.selectedProduct)
        selectedProduct?.let { onBuyClicked(it, activity) }
    }

    /**
     * purchase returns false for a failed purchase that did not throw, and that case gets
     * purchaseFailedError. On success, subscription properties are synced before loading is
     * cleared and the paywall closes.
     */
    fun onBuyClicked(product: ProductSavings, activity: Activity) {
        if (checkNetworkAndShowError()) return

        store.updatePaywallUiState {
            it.copy(
                loading = true
            )
        }

        logEvent("tap Purchase")

        scope.launch(exceptionHandlerPurchase) {
            val purchaseResult = productsManager.purchase(
                activity,
                product.product
            )

            if (!purchaseResult) {
                store.updatePaywallUiState {
                    it.copy(
                        paywallError = adaptyErrorHandler.purchaseFailedError(),
                        loading = false
                    )
                }
                return@launch
            }

            logEvent("event Purchase completed")

            restorePurchases()
            store.updatePaywallUiState {
                it.copy(
                    loading = false
                )
            }

            notifyClose()
        }
    }

    /**
     * Only dismisses the error; it does not reload data.
     */
    override fun retry() {
        store.updatePaywallUiState {
            it.copy(
                paywallError = null
            )
        }
    }

    /**
     * Shared by the system back callback and the header close action.
     */
    fun onCloseEvent() {
        analytics.trackEvent("tap Close paywall")
        notifyClose()
    }

    /**
     * The button text comes from the loaded paywall for the chosen product, and is null when no
     * paywall is loaded yet.
     */
    fun onProductSelected(product: ProductSavings) {
        // Update bottom component
        val buttonText = this.product?.paywall
            ?.let { it.getButtonText(product.product) }
        bottom.setButtonText(buttonText)
        bottom.setActive()
    }

    fun updatePaywallView() {
        product?.paywall?.let { paywall ->
            products.setPaywall(paywall)
        }
    }

    /**
     * Selection is applied after setProducts so the index refers to the newly loaded list. The
     * store then mirrors the same products.
     */
    fun applyPaywallData(product: AdaptyProduct) {
        updatePaywallView()

        products.setProducts(product.products)

        updateSelectedProduct(product)

        store.updatePaywallUiState {
            it.copy(
                products = product.products
            )
        }

        paywallAnalytics.logShowPaywall(product.paywall)
    }

    /**
     * OneProduct always selects index 0. Picture layouts take the paywall's preferred index only
     * when it is in range: with productCount 3, index 2 is selected and index 3 is ignored. Every
     * other case leaves the current selection unchanged.
     */
    fun updateSelectedProduct(product: AdaptyProduct) {
        val selectedId =
            product.paywall.getSelectedProductIndex()

        when {
            layout is PaywallLayout.OneProduct -> {
                this.products.selectProduct(0)
            }

            layout.showsPictures && selectedId != null && selectedId < layout.productCount -> {
                products.selectProduct(selectedId)
            }
        }
    }

    /**
     * Records the event only when a product is selected, and attaches the loaded paywall data and
     * placement info.
     */
    fun logEvent(name: String) {
        val selected = products.model.value.products.getOrNull(products.model.value.selectedProduct)

        if (selected == null) return

        paywallAnalytics.trackProductSelected(name, selected, product, paywallInfo)
    }

    /**
     * Only syncs subscription properties to analytics, and catches every throwable so a completed
     * purchase still closes the paywall.
     */
    suspend fun restorePurchases() {
        try {
            paywallAnalytics.syncSubscriptionProperties(analytics, true)
        } catch (e: Throwable) {
            e.stackTrace
        }
    }

    /**
     * A valid cached paywall is applied at once without a network call. Otherwise a fetch starts,
     * and if offline a second fetch is queued to run when connectivity returns.
     */
    fun loadInitialPaywall() {
        product?.let { cached ->
            applyPaywallData(cached)
        } ?: run {
            fetchPaywall()

            if (!networkManager.isConnected()) {
                job = scope.launch {
                    networkManager.runWhenAvailable(this) { fetchPaywall() }
                }
            }
        }
    }

    /**
     * If the state is not yet Data, it starts from an empty Data. The block receives the value
     * read before update runs and replaces state with its result.
     */
    fun MutableValue<PaywallContract.PaywallState>.updatePaywallUiState(
        block: (PaywallContract.PaywallUiState.Data) -> PaywallContract.PaywallUiState.Data
    ) {
        val current =
            (value.state as? PaywallContract.PaywallUiState.Data)
                ?: PaywallContract.PaywallUiState.Data(
                    emptyList()
                )
        update {
            it.copy(
                state = block(current)
            )
        }
    }

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext
}
