/*
 * Draws the feature-picker UI of the enhance preview screen. It has a vertical list of titled
 * feature groups, a grid of feature cards, and a larger main feature card. Data flows FeatureTable
 * → FeatureGroupItem (one per group index) → GroupRowContent → FeatureCard (one per EnhanceMode),
 * while FeaturesGrid picks ComingSoonPlaceholder or FeatureCard for each item. The
 * onEnhanceModeClick callback is passed down unchanged, and only the cards call it, with their own
 * EnhanceMode. Every composable follows the same balanced G/T, j/h call pattern and ends by
 * registering a lambda that calls itself again with the same arguments.
 */
package enhance.features

import androidx.compose.foundation.d_2

import androidx.compose.foundation.layout.c_2
import androidx.compose.foundation.layout.g_2

import androidx.compose.ui.e_2

import b0.l_2
import b0.s0_2
import b0.t0_2
import b0.u0_2

import c0.w_2

import com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.enhance.previewimage.EnhanceMode

import app.feedback.ads.GridKt
import components.PivotLazyRowKt
import components.SpacerKt

import e2.f0_2

import f1.f_2

import i1.o1_2
import i1.u2_2

import o0.e0_2
import o0.i2_2
import o0.k0_2

import p2.j_2

import q0.i_2
import q0.k_2
import q0.l2_2
import q0.l3_2
import q0.n_2
import q0.z1_2

import r2.h_2

import app.res.DrawableIds
import app.res.StringIds

import settings.ThemeMode

import app.theme.ThemeKt
import theme.TypographyKt

import ui.ModifierExtensions

import yg.o_2
import yg.p_2

/**
 * Shows a ComingSoon entry as a fixed-height box holding only its drawRes image and its title,
 * with no click handling, so tapping it never reaches onEnhanceModeClick.
 */
fun ComingSoonPlaceholder(modifier: e_2, height: Float, feature: EnhanceMode, parent: k_2, changed: Int) {
    val composer = parent.w(86508774)
    if (n_2.G()) {
        n_2.S(86508774, changed, -1,
                "com.examplestudio.ai.photo.enhancer.photoeditor.presentation.screens.enhance.previewimage.features.ComingSoonPlaceholder (Features.kt:276)")
    }
    // The height comes from the caller and the 16f shape matches FeatureCard, so placeholders and
    // real cards line up in the same grid.
    val boxModifier = f_2.a(g_2.i(modifier, height), i0.h_2.c(h_2.j(16f)))
    val contentAlignment = c1.b_2.a.d()
    composer.G(733328855)
    val boxPolicy = b0.f_2.g(contentAlignment, false, composer, 6)
    composer.G(-1323940314)
    val keyHash = i_2.a(composer, 0)
    val localMap = composer.e()
    val nodeFactory = x1.g_2.W0
    val constructor = nodeFactory.a()
    val content = v1.v_2.b(boxModifier)
    if (composer.x() !is q0.e_2) {
        i_2.c()
    }
    composer.j()
    // The node is built from nodeFactory.a() only when u() is true; otherwise f() runs and the
    // existing node is kept.
    if (composer.u()) {
        composer.O(constructor)
    } else {
        composer.f()
    }
    val updater = l3_2.a(composer)
    l3_2.b(updater, boxPolicy, nodeFactory.e())
    l3_2.b(updater, localMap, nodeFactory.g())
    val setKeyHash = nodeFactory.b()
    // The setter from nodeFactory.b() runs on the first pass or when the stored hash differs from
    // keyHash, so unchanged hashes are not rewritten.
    if (updater.u() || updater.I() != keyHash) {
        updater.B(keyHash)
        updater.d(keyHash, setKeyHash)
    }
    content.invoke(l2_2.a(l2_2.b(composer)), composer, 0)
    composer.G(2058660585)
    // This always uses drawRes, because the placeholder takes no useNewImage flag.
    x.d0_2.a(b2.c_2.d(feature.drawRes, composer, 0), null, g_2.f(e_2.a_5, 0.0f, 1, null), null, v1.f_2.a.a(), 0.0f, null,
            composer, 24632, 104)
    val textAlign = j_2.b.a()
    val title = b2.f_2.b(feature.titleRes, composer, 0)
    val material = k0_2.a
    val materialChanged = k0_2.b
    val style = material.c(composer, materialChanged).e()
    // Unlike FeatureCard, this title passes j_2.h(textAlign) and no row modifier, since it sits
    // directly in the box.
    i2_2.b(title, null, material.a(composer, materialChanged).r(), 0L, null, null, null, 0L, null, j_2.h(textAlign), 0L, 0,
            false, 0, 0, null, style, composer, 0, 0, 65018)
    // These closing calls balance the three G calls and the j call above in reverse order, so new
    // children must be added before this point.
    composer.T()
    composer.h()
    composer.T()
    composer.T()
    if (n_2.G()) {
        n_2.R()
    }
    // The lambda calls this function again with the same arguments and changed or 1 passed through
    // z1_2.a, so its argument list must follow any change to the signature.
    composer.y()?.a { restartComposer: k_2, _: Int ->
        ComingSoonPlaceholder(modifier, height, feature, restartComposer, z1_2.a(changed or 1))
    }
}

