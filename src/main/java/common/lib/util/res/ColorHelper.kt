/*
 * Resolves a colour resource id to its ARGB int through the given context.
 */
package common.lib.util.res

import android.content.Context

object ColorHelper {
    /**
     * The colour value of the resource colorRes, from the context's resources.
     */
    fun getColor(context: Context, colorRes: Int): Int {
        return context.getColor(colorRes)
    }
}
