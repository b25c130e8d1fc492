package com.tormevan.app.ui.splash

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.os.Bundle
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.tormevan.app.MainActivity
import com.tormevan.app.R
import com.tormevan.app.SessionManager
import com.tormevan.app.ui.login.LoginActivity

class SplashActivity : AppCompatActivity() {

    private var shimmerAnimator: ValueAnimator? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.decorView.setBackgroundColor(Color.BLACK)
        window.statusBarColor    = Color.BLACK
        window.navigationBarColor = Color.BLACK
        supportActionBar?.hide()
        setContentView(R.layout.activity_splash)

        val ivLogo = findViewById<ImageView>(R.id.ivSplashLogo)
        // Começa visível imediatamente — shimmer percorre a logo
        ivLogo.alpha = 1f

        // Posted so it runs after layout, when the view's width and height are known.
        ivLogo.post { startShimmer(ivLogo) }
    }

    private fun startShimmer(ivLogo: ImageView) {
        val w = ivLogo.width.toFloat()
        val h = ivLogo.height.toFloat()
        // Re-posts until layout gives a nonzero size, because createBitmap rejects zero
        // dimensions.
        if (w == 0f || h == 0f) { ivLogo.post { startShimmer(ivLogo) }; return }

        // 1. Captura a logo uma única vez (sem mudanças entre frames)
        val logoBitmap = Bitmap.createBitmap(w.toInt(), h.toInt(), Bitmap.Config.ARGB_8888)
        // Takes one snapshot before the first setImageBitmap, so frames never capture their own
        // output.
        ivLogo.draw(Canvas(logoBitmap))

        // 2. Bitmap de trabalho — redesenhado a cada frame
        val workBitmap = Bitmap.createBitmap(w.toInt(), h.toInt(), Bitmap.Config.ARGB_8888)
        val logoPaint  = Paint(Paint.ANTI_ALIAS_FLAG)

        // Paint do shimmer — sem xfermode
        val shimmerPaint = Paint(Paint.ANTI_ALIAS_FLAG)

        // Paint do mascaramento alfa — DST_IN preserva apenas os pixels da logo
        val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        }

        // Shimmer: band ~45% da largura, começa bem atrás e acaba bem à frente
        val shimmerW  = w * 0.45f
        // The band starts and ends fully outside the view. For example, with w = 200 the band is
        // 90 wide and x runs from -100 to 300.
        val startX    = -w * 0.5f
        val endX      = w * 1.5f

        shimmerAnimator = ValueAnimator.ofFloat(startX, endX).apply {
            duration     = 750L
            interpolator = DecelerateInterpolator(1.1f)
            startDelay   = 400L

            addUpdateListener { anim ->
                val x        = anim.animatedValue as Float
                val progress = anim.animatedFraction

                val canvas = Canvas(workBitmap)
                // Limpa com transparente puro — sem cor de fundo
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)

                // Desenha logo completa
                canvas.drawBitmap(logoBitmap, 0f, 0f, logoPaint)

                // Sem shimmer na fase final da animação
                if (progress < 0.96f) {
                    val shimPart = Bitmap.createBitmap(w.toInt(), h.toInt(), Bitmap.Config.ARGB_8888)
                    val shimCanvas = Canvas(shimPart)
                    shimmerPaint.shader = LinearGradient(
                        x, 0f, x + shimmerW, 0f,
                        intArrayOf(
                            Color.TRANSPARENT,
                            Color.argb(80,  255, 255, 255),
                            Color.argb(180, 255, 255, 255),
                            Color.argb(80,  255, 255, 255),
                            Color.TRANSPARENT
                        ),
                        floatArrayOf(0f, 0.25f, 0.5f, 0.75f, 1f),
                        Shader.TileMode.CLAMP
                    )
                    shimCanvas.drawRect(0f, 0f, w, h, shimmerPaint)
                    // Mascara pela silhueta da logo — shimmer não vaza fora
                    shimCanvas.drawBitmap(logoBitmap, 0f, 0f, maskPaint)
                    canvas.drawBitmap(shimPart, 0f, 0f, logoPaint)
                    // This temporary bitmap is allocated and released within every frame.
                    shimPart.recycle()
                }

                ivLogo.setImageBitmap(workBitmap)
            }

            addListener(object : AnimatorListenerAdapter() {
                // Navigation happens about 1.95 s after the animation starts: a 400 ms delay, 750
                // ms sweep, 300 ms pause and 500 ms fade.
                override fun onAnimationEnd(animation: Animator) {
                    ivLogo.animate()
                        .alpha(0f)
                        .setDuration(500L)
                        .setStartDelay(300L)
                        .setInterpolator(AccelerateInterpolator(1.4f))
                        .withEndAction { navigate() }
                        .start()
                }
            })

            start()
        }
    }

    override fun onDestroy() {
        // Leaving before the animation ends stops it and the fade, so no next screen opens after
        // the splash is gone. The listeners go first, because cancel would also call onAnimationEnd.
        shimmerAnimator?.removeAllListeners()
        shimmerAnimator?.cancel()
        findViewById<ImageView>(R.id.ivSplashLogo).animate().cancel()
        super.onDestroy()
    }

    private fun navigate() {
        val next = if (SessionManager(this).isLoggedIn())
            Intent(this, MainActivity::class.java)
        else
            Intent(this, LoginActivity::class.java)
        startActivity(next)
        @Suppress("DEPRECATION")
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        // Removes the splash screen from the back stack.
        finish()
    }
}