/**
 * Draws one tappable feature card of the given height: an image filling the box, with a bottom row
 * holding the title and a small icon. Tapping anywhere on the box calls onEnhanceModeClick with
 * this card's feature.
 */
fun FeatureCard(
    modifier: e_2,
    feature: EnhanceMode,
    useNewImage: Boolean,
    height: Float,
    onEnhanceModeClick: (EnhanceMode) -> Unit,
    parent: k_2,
    changed: Int
) {
    val composer = parent.w(-1528268516)
    if (n_2.G()) {
        n_2.S(-1528268516, changed, -1,
                "com.examplestudio.ai.photo.enhancer.photoeditor.presentation.screens.enhance.previewimage.features.FeatureCard (Features.kt:224)")
    }
    // The click lambda captures feature, so each card reports its own EnhanceMode, for example
    // RemoveBackground, to the shared callback.
    val clickModifier = d_2.e(f_2.a(g_2.i(modifier, height), i0.h_2.c(h_2.j(16f))), false, null, null,
            { onEnhanceModeClick(feature) }, 7, null)
    composer.G(733328855)
    val alignment = c1.b_2.a
    val boxPolicy = b0.f_2.g(alignment.n(), false, composer, 0)
    composer.G(-1323940314)
    val boxKeyHash = i_2.a(composer, 0)
    val boxLocalMap = composer.e()
    val nodeFactory = x1.g_2.W0
    val boxConstructor = nodeFactory.a()
    val boxContent = v1.v_2.b(clickModifier)
    if (composer.x() !is q0.e_2) {
        i_2.c()
    }
    composer.j()
    if (composer.u()) {
        composer.O(boxConstructor)
    } else {
        composer.f()
    }
    val boxUpdater = l3_2.a(composer)
    l3_2.b(boxUpdater, boxPolicy, nodeFactory.e())
    l3_2.b(boxUpdater, boxLocalMap, nodeFactory.g())
    val setBoxKeyHash = nodeFactory.b()
    if (boxUpdater.u() || boxUpdater.I() != boxKeyHash) {
        boxUpdater.B(boxKeyHash)
        boxUpdater.d(boxKeyHash, setBoxKeyHash)
    }
    boxContent.invoke(l2_2.a(l2_2.b(composer)), composer, 0)
    composer.G(2058660585)
    val boxScope = c_2.a
    // useNewImage chooses between the two drawables of the mode; GroupRowContent always passes
    // true.
    val painter = b2.c_2.d(if (useNewImage) feature.drawResNew else feature.drawRes, composer, 0)
    val companion = e_2.a_5
    // Background removal previews get a transparency grid behind the image
    x.d0_2.a(painter, null,
            ModifierExtensions.condition(g_2.f(companion, 0.0f, 1, null), feature is EnhanceMode.RemoveBackground,
                    TransparencyCondition, composer, 6), null,
            v1.f_2.a.a(), 0.0f, null, composer, 24632, 104)
    // The row is placed with alignment.b() inside the box and padded with 12f and 8f, so it
    // overlays the lower part of the image instead of following it.
    val rowModifier = androidx.compose.foundation.layout.f_2.j(g_2.h(boxScope.b(companion, alignment.b()), 0.0f, 1, null),
            h_2.j(12f), h_2.j(8f))
    val horizontalArrangement = b0.c_2.a.d()
    val verticalAlignment = alignment.a()
    composer.G(693286680)
    val rowPolicy = s0_2.a(horizontalArrangement, verticalAlignment, composer, 54)
    composer.G(-1323940314)
    val rowKeyHash = i_2.a(composer, 0)
    val rowLocalMap = composer.e()
    val rowConstructor = nodeFactory.a()
    val rowContent = v1.v_2.b(rowModifier)
    if (composer.x() !is q0.e_2) {
        i_2.c()
    }
    composer.j()
    if (composer.u()) {
        composer.O(rowConstructor)
    } else {
        composer.f()
    }
    val rowUpdater = l3_2.a(composer)
    l3_2.b(rowUpdater, rowPolicy, nodeFactory.e())
    l3_2.b(rowUpdater, rowLocalMap, nodeFactory.g())
    val setRowKeyHash = nodeFactory.b()
    if (rowUpdater.u() || rowUpdater.I() != rowKeyHash) {
        rowUpdater.B(rowKeyHash)
        rowUpdater.d(rowKeyHash, setRowKeyHash)
    }
    rowContent.invoke(l2_2.a(l2_2.b(composer)), composer, 0)
    composer.G(2058660585)
    val rowScope = u0_2.a
    composer.G(-1196834204)
    // A new value from h1.g_2.a(0.0f, 0.0f) is built and handed to B only when I() returns the
    // k_2.a.a() marker; on later passes the stored value is cast and reused.
    var rememberedOffset = composer.I()
    if (rememberedOffset == k_2.a.a()) {
        rememberedOffset = h1.f_2.d(h1.g_2.a(0.0f, 0.0f))
        composer.B(rememberedOffset)
    }
    val shadowOffset = (rememberedOffset as h1.f_2).x()
    composer.T()
    val title = b2.f_2.b(feature.titleRes, composer, 0)
    val material = k0_2.a
    val materialChanged = k0_2.b
    // The base style is copied with only the u2_2 argument filled in: a color from o1_2.q with
    // 0.3f, the remembered offset and 6.0f.
    val titleStyle = f0_2.c(material.c(composer, materialChanged).e(), 0L, 0L, null, null, null, null, null, 0L, null, null,
            null, 0L, null,
            u2_2(o1_2.q(o1_2.b.a(), 0.3f, 0.0f, 0.0f, 0.0f, 14, null), shadowOffset, 6.0f, null), null, 0, 0, 0L, null,
            null, null, 0, 0, null, 16769023, null)
    val titleColor = material.a(composer, materialChanged).r()
    // The title gets t0_2.b with 1.0f from the row scope, which leaves the icon after it at the
    // row's end.
    i2_2.b(title, t0_2.b(rowScope, companion, 1.0f, false, 2, null), titleColor, 0L, null, null, null, 0L, null, null, 0L,
            0, false, 0, 0, null, titleStyle, composer, 0, 0, 65528)
    val icon = b2.c_2.d(DrawableIds.featureCardIcon, composer, 0)
    val iconTint = material.a(composer, materialChanged).r()
    // The icon is 20f square with 4f inner padding, on the iconBackground color from the custom
    // theme colors, and tinted with the same color as the title.
    e0_2.a(icon, null,
            androidx.compose.foundation.layout.f_2.i(androidx.compose.foundation.c_2.b(g_2.r(f_2.a(companion, i0.h_2.f()),
                    h_2.j(20f)), ThemeKt.getCustomColors(material, composer, materialChanged).iconBackground, null, 0.0f, 6,
                    null), h_2.j(4f)), iconTint, composer, 56, 0)
    // The seven G calls (box, row, the remembered value) are balanced by seven T calls, and the
    // two j calls by two h calls, closing the row before the box.
    composer.T()
    composer.h()
    composer.T()
    composer.T()
    composer.T()
    composer.h()
    composer.T()
    composer.T()
    if (n_2.G()) {
        n_2.R()
    }
    composer.y()?.a { restartComposer: k_2, _: Int ->
        FeatureCard(modifier, feature, useNewImage, height, onEnhanceModeClick, restartComposer, z1_2.a(changed or 1))
    }
}

