package com.tormevan.app.ui.live

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * Horizontal progress bar of the live player's fullscreen controls. When seekable, a drag moves
 * the thumb and its release reports the position as a fraction of the width.
 */
class LiveProgressBarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    private val density = resources.displayMetrics.density
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#55FFFFFF") }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#E50914") }
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }

    private var progress = 0f
    private var seekable = false
    private var dragging = false
    private var onInteractionStart: (() -> Unit)? = null
    private var onSeek: ((Float) -> Unit)? = null

    fun setProgress(fraction: Float) {
        // A drag in progress owns the thumb; player updates wait until it ends.
        if (dragging) return
        progress = fraction.coerceIn(0f, 1f)
        invalidate()
    }

    fun setSeekable(value: Boolean) {
        seekable = value
        invalidate()
    }

    fun setOnInteractionStart(listener: () -> Unit) {
        onInteractionStart = listener
    }

    fun setOnSeek(listener: (Float) -> Unit) {
        onSeek = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = (24 * density).toInt()
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val cy = height / 2f
        val half = 2 * density
        canvas.drawRect(0f, cy - half, width.toFloat(), cy + half, trackPaint)
        canvas.drawRect(0f, cy - half, width * progress, cy + half, progressPaint)
        if (seekable) canvas.drawCircle(width * progress, cy, 7 * density, thumbPaint)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!seekable || width == 0) return false
        val fraction = (event.x / width).coerceIn(0f, 1f)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                dragging = true
                parent?.requestDisallowInterceptTouchEvent(true)
                onInteractionStart?.invoke()
            }
            MotionEvent.ACTION_MOVE -> onInteractionStart?.invoke()
            MotionEvent.ACTION_UP -> {
                dragging = false
                onSeek?.invoke(fraction)
            }
            MotionEvent.ACTION_CANCEL -> {
                dragging = false
                return true
            }
        }
        progress = fraction
        invalidate()
        return true
    }
}
