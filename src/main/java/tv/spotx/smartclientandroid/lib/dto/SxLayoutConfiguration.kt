/*
 * Holds sizing and ratio settings for a player view and applies them through a ConstraintSet on
 * the nearest ConstraintLayout ancestor. applyLayoutConfigurationToPlayerView walks up from the
 * view to find that layout and the direct child to constrain, then the private method builds a new
 * ConstraintSet for that child's id. Width defaults to match parent and height to match
 * constraint, so the ratio sets the height.
 */
package tv.spotx.smartclientandroid.lib.dto

import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

data class SxLayoutConfiguration(
    val width: Int = ViewGroup.LayoutParams.MATCH_PARENT,
    val height: Int = ConstraintSet.MATCH_CONSTRAINT,
    val orientation: SxOrientation = SxOrientation.HORIZONTAL,
    val dimensionRatio: String? = null,
    val custom: ((constraintSet: ConstraintSet, playerViewId: Int) -> Unit)? = null
) {

    /**
     * Each orientation carries a ConstraintLayout ratio string, used only when dimensionRatio is
     * null.
     */
    enum class SxOrientation(val dimensionRatio: String) {
        HORIZONTAL("H,16:9"),
        VERTICAL("W,9:16")
    }

    fun applyLayoutConfigurationToPlayerView(playerView: View) {
        var parentCnt = 0
        // The layout applies to the ConstraintLayout's child that is or holds the player view.
        var child = playerView
        var constraintLayout = playerView.parent as? ConstraintLayout
        // Climbs at most ten more levels. child ends as the ancestor whose parent is the
        // ConstraintLayout, so a player inside a FrameLayout inside the layout gets the
        // FrameLayout constrained. The loop stops early once a parent is not a View.
        while (constraintLayout == null && parentCnt < 10) {
            child = child.parent as? View ?: break
            constraintLayout = child.parent as? ConstraintLayout
            parentCnt += 1
        }
        // Throws when no ConstraintLayout was found among the view's first ancestors.
        constraintLayout?.let {
            applyLayoutConfigurationToConstraintLayout(it, child.id)
        } ?: run {
            throw UnsupportedOperationException("Parent of View has to be a Constraint Layout.")
        }
    }

    private fun applyLayoutConfigurationToConstraintLayout(parent: ConstraintLayout, playerViewId: Int) {
        parent.setConstraintSet(null)
        val constraintSet = ConstraintSet()
        constraintSet.constrainWidth(playerViewId, width)
        constraintSet.constrainHeight(playerViewId, height)
        constraintSet.setDimensionRatio(playerViewId, dimensionRatio ?: orientation.dimensionRatio)
        constraintSet.connect(playerViewId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        constraintSet.connect(playerViewId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        // The custom callback runs after the default constraints, so it can override them before
        // applyTo.
        custom?.invoke(constraintSet, playerViewId)
        constraintSet.applyTo(parent)
    }
}