/**
 * Lays out the feature groups as a vertical list spaced 24f apart and filling the width, with one
 * FeatureGroupItem entry per group. The caller's contentPadding passes straight through.
 */
fun FeatureTable(
    modifier: e_2,
    features: List<FeatureGroup>,
    contentPadding: b0.k0_2,
    onEnhanceModeClick: (EnhanceMode) -> Unit,
    parent: k_2,
    changed: Int
) {
    val composer = parent.w(132505348)
    if (n_2.G()) {
        n_2.S(132505348, changed, -1,
                "com.examplestudio.ai.photo.enhancer.photoeditor.presentation.screens.enhance.previewimage.features.FeatureTable (Features.kt:71)")
    }
    c0.a_2.a(g_2.h(modifier, 0.0f, 1, null), null, contentPadding, false, b0.c_2.a.n(h_2.j(24f)), null, null, false,
            { listScope: w_2 ->
                val list = features
                val onClick = onEnhanceModeClick
                // Every entry reports a null content type, so entries are not told apart by type.
                val contentType: (Any?) -> Any? = { null }
                // The count is features.size, and FeatureGroupItem gets the whole list and looks
                // up its group by index. An empty list gives no entries.
                listScope.a(list.size, null, { index: Int -> contentType(list[index]) },
                        y0.c_2.c(-632812321, true, FeatureGroupItem(list, onClick)))
            },
            composer, (changed and 0x380) or 0x6000, 234)
    if (n_2.G()) {
        n_2.R()
    }
    composer.y()?.a { restartComposer: k_2, _: Int ->
        FeatureTable(modifier, features, contentPadding, onEnhanceModeClick, restartComposer, z1_2.a(changed or 1))
    }
}

