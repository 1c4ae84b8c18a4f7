/*
 * Clips each drawing of the image to a centred circle whose radius is half the shorter side,
 * rebuilding the path from the current size on every draw.
 */
package net.galnovio.agatogbo.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

/**
 * Draws its image clipped to the largest circle centred in the view.
 */
class CircleImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    private val clipPath = Path()

    override fun onDraw(canvas: Canvas) {
        clipPath.reset()
        // A 200×100 view gives a circle of radius 50 centred at (100, 50).
        clipPath.addCircle(width / 2f, height / 2f, minOf(width, height) / 2f, Path.Direction.CW)
        canvas.save()
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
        canvas.restore()
    }
}
