/*
 * Shows a list of episodes as rows with number, title, synopsis, runtime and thumbnail, plus a
 * download indicator and a bar for how much of the episode has been watched. A full bind fills in
 * the text and image, then calls bindDownloadState and loadProgress. A partial bind with the
 * "download_progress" payload reruns only bindDownloadState, so download progress can refresh
 * without reloading the image. The download state comes from DownloadStorage and DownloadQueue.
 * The download button and the watched bar both look up the episode's video through RetrofitClient
 * on IO coroutines, and any view changes happen on the main thread.
 */
package com.tormevan.app.ui.detail

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.tormevan.app.R
import com.tormevan.app.data.model.Episode
import com.tormevan.app.data.remote.RetrofitClient
import com.tormevan.app.ui.downloads.DownloadQueue
import com.tormevan.app.ui.downloads.DownloadService
import com.tormevan.app.ui.downloads.DownloadStorage
import com.tormevan.app.ui.downloads.OfflineProgressSync

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Rows are read from episodes by adapter position, and postId goes to every API call and to
 * DownloadService. seriesTitle and seasonIndex only shape the labels passed when a download
 * starts.
 */
class EpisodeAdapter(
    private val episodes: List<Episode>,
    private val postId: Int,
    private val seriesTitle: String = "",
    private val seasonIndex: Int = 0,
    private val onPlay: (Episode) -> Unit
) : RecyclerView.Adapter<EpisodeAdapter.VH>() {

    /**
     * Only the first payload is checked. Any other payload, or none, goes to super, which falls
     * through to the full bind below.
     */
    override fun onBindViewHolder(holder: VH, position: Int, payloads: MutableList<Any>) {
        if (payloads.isNotEmpty() && payloads[0] == "download_progress") {
            val ep = episodes[position]
            val ctx = holder.itemView.context
            bindDownloadState(holder, ep, ctx)
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        VH(LayoutInflater.from(parent.context).inflate(R.layout.item_episode, parent, false))

    override fun getItemCount() = episodes.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val ep = episodes[position]
        val ctx = holder.itemView.context
        holder.tvNumber.text   = ep.titleNumber.toString()
        holder.tvTitle.text    = ep.title ?: "Episódio ${ep.titleNumber}"
        holder.tvOverview.text = ep.overview ?: ""
        // Runtime is normalized so the unit appears once: "45min" and "45 min" both become "45
        // min". A null runtime becomes an empty string.
        holder.tvRuntime.text  = ep.runtime?.replace("min", "")?.trim()?.let { "$it min" } ?: ""

        // Replaces every ".webp" occurrence in the URL. bindDownloadState repeats the same
        // derivation for the thumbnail it hands to the download.
        val imgUrl = ep.image?.replace(".webp", ".jpg")
        Glide.with(ctx).load(imgUrl)
            .placeholder(R.drawable.placeholder_media)
            .centerCrop().into(holder.ivEpisode)

        // Progresso local de reprodução
        holder.viewTrack.visibility    = View.GONE
        // Both bars are hidden first because a recycled holder may still show the previous
        // episode's progress. loadProgress shows them again only if it finds a saved position.
        holder.viewProgress.visibility = View.GONE

        // Estado do download
        bindDownloadState(holder, ep, ctx)

        loadProgress(holder, ep, ctx)
        // The click listener captures this row's episode, so it is replaced on every full bind.
        holder.itemView.setOnClickListener { onPlay(ep) }
    }

    /**
     * The queue is checked before storage, so an episode that is both queued and stored shows as
     * downloading.
     */
    private fun bindDownloadState(holder: VH, ep: Episode, ctx: Context) {
        val downloaded    = DownloadStorage.getByEpisodeId(ctx, ep.id)
        val isDownloading = DownloadQueue.isDownloadingEpisode(ep.id)
        val activeInfo    = DownloadQueue.getActiveByEpisodeId(ep.id)
        val imgUrl        = ep.image?.replace(".webp", ".jpg")

        when {
            // Both conditions are needed. If the queue reports the episode but has no active info,
            // it falls through to the stored or idle state.
            isDownloading && activeInfo != null -> {
                // ── Baixando: ícone vermelho com % e velocidade ───────────────
                holder.btnDownload.setImageResource(R.drawable.ic_download)
                holder.btnDownload.setColorFilter(Color.parseColor("#E50914"))
                val pct = activeInfo.progress.coerceIn(0, 100)

                // Barra de progresso sobre o card
                holder.frameDownloadProgress.visibility = View.VISIBLE
                // Posting defers the work until layout, when the frame width is known. A zero
                // width skips the resize. For example, width 300 and pct 42 give an integer width
                // of 126.
                holder.frameDownloadProgress.post {
                    val fw = holder.frameDownloadProgress.width
                    if (fw > 0) {
                        holder.viewDownloadProgressBar.layoutParams =
                            holder.viewDownloadProgressBar.layoutParams.also { it.width = fw * pct / 100 }
                        holder.viewDownloadProgressBar.requestLayout()
                    }
                }

                // Velocidade
                val speedTxt = when {
                    // Speed formatting works like this: 1500 gives " • 1.5 MB/s", 800 gives " •
                    // 800 KB/s", and 0 or less adds nothing. String.format uses the default
                    // locale, so the decimal separator can vary.
                    activeInfo.speedKbps >= 1000L ->
                        String.format(" • %.1f MB/s", activeInfo.speedKbps / 1000.0)
                    activeInfo.speedKbps > 0L ->
                        " • ${activeInfo.speedKbps} KB/s"
                    else -> ""
                }
                // Produces text such as "42% • 1.5 MB/s".
                holder.tvDownloadInfo.text = "$pct%$speedTxt"
                holder.tvDownloadInfo.setTextColor(Color.parseColor("#E50914"))
                holder.tvDownloadInfo.visibility = View.VISIBLE
                // The listener is cleared so tapping during a download starts nothing.
                holder.btnDownload.setOnClickListener(null)
            }

            downloaded != null -> {
                // ── Baixado: check circle verde + tamanho ─────────────────────
                holder.frameDownloadProgress.visibility = View.GONE
                holder.btnDownload.setImageResource(R.drawable.ic_check_circle)
                holder.btnDownload.setColorFilter(Color.parseColor("#4CAF50"))
                // Converts bytes to MiB rounded to a whole number, so 734003200 bytes shows as
                // "700 MB".
                val sizeMb = String.format("%.0f MB", downloaded.fileSizeBytes / 1_048_576.0)
                holder.tvDownloadInfo.text = "Baixado • $sizeMb"
                holder.tvDownloadInfo.setTextColor(Color.parseColor("#4CAF50"))
                holder.tvDownloadInfo.visibility = View.VISIBLE
                holder.btnDownload.setOnClickListener(null)
            }

            else -> {
                // ── Não baixado: seta para baixo ──────────────────────────────
                holder.frameDownloadProgress.visibility = View.GONE
                holder.btnDownload.setImageResource(R.drawable.ic_download)
                holder.btnDownload.clearColorFilter()
                holder.tvDownloadInfo.visibility = View.GONE
                // The listener captures ep, ctx and imgUrl from this bind.
                holder.btnDownload.setOnClickListener { startDownload(ep, ctx, imgUrl) }
            }
        }
    }

    /**
     * Labels are built like this: with seriesTitle "X", seasonIndex 2, titleNumber 5 and a null
     * title, fullTitle is "X · Ep. 5" and episodeLabel is "T2 · Ep. 5". Without a seriesTitle, the
     * season is ignored.
     */
    private fun startDownload(ep: Episode, context: Context, imgUrl: String?) {
        val epLabel    = ep.title ?: "Ep. ${ep.titleNumber}"
        val fullTitle  = if (seriesTitle.isNotEmpty()) "$seriesTitle · $epLabel" else epLabel
        val episodeLabel = if (seriesTitle.isNotEmpty() && seasonIndex > 0)
            "T$seasonIndex · Ep. ${ep.titleNumber}"
        else "Episódio ${ep.titleNumber}"

        Toast.makeText(context, "Iniciando download…", Toast.LENGTH_SHORT).show()
        // The coroutine runs in a new scope that nothing here cancels. Only the first video in the
        // response is used, and the remaining arguments to start are passed exactly as written.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val r = RetrofitClient.api.getVideos(postId, ep.id)
                val v = r.body()?.data?.firstOrNull()
                if (v != null) DownloadService.start(
                    context, v.url, v.id, ep.id, 0, postId,
                    fullTitle, episodeLabel, imgUrl ?: "", "HD", seriesTitle, seasonIndex
                )
                else withContext(Dispatchers.Main) {
                    Toast.makeText(context, "Vídeo não encontrado", Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                // Any failure in the request or the start call ends in this toast, shown on the
                // main thread.
                withContext(Dispatchers.Main) {
                    Toast.makeText(context, "Erro ao iniciar download", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun loadProgress(holder: VH, ep: Episode, context: Context) {
        // Without a positive numeric runtime there is nothing to scale against, so no bar is
        // shown.
        val totalSec = parseRuntimeSeconds(ep.runtime) ?: return
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // A stored download supplies the video id without a network call. Otherwise the
                // first video from the API is used, and if there is none, the coroutine stops.
                val videoId: Int = DownloadStorage.getByEpisodeId(context, ep.id)?.videoId
                    ?: run {
                        val r = RetrofitClient.api.getVideos(postId, ep.id)
                        r.body()?.data?.firstOrNull()?.id ?: return@launch
                    }
                // The local position comes first. The server is asked only when that position is 0
                // or less and the device is online. A missing token stops the work, and a failed
                // request leaves the position at 0.
                var posSec = OfflineProgressSync.loadLocal(context, videoId)
                if (posSec <= 0 && DownloadService.isOnline(context)) {
                    val token = getToken(context) ?: return@launch
                    try {
                        val res = RetrofitClient.api.getProgress(token, videoId)
                        posSec = res.body()?.data?.positionSeconds ?: 0
                    } catch (_: Exception) {}
                }
                if (posSec <= 0) return@launch
                // For example, 1350 s watched of 2700 s gives 0.5. A position past the runtime is
                // clamped to 1.
                val ratio = (posSec.toFloat() / totalSec).coerceIn(0f, 1f)
                withContext(Dispatchers.Main) {
                    // Só aplica se o holder ainda mostra o mesmo episódio
                    if (holder.tvNumber.text.toString() == ep.titleNumber.toString()) {
                        holder.viewTrack.visibility    = View.VISIBLE
                        holder.viewProgress.visibility = View.VISIBLE
                        holder.viewTrack.post {
                            val w = holder.viewTrack.width
                            if (w > 0) {
                                holder.viewProgress.layoutParams =
                                    holder.viewProgress.layoutParams.also { it.width = (w * ratio).toInt() }
                            }
                        }
                    }
                }
            } catch (_: Exception) {}
        }
    }

    /**
     * "45min" gives 45 × 60 = 2700. A non-numeric, zero or negative value gives null.
     */
    private fun parseRuntimeSeconds(runtime: String?): Int? {
        if (runtime.isNullOrBlank()) return null
        return runtime.replace("min", "").trim().toIntOrNull()?.takeIf { it > 0 }?.let { it * 60 }
    }

    /**
     * Returns null when no token is saved, which makes loadProgress skip the server lookup.
     */
    private fun getToken(context: Context) =
        context.getSharedPreferences("tormevan_prefs", Context.MODE_PRIVATE)
            .getString("api_token", null)

    /**
     * Looks up each view once per inflated row, so binds reuse the references.
     */
    inner class VH(v: View) : RecyclerView.ViewHolder(v) {
        val tvNumber: TextView     = v.findViewById(R.id.tvEpisodeNumber)
        val ivEpisode: ImageView   = v.findViewById(R.id.ivEpisode)
        val tvTitle: TextView      = v.findViewById(R.id.tvEpisodeTitle)
        val tvOverview: TextView   = v.findViewById(R.id.tvEpisodeOverview)
        val tvRuntime: TextView    = v.findViewById(R.id.tvEpisodeRuntime)
        val viewTrack: View        = v.findViewById(R.id.viewProgressTrack)
        val viewProgress: View     = v.findViewById(R.id.viewProgressBar)
        val btnDownload: ImageView = v.findViewById(R.id.btnDownload)
        val tvDownloadInfo: TextView = v.findViewById(R.id.tvDownloadInfo)
        val frameDownloadProgress: View = v.findViewById(R.id.frameDownloadProgress)
        val viewDownloadProgressBar: View = v.findViewById(R.id.viewDownloadProgressBar)
    }
}