/**
 * Lays out a flat list of modes in GridKt.VerticalGrid, with all cards at the given height.
 * ComingSoon items get the placeholder, and all other items get a clickable FeatureCard.
 */
fun FeaturesGrid(
    featureList: List<EnhanceMode>,
    useNewImage: Boolean,
    height: Float,
    onEnhanceModeClick: (EnhanceMode) -> Unit,
    parent: k_2,
    changed: Int
) {
    val composer = parent.w(557014739)
    if (n_2.G()) {
        n_2.S(557014739, changed, -1,
                "com.examplestudio.ai.photo.enhancer.photoeditor.presentation.screens.enhance.previewimage.features.FeaturesGrid (Features.kt:135)")
    }
    val companion = e_2.a_5
    val horizontalPadding = 16f
    val startPadding = h_2.j(horizontalPadding)
    val endPadding = h_2.j(horizontalPadding)
    // The first three padding values are 16f and the last is 8f.
    val gridModifier = androidx.compose.foundation.layout.f_2.l(companion, startPadding, h_2.j(horizontalPadding), endPadding,
            h_2.j(8f))
    val arrangement = b0.c_2.a
    val spacing = 12f
    val itemSpacing = arrangement.n(h_2.j(spacing))
    val itemContent = object : p_2 {
        // index is not used; the branch depends only on the item's type.
        fun content(modifier: e_2, item: EnhanceMode, index: Int, itemComposer: k_2, itemChanged: Int) {
            if (n_2.G()) {
                n_2.S(825084825, itemChanged, -1,
                        "com.examplestudio.ai.photo.enhancer.photoeditor.presentation.screens.enhance.previewimage.features.FeaturesGrid.<anonymous> (Features.kt:143)")
            }
            // Each branch is wrapped in its own G/T pair with a distinct key, so the two callees
            // are kept apart when an item changes type.
            if (item is EnhanceMode.ComingSoon) {
                itemComposer.G(474607576)
                // The low bits 0xe of itemChanged are kept and a fixed flag is added: itemChanged
                // = 6 gives 518 here and 70 for FeatureCard below.
                ComingSoonPlaceholder(modifier, height, item, itemComposer, (itemChanged and 0xe) or 0x200)
                itemComposer.T()
            } else {
                itemComposer.G(474607767)
                FeatureCard(modifier, item, useNewImage, height, onEnhanceModeClick, itemComposer,
                        (itemChanged and 0xe) or 0x40)
                itemComposer.T()
            }
            if (n_2.G()) {
                n_2.R()
            }
        }

        // The arguments are cast by position; a non-EnhanceMode item or a non-Number index or flag
        // throws ClassCastException.
        override fun o(p1: Any?, p2: Any?, p3: Any?, p4: Any?, p5: Any?): Any? {
            content(p1 as e_2, p2 as EnhanceMode, (p3 as Number).toInt(), p4 as k_2, (p5 as Number).toInt())
            return Unit
        }
    }
    // Both spacing arguments come from the same 12f value, and the literal 2 is passed as the
    // third argument.
    GridKt.VerticalGrid(gridModifier, featureList, 2, arrangement.n(h_2.j(spacing)), itemSpacing, null,
            y0.c_2.b(composer, 825084825, true, itemContent), composer, 1600960, 32)
    if (n_2.G()) {
        n_2.R()
    }
    composer.y()?.a { restartComposer: k_2, _: Int ->
        FeaturesGrid(featureList, useNewImage, height, onEnhanceModeClick, restartComposer, z1_2.a(changed or 1))
    }
}

