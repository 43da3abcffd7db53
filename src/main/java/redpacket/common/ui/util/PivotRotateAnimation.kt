/*
 * Rotates a view about its Y axis using a Camera. The angle is interpolated linearly, and the view
 * moves along Z over the run.
 */
package redpacket.common.ui.util

import android.graphics.Camera
import android.view.animation.Animation
import android.view.animation.Transformation

/** Turns a view about its vertical axis through (pivotX, pivotY), moved depthZ away when reverse is set. */
class PivotRotateAnimation(
    private val fromDegrees: Float,
    private val toDegrees: Float,
    private val pivotX: Float,
    private val pivotY: Float,
    private val depthZ: Float,
    private val reverse: Boolean
) : Animation() {
    private val camera = Camera()

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        val degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime
        val matrix = t.matrix
        camera.save()
        // With reverse set, depth grows from 0 to depthZ; otherwise it shrinks from depthZ to 0.
        // At half time it is depthZ/2 either way.
        camera.translate(0f, 0f, if (reverse) depthZ * interpolatedTime else depthZ * (1 - interpolatedTime))
        camera.rotateY(degrees)
        camera.getMatrix(matrix)
        camera.restore()
        // Moving the pivot to the origin before the camera transform, and back after, makes the
        // turn happen about (pivotX, pivotY) rather than the top-left corner.
        matrix.preTranslate(-pivotX, -pivotY)
        matrix.postTranslate(pivotX, pivotY)
    }
}
