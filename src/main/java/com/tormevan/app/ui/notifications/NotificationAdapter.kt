/*
 * Binds a list of AppNotification to rows showing a cover image or a movie/series icon, a message,
 * a relative time and an unread style. The list is held only by the adapter. It changes only
 * through submitList, appendPage, prepend, markAsRead and markAllAsRead, and each of these sends a
 * matching notify call. Clicks go to onClick with the item bound at that moment.
 */
package com.tormevan.app.ui.notifications

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.tormevan.app.R
import com.tormevan.app.data.model.AppNotification
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

class NotificationAdapter(
    private val onClick: (AppNotification) -> Unit,
) : RecyclerView.Adapter<NotificationAdapter.ViewHolder>() {

    private val items = mutableListOf<AppNotification>()

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val root: View = view.findViewById(R.id.itemRoot)
        val ivCover: ImageView = view.findViewById(R.id.ivCover)
        val ivTypeIcon: ImageView = view.findViewById(R.id.ivTypeIcon)
        val tvMessage: TextView = view.findViewById(R.id.tvMessage)
        val tvTime: TextView = view.findViewById(R.id.tvTime)
        val dotUnread: View = view.findViewById(R.id.dotUnread)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_notification, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        val ctx = holder.itemView.context

        // Mensagem + tempo relativo.
        holder.tvMessage.text = displayMessage(item)
        holder.tvTime.text = formatTimeAgo(item.created)

        // Capa quando há imagem; sem imagem, ícone do tipo (filme/série).
        val imageUrl = item.image
        // Both branches set the cover and the icon because holders are recycled and would
        // otherwise keep the previous row's image or icon.
        if (!imageUrl.isNullOrBlank()) {
            holder.ivTypeIcon.visibility = View.GONE
            // Four density-independent pixels are converted to pixels and truncated, for example 4
            // × 2.75 = 11 px.
            val cornerPx = (4f * ctx.resources.displayMetrics.density).toInt()
            Glide.with(holder.ivCover)
                .load(imageUrl)
                .transform(CenterCrop(), RoundedCorners(cornerPx))
                .placeholder(R.drawable.placeholder_media)
                .error(R.drawable.placeholder_media)
                .into(holder.ivCover)
        } else {
            // Clearing the Glide target cancels any load still pending for this recycled view, so
            // an earlier row's image cannot land here later.
            Glide.with(holder.ivCover).clear(holder.ivCover)
            holder.ivCover.setImageDrawable(null)
            holder.ivTypeIcon.visibility = View.VISIBLE
            holder.ivTypeIcon.setImageResource(
                if (item.isSerie) R.drawable.ic_nav_tv else R.drawable.ic_nav_movie
            )
        }

        // Estado: não lido fica em negrito com fundo destacado; já lido fica neutro.
        val unread = !item.isRead
        // Color and weight are set in both states so that a recycled view does not keep bold text
        // from an unread row.
        holder.tvMessage.setTextColor(
            ContextCompat.getColor(ctx, if (unread) R.color.text_primary else R.color.text_secondary)
        )
        holder.tvMessage.setTypeface(null, if (unread) Typeface.BOLD else Typeface.NORMAL)
        if (unread) {
            holder.root.setBackgroundResource(R.drawable.bg_notification_item_unread)
            holder.dotUnread.visibility = View.VISIBLE
        } else {
            // Remove o fundo destacado.
            holder.root.setBackgroundResource(0)
            holder.dotUnread.visibility = View.GONE
        }

        // The lambda captures the item bound now. markAsRead swaps in a copy and calls
        // notifyItemChanged, which rebinds the row and refreshes this listener.
        holder.root.setOnClickListener { onClick(item) }
    }

    /** Substitui toda a lista. */
    fun submitList(newItems: List<AppNotification>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    /** Acrescenta uma página ao fim da lista. */
    fun appendPage(newItems: List<AppNotification>) {
        // start is read before addAll, so with 10 items and 5 new ones the call is
        // notifyItemRangeInserted(10, 5). An empty page reports a range of zero.
        val start = items.size
        items.addAll(newItems)
        notifyItemRangeInserted(start, newItems.size)
    }

    /** Adiciona uma notificação no topo da lista. */
    fun prepend(item: AppNotification) {
        items.add(0, item)
        notifyItemInserted(0)
    }

    fun markAsRead(id: Int) {
        // Only the first item with this id is changed, and an id not in the list does nothing.
        val index = items.indexOfFirst { it.id == id }
        if (index == -1) return
        val current = items[index]
        items[index] = current.copy(status = "lido")
        notifyItemChanged(index)
    }

    fun markAllAsRead() {
        // Only unread items are replaced, but the whole list is redrawn.
        for (i in items.indices) {
            val current = items[i]
            if (!current.isRead) {
                items[i] = current.copy(status = "lido")
            }
        }
        notifyDataSetChanged()
    }

    /**
     * A non-blank message is used as it is. Otherwise the text comes from the type: a series
     * titled X gives "Nova série disponível: X", and a blank or null title leaves only the prefix.
     */
    private fun displayMessage(n: AppNotification): String {
        if (n.message.isNotBlank()) return n.message
        val prefix = if (n.isSerie) "Nova série disponível" else "Novo filme disponível"
        val title = n.title
        return if (title.isNullOrBlank()) prefix else "$prefix: $title"
    }

    private fun formatTimeAgo(created: String): String {
        // Text that no pattern can parse is shown unchanged, and a time in the future reads as
        // "agora".
        val date = parseDate(created) ?: return created
        val diff = System.currentTimeMillis() - date.time
        if (diff < 0) return "agora"

        val minutes = TimeUnit.MILLISECONDS.toMinutes(diff)
        val hours = TimeUnit.MILLISECONDS.toHours(diff)
        val days = TimeUnit.MILLISECONDS.toDays(diff)

        // Each unit is a whole count taken from the same difference. For example, 90 minutes gives
        // hours 1 and "1 hora atrás", 26 hours gives days 1 and "1 dia atrás", and 7 days or more
        // shows the date.
        return when {
            minutes < 1 -> "agora"
            minutes < 60 -> "$minutes min atrás"
            hours < 24 -> if (hours == 1L) "1 hora atrás" else "$hours horas atrás"
            days < 7 -> if (days == 1L) "1 dia atrás" else "$days dias atrás"
            else -> SimpleDateFormat("dd/MM/yyyy", Locale("pt", "BR")).format(date)
        }
    }

    private fun parseDate(value: String): Date? {
        val patterns = listOf(
            "yyyy-MM-dd'T'HH:mm:ssX",
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd'T'HH:mm:ss",
        )
        // Patterns are tried in order and the first one that parses wins, so a time with a zone
        // ("Z" or "-03:00") is read in that zone before the zoneless forms, which ignore trailing
        // text, read it in the device's. Parse exceptions are swallowed and the next pattern is tried.
        for (pattern in patterns) {
            try {
                return SimpleDateFormat(pattern, Locale.getDefault()).parse(value)
            } catch (_: Exception) {
                // tenta o próximo formato
            }
        }
        // null means no pattern matched, and formatTimeAgo then shows the raw string.
        return null
    }
}