/**
 * Draws the larger featured card. It has no height parameter and takes its size from the caller's
 * modifier. The image is themed, and the bottom row holds a title, a fixed subtitle and a larger
 * icon.
 */
fun MainFeatureCard(
    modifier: e_2,
    feature: EnhanceMode,
    useNewImage: Boolean,
    onEnhanceModeClick: (EnhanceMode) -> Unit,
    parent: k_2,
    changed: Int
) {
    val composer = parent.w(-1084835475)
    if (n_2.G()) {
        n_2.S(-1084835475, changed, -1,
                "com.examplestudio.ai.photo.enhancer.photoeditor.presentation.screens.enhance.previewimage.features.MainFeatureCard (Features.kt:169)")
    }
    // The shape here uses 24f, unlike the 16f of the smaller cards, and the lambda again reports
    // this card's feature.
    val clickModifier = d_2.e(f_2.a(modifier, i0.h_2.c(h_2.j(24f))), false, null, null, { onEnhanceModeClick(feature) }, 7,
            null)
    composer.G(733328855)
    val alignment = c1.b_2.a
    val boxPolicy = b0.f_2.g(alignment.n(), false, composer, 0)
    composer.G(-1323940314)
    val boxKeyHash = i_2.a(composer, 0)
    val boxLocalMap = composer.e()
    val nodeFactory = x1.g_2.W0
    val boxConstructor = nodeFactory.a()
    val boxContent = v1.v_2.b(clickModifier)
    if (composer.x() !is q0.e_2) {
        i_2.c()
    }
    composer.j()
    if (composer.u()) {
        composer.O(boxConstructor)
    } else {
        composer.f()
    }
    val boxUpdater = l3_2.a(composer)
    l3_2.b(boxUpdater, boxPolicy, nodeFactory.e())
    l3_2.b(boxUpdater, boxLocalMap, nodeFactory.g())
    val setBoxKeyHash = nodeFactory.b()
    if (boxUpdater.u() || boxUpdater.I() != boxKeyHash) {
        boxUpdater.B(boxKeyHash)
        boxUpdater.d(boxKeyHash, setBoxKeyHash)
    }
    boxContent.invoke(l2_2.a(l2_2.b(composer)), composer, 0)
    composer.G(2058660585)
    val boxScope = c_2.a
    // The drawable is resolved against the current theme: themeState's value is cast to ThemeMode,
    // so any other value throws before the painter is built.
    val painter = ModifierExtensions.rememberThemedPainter(if (useNewImage) feature.drawResNew else feature.drawRes,
            ThemeKt.resolveTheme(ThemeKt.themeState(composer, 0).value as ThemeMode, composer, 8), composer, 0)
    val companion = e_2.a_5
    x.d0_2.a(painter, null, g_2.f(companion, 0.0f, 1, null), null, v1.f_2.a.a(), 0.0f, null, composer, 25016, 104)
    val rowModifier = androidx.compose.foundation.layout.f_2.j(g_2.h(boxScope.b(companion, alignment.b()), 0.0f, 1, null),
            h_2.j(12f), h_2.j(16f))
    val arrangement = b0.c_2.a
    val horizontalArrangement = arrangement.d()
    val verticalAlignment = alignment.h()
    composer.G(693286680)
    val rowPolicy = s0_2.a(horizontalArrangement, verticalAlignment, composer, 54)
    composer.G(-1323940314)
    val rowKeyHash = i_2.a(composer, 0)
    val rowLocalMap = composer.e()
    val rowConstructor = nodeFactory.a()
    val rowContent = v1.v_2.b(rowModifier)
    if (composer.x() !is q0.e_2) {
        i_2.c()
    }
    composer.j()
    if (composer.u()) {
        composer.O(rowConstructor)
    } else {
        composer.f()
    }
    val rowUpdater = l3_2.a(composer)
    l3_2.b(rowUpdater, rowPolicy, nodeFactory.e())
    l3_2.b(rowUpdater, rowLocalMap, nodeFactory.g())
    val setRowKeyHash = nodeFactory.b()
    if (rowUpdater.u() || rowUpdater.I() != rowKeyHash) {
        rowUpdater.B(rowKeyHash)
        rowUpdater.d(rowKeyHash, setRowKeyHash)
    }
    rowContent.invoke(l2_2.a(l2_2.b(composer)), composer, 0)
    composer.G(2058660585)
    // The text column gets t0_2.b with 1.0f from the row scope, so the icon keeps its fixed 32f
    // size at the end of the row.
    val columnModifier = t0_2.b(u0_2.a, companion, 1.0f, false, 2, null)
    composer.G(-483455358)
    val columnPolicy = l_2.a(arrangement.g(), alignment.j(), composer, 0)
    composer.G(-1323940314)
    val columnKeyHash = i_2.a(composer, 0)
    val columnLocalMap = composer.e()
    val columnConstructor = nodeFactory.a()
    val columnContent = v1.v_2.b(columnModifier)
    if (composer.x() !is q0.e_2) {
        i_2.c()
    }
    composer.j()
    if (composer.u()) {
        composer.O(columnConstructor)
    } else {
        composer.f()
    }
    val columnUpdater = l3_2.a(composer)
    l3_2.b(columnUpdater, columnPolicy, nodeFactory.e())
    l3_2.b(columnUpdater, columnLocalMap, nodeFactory.g())
    val setColumnKeyHash = nodeFactory.b()
    if (columnUpdater.u() || columnUpdater.I() != columnKeyHash) {
        columnUpdater.B(columnKeyHash)
        columnUpdater.d(columnKeyHash, setColumnKeyHash)
    }
    columnContent.invoke(l2_2.a(l2_2.b(composer)), composer, 0)
    composer.G(2058660585)
    // The title uses style i() of the typography, while the subtitle is the same
    // StringIds.mainFeatureSubtitle text for every feature.
    val title = b2.f_2.b(feature.titleRes, composer, 0)
    val material = k0_2.a
    val materialChanged = k0_2.b
    val titleStyle = material.c(composer, materialChanged).i()
    i2_2.b(title, null, material.a(composer, materialChanged).r(), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
            null, titleStyle, composer, 0, 0, 65530)
    val subtitle = b2.f_2.b(StringIds.mainFeatureSubtitle, composer, 0)
    val subtitleStyle = TypographyKt.subtitleStyle(material.c(composer, materialChanged))
    i2_2.b(subtitle, null, material.a(composer, materialChanged).r(), 0L, null, null, null, 0L, null, null, 0L, 0, false,
            0, 0, null, subtitleStyle, composer, 0, 0, 65530)
    composer.T()
    composer.h()
    composer.T()
    composer.T()
    // The icon follows the same pattern as in FeatureCard, but at 32f instead of 20f.
    val icon = b2.c_2.d(DrawableIds.featureCardIcon, composer, 0)
    val iconTint = material.a(composer, materialChanged).r()
    e0_2.a(icon, null,
            androidx.compose.foundation.layout.f_2.i(androidx.compose.foundation.c_2.b(g_2.r(f_2.a(companion, i0.h_2.f()),
                    h_2.j(32f)), ThemeKt.getCustomColors(material, composer, materialChanged).iconBackground, null, 0.0f, 6,
                    null), h_2.j(4f)), iconTint, composer, 56, 0)
    // Together with the column closing above, these calls balance nine G calls and three j calls,
    // closing the row and then the box.
    composer.T()
    composer.h()
    composer.T()
    composer.T()
    composer.T()
    composer.h()
    composer.T()
    composer.T()
    if (n_2.G()) {
        n_2.R()
    }
    composer.y()?.a { restartComposer: k_2, _: Int ->
        MainFeatureCard(modifier, feature, useNewImage, onEnhanceModeClick, restartComposer, z1_2.a(changed or 1))
    }
}

