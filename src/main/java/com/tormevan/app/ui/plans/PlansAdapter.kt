/*
 * Shows a list of subscription plans as cards, each with a colored header badge, a name, a price,
 * a feature list and a subscribe button. Cards take their badge text, colors and button style from
 * their position in the list. The current plan is found by matching slugs, and it drives each
 * card's state: the matching card is marked as current, earlier positions are marked inferior and
 * disabled, and only the remaining cards get a working button that passes their plan to the
 * callback.
 */
package com.tormevan.app.ui.plans

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tormevan.app.R
import com.tormevan.app.data.model.Plan
import com.tormevan.app.data.model.PlanFeature

class PlansAdapter(
    private val plans: List<Plan>,
    private val currentPlanSlug: String? = null,
    private val onSelect: (Plan) -> Unit
) : RecyclerView.Adapter<PlansAdapter.VH>() {

    /**
     * Badge texts, badge colors and button drawables are matched to plans by list index; positions
     * past the third use the getOrElse fallbacks in onBindViewHolder (dark gray, empty text, red
     * button).
     */
    private val badges    = listOf("PLANO BÁSICO", "MAIS POPULAR", "MAIS COMPLETO")
    private val badgeColors = listOf("#2A2A2A", "#1565C0", "#CC2222")
    private val btnDrawables = listOf(R.drawable.btn_pill_green, R.drawable.btn_pill_blue, R.drawable.btn_pill_red)

    /**
     * Looks up the child views once when the holder is created, so binding only writes into them.
     */
    inner class VH(v: View) : RecyclerView.ViewHolder(v) {
        val tvBadge     : TextView    = v.findViewById(R.id.tvBadge)
        val cardPlan    : LinearLayout = v.findViewById(R.id.cardPlan)
        val tvName      : TextView    = v.findViewById(R.id.tvPlanName)
        val tvPrice     : TextView    = v.findViewById(R.id.tvPrice)
        val btnAssinar  : Button      = v.findViewById(R.id.btnAssinar)
        val llFeatures  : LinearLayout = v.findViewById(R.id.llFeatures)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_plan, parent, false)
        return VH(view)
    }

    override fun getItemCount() = plans.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val plan = plans[position]
        val ctx  = holder.itemView.context
        // Converts dp to pixels for corner radii, strokes and padding; with a density of 2, a 12dp
        // radius becomes 24 pixels.
        val dp   = ctx.resources.displayMetrics.density

        // Badge — background arredondado
        val badgeColor = Color.parseColor(badgeColors.getOrElse(position) { "#2A2A2A" })
        val badgeBg = GradientDrawable().apply {
            shape  = GradientDrawable.RECTANGLE
            // The eight values are x/y radius pairs for the top-left, top-right, bottom-right and
            // bottom-left corners. The badge rounds only its top corners, so it joins the card,
            // which rounds only its bottom corners.
            cornerRadii = floatArrayOf(
                12 * dp, 12 * dp,
                12 * dp, 12 * dp,
                0f, 0f,
                0f, 0f
            )
            setColor(badgeColor)
        }
        holder.tvBadge.background = badgeBg
        holder.tvBadge.text       = badges.getOrElse(position) { "" }
        holder.tvBadge.visibility = View.VISIBLE

        // Card — borda na cor do plano
        val cardBg = GradientDrawable().apply {
            shape  = GradientDrawable.RECTANGLE
            cornerRadii = floatArrayOf(
                0f, 0f, 0f, 0f,
                12 * dp, 12 * dp, 12 * dp, 12 * dp
            )
            setColor(Color.parseColor("#1E1E1E"))
            // The stroke width is truncated to whole pixels: 1.5 × 2 = 3 px, but 1.5 × 1.5 = 2.25
            // becomes 2 px.
            setStroke((1.5f * dp).toInt(), badgeColor)
        }
        // A null or empty slug never counts as a match, even for a plan whose own slug is empty.
        val isCurrentPlan = !currentPlanSlug.isNullOrEmpty() && plan.slug == currentPlanSlug
        if (isCurrentPlan) {
            // Badge verde para plano atual
            val curBadgeBg = GradientDrawable().apply {
                shape  = GradientDrawable.RECTANGLE
                cornerRadii = floatArrayOf(12*dp, 12*dp, 12*dp, 12*dp, 0f, 0f, 0f, 0f)
                setColor(Color.parseColor("#1B5E20"))
            }
            holder.tvBadge.background = curBadgeBg
            holder.tvBadge.text = "SEU PLANO ATUAL"
            val greenCard = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadii = floatArrayOf(0f,0f,0f,0f,12*dp,12*dp,12*dp,12*dp)
                setColor(Color.parseColor("#1E1E1E"))
                setStroke((2*dp).toInt(), Color.parseColor("#2E7D32"))
            }
            holder.cardPlan.background = greenCard
        } else {
            holder.cardPlan.background = cardBg
        }

        holder.tvName.text  = plan.name
        // The price is formatted with the default locale and then uses a decimal comma; in a
        // locale with a decimal point, 29.9 becomes "29.90" and then "29,90".
        holder.tvPrice.text = "%.2f".format(plan.price).replace(".", ",")

        // Botão com drawable arredondado
        holder.btnAssinar.setBackgroundResource(btnDrawables.getOrElse(position) { R.drawable.btn_pill_red })

        // Determina se o plano é inferior ao atual
        val currentIdx = if (currentPlanSlug.isNullOrEmpty()) -1
            else plans.indexOfFirst { it.slug == currentPlanSlug }
        // The scan repeats on every bind. Positions before the current plan's index count as
        // inferior; with the current plan at index 2, positions 0 and 1 are inferior. No plan is
        // inferior when there is no match (-1).
        val isInferior = currentIdx >= 0 && position < currentIdx

        // Holders are recycled, so each branch sets the button state and both alphas again.
        // Otherwise a card could keep the faded or disabled look of a plan it showed earlier. The
        // current-plan branch runs first, so the current card is never also treated as inferior.
        when {
            isCurrentPlan -> {
                holder.tvBadge.text          = "SEU PLANO ATUAL"
                holder.btnAssinar.text       = "Plano atual"
                // The button is disabled rather than having its listener removed, so a listener
                // left from an earlier bind cannot fire.
                holder.btnAssinar.isEnabled  = false
                holder.btnAssinar.alpha      = 0.5f
                holder.itemView.alpha        = 1f
            }
            isInferior -> {
                // This replaces the badge and card backgrounds set above with neutral gray.
                holder.tvBadge.background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadii = floatArrayOf(12*dp,12*dp,12*dp,12*dp,0f,0f,0f,0f)
                    setColor(Color.parseColor("#2A2A2A"))
                }
                holder.tvBadge.text          = "PLANO INFERIOR"
                holder.btnAssinar.text       = "Indisponível"
                holder.btnAssinar.isEnabled  = false
                holder.btnAssinar.alpha      = 0.4f
                holder.itemView.alpha        = 0.5f
                holder.cardPlan.background   = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadii = floatArrayOf(0f,0f,0f,0f,12*dp,12*dp,12*dp,12*dp)
                    setColor(Color.parseColor("#1E1E1E"))
                    setStroke((1.5f*dp).toInt(), Color.parseColor("#2A2A2A"))
                }
            }
            else -> {
                holder.btnAssinar.text      = "Assinar agora"
                holder.btnAssinar.isEnabled = true
                holder.btnAssinar.alpha     = 1f
                holder.itemView.alpha       = 1f
                // This listener captures the plan for this position, and it is replaced on each
                // bind of the holder.
                holder.btnAssinar.setOnClickListener { onSelect(plan) }
            }
        }

        // Features
        holder.llFeatures.removeAllViews()
        // The old rows were cleared just before this, so a recycled holder does not stack one
        // plan's features under another's. Each feature becomes a horizontal row with a check or
        // cross icon and its label, both colored by the disabled flag.
        plan.features.forEach { feat: PlanFeature ->
            val row = LinearLayout(ctx).apply {
                orientation = LinearLayout.HORIZONTAL
                setPadding(0, 5, 0, 5)
            }

            val iconView = TextView(ctx).apply {
                text     = if (feat.disabled) "✗" else "✓"
                setTextColor(if (feat.disabled) Color.parseColor("#CC3333") else Color.parseColor("#2E7D32"))
                textSize = 13f
                setPadding(0, 0, (10 * dp).toInt(), 0)
            }

            val labelView = TextView(ctx).apply {
                text     = feat.label
                setTextColor(if (feat.disabled) Color.parseColor("#555555") else Color.parseColor("#CCCCCC"))
                textSize = 13f
            }

            row.addView(iconView)
            row.addView(labelView)
            holder.llFeatures.addView(row)
        }
    }
}
