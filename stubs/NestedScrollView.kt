// Stand-in for androidx's NestedScrollView, which no registry reached here serves: a plain
// ScrollView, inflatable from a layout, so that the screens' layouts and casts work.
package androidx.core.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/**
 * A ScrollView subclass here; androidx's extends FrameLayout instead.
 */
class NestedScrollView(context: Context, attrs: AttributeSet?): ScrollView(context, attrs)