/**
 * Carries the modifier change that FeatureCard passes to ModifierExtensions.condition for
 * RemoveBackground cards. apply wraps a single transparencyGrid call in one G/T pair.
 */
object TransparencyCondition : yg.n_2 {
    fun apply(modifier: e_2, composer: k_2, changed: Int): e_2 {
        composer.G(-1957520228)
        if (n_2.G()) {
            n_2.S(-1957520228, changed, -1,
                    "com.examplestudio.ai.photo.enhancer.photoeditor.presentation.screens.enhance.previewimage.features.FeatureCard.<anonymous>.<anonymous> (Features.kt:235)")
        }
        // Only bits 0xe of changed are passed on, and 3 is given with the null and 0.0f arguments.
        val result = ModifierExtensions.transparencyGrid(modifier, null, 0.0f, composer, changed and 0xe, 3)
        if (n_2.G()) {
            n_2.R()
        }
        composer.T()
        return result
    }

    /**
     * The three untyped arguments are cast to the modifier, composer and flags, and the result of
     * apply is returned unchanged.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        return apply(p1 as e_2, p2 as k_2, (p3 as Number).toInt())
    }
}

/**
 * Fills one group's row: for each EnhanceMode in the group it draws a FeatureCard with the width
 * supplied by the row, a fixed 116f height and the new image.
 */
class GroupRowContent(
    private val group: FeatureGroup,
    private val onEnhanceModeClick: (EnhanceMode) -> Unit
) : o_2 {
    fun content(rowScope: t0_2, itemWidth: Float, composer: k_2, changed: Int) {
        var dirty = changed
        // When bits 0x70 are clear, 32 or 16 is added depending on q(itemWidth).
        if ((dirty and 0x70) == 0) {
            dirty = dirty or (if (composer.q(itemWidth)) 32 else 16)
        }
        // Mask 0x2d1 must equal 144: with changed = 128 and q false, dirty = 144, and if c() is
        // true, l() runs and no cards are drawn on this pass.
        if ((dirty and 0x2d1) == 144 && composer.c()) {
            composer.l()
        } else {
            if (n_2.G()) {
                n_2.S(87441220, dirty, -1,
                        "com.examplestudio.ai.photo.enhancer.photoeditor.presentation.screens.enhance.previewimage.features.FeatureTable.<anonymous>.<anonymous>.<anonymous>.<anonymous> (Features.kt:97)")
            }
            val modes: Iterable<EnhanceMode> = group.features
            val onClick = onEnhanceModeClick
            // The loop runs over group.features in order, so an empty group draws nothing.
            for (mode in modes) {
                // useNewImage is always true here and the flags are fixed at 3520, so only the
                // mode, the width and the callback vary between cards.
                FeatureCard(g_2.w(e_2.a_5, itemWidth), mode, true, h_2.j(116f), onClick, composer, 3520)
            }
            if (n_2.G()) {
                n_2.R()
            }
        }
    }

    /**
     * The second argument arrives as an h_2 and is unwrapped with o() into the Float width that
     * content expects.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? {
        content(p1 as t0_2, (p2 as h_2).o(), p3 as k_2, (p4 as Number).toInt())
        return Unit
    }
}

/**
 * Renders the list entry at a given index: a column with the group's title, an 8f spacer and a
 * PivotLazyRow whose content is a GroupRowContent for that group.
 */
class FeatureGroupItem(
    private val groups: List<FeatureGroup>,
    private val onEnhanceModeClick: (EnhanceMode) -> Unit
) : o_2 {
    fun content(itemScope: c0.b_2, index: Int, composer: k_2, changed: Int) {
        var dirty: Int
        // The bits 0xe and 0x70 of changed are filled in only when the caller left them clear,
        // from o(itemScope) and s(index) respectively.
        if ((changed and 0xe) == 0) {
            dirty = changed or (if (composer.o(itemScope)) 4 else 2)
        } else {
            dirty = changed
        }
        if ((changed and 0x70) == 0) {
            dirty = dirty or (if (composer.s(index)) 32 else 16)
        }
        // Mask 0x2db must equal 146: with changed = 128 and both checks false, dirty = 128 | 2 |
        // 16 = 146, and the body is skipped when c() is true; with changed = 0, dirty = 18 and it
        // runs.
        if ((dirty and 0x2db) == 146 && composer.c()) {
            composer.l()
        } else {
            if (n_2.G()) {
                n_2.S(-632812321, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:148)")
            }
            // index must be below groups.size; FeatureTable passes the same list's size as the
            // count.
            val group = groups[index]
            composer.G(1293538245)
            composer.G(-483455358)
            val companion = e_2.a_5
            val columnPolicy = l_2.a(b0.c_2.a.g(), c1.b_2.a.j(), composer, 0)
            composer.G(-1323940314)
            val keyHash = i_2.a(composer, 0)
            val localMap = composer.e()
            val nodeFactory = x1.g_2.W0
            val constructor = nodeFactory.a()
            val columnContent = v1.v_2.b(companion)
            if (composer.x() !is q0.e_2) {
                i_2.c()
            }
            composer.j()
            if (composer.u()) {
                composer.O(constructor)
            } else {
                composer.f()
            }
            val updater = l3_2.a(composer)
            l3_2.b(updater, columnPolicy, nodeFactory.e())
            l3_2.b(updater, localMap, nodeFactory.g())
            val setKeyHash = nodeFactory.b()
            if (updater.u() || updater.I() != keyHash) {
                updater.B(keyHash)
                updater.d(keyHash, setKeyHash)
            }
            columnContent.invoke(l2_2.a(l2_2.b(composer)), composer, 0)
            composer.G(2058660585)
            val horizontalPadding = 16f
            // The title is padded only horizontally by 16f, the same value passed to PivotLazyRow
            // below, so the title and the first card line up.
            val titleModifier = androidx.compose.foundation.layout.f_2.k(companion, h_2.j(horizontalPadding), 0.0f, 2, null)
            val title = b2.f_2.b(group.titleRes, composer, 0)
            val material = k0_2.a
            val materialChanged = k0_2.b
            i2_2.b(title, titleModifier, material.a(composer, materialChanged).m(), 0L, null, null, null, 0L, null, null, 0L,
                    0, false, 0, 0, null, material.c(composer, materialChanged).b(), composer, 48, 0, 65528)
            val spacing = 8f
            SpacerKt.VerticalSpacer(h_2.j(spacing), composer, 6)
            // The row gets the group's feature count, the 16f, 32f and 8f values, 2 and true, and
            // a content lambda built fresh from this group and callback.
            PivotLazyRowKt.PivotLazyRow(g_2.h(companion, 0.0f, 1, null), h_2.j(horizontalPadding), 2, group.features.size,
                    h_2.j(32f), h_2.j(spacing), true,
                    y0.c_2.b(composer, 87441220, true, GroupRowContent(group, onEnhanceModeClick)), composer, 14377398, 0)
            composer.T()
            composer.h()
            composer.T()
            composer.T()
            composer.T()
            if (n_2.G()) {
                n_2.R()
            }
        }
    }

    /**
     * The index arrives as a Number and is converted with toInt(); other types throw
     * ClassCastException.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? {
        content(p1 as c0.b_2, (p2 as Number).toInt(), p3 as k_2, (p4 as Number).toInt())
        return Unit
    }
}
