/*
 * Reacts to a submenu entry being chosen by passing the captured submenu and its color to the
 * owning trainingGuidesMenu. Unlike the guide handler beside it, it logs no analytics.
 */
package com.calvalor.www.advancedproducer

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.LinearLayout

import kotlinx.coroutines.experimental.CoroutineScope

internal class TrainingGuidesMenuAddGuidesInlinedForEachLambda2(private val menu: trainingGuidesMenu,
                                private val shadowBg: Drawable,
                                private val textViewPadding: Int,
                                private val horizontalLayout: LinearLayout,
                                private val maxGuides: Int,
                                private val imageCardParams: LinearLayout.LayoutParams,
                                private val textCardParams: LinearLayout.LayoutParams,
                                private val timeCardParams: LinearLayout.LayoutParams,
                                private val cardParams: LinearLayout.LayoutParams,
                                private val relativeParams: LinearLayout.LayoutParams,
                                private val padding: Int,
                                private val submenu: Menu,
                                private val color: Int) {



    /**
     * Called with a coroutine scope and the clicked view, but it reads neither. The outcome
     * depends only on the submenu and color fixed at construction.
     */
    suspend operator fun invoke(scope: CoroutineScope, view: View) {
        menu.goToSubmenu(submenu,color)
    }

}
