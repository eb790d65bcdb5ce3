// Stand-in for androidx's ConstraintLayout, which no registry reached here serves: a plain
// FrameLayout, inflatable from a layout, so that the screens' layouts and casts work.
package androidx.constraintlayout.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Lays out as a FrameLayout, ignoring constraints, unlike androidx's ConstraintLayout.
 */
class ConstraintLayout(context: Context, attrs: AttributeSet?): FrameLayout(context, attrs)
