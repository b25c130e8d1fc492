/*
 * Shows the user's downloads as one list: in-progress entries from DownloadQueue.active first,
 * then completed entries from DownloadStorage, or an empty-state layout when there are none.
 * render rebuilds this view whenever the active map changes and on every resume, after expired
 * downloads are purged. Edit mode and the delete button share the current adapter's selection, and
 * the edit flag is carried into every new adapter.
 */
package com.tormevan.app.ui.downloads

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tormevan.app.R
import com.tormevan.app.ui.player.PlayerActivity
import com.tormevan.app.util.FormatUtils
import java.io.File

class DownloadsFragment : Fragment() {

    private lateinit var layoutEmpty: View
    private lateinit var layoutList: View
    private lateinit var rvDownloads: RecyclerView
    private lateinit var tvStorageUsed: TextView
    private lateinit var btnEdit: TextView
    private lateinit var btnDeleteAll: TextView
    /**
     * Size of the active map at the last render, compared on the next render to decide whether the
     * adapter can be reused.
     */
    private var lastActiveCount = 0
    private var editing = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_downloads, container, false)

        layoutEmpty = view.findViewById(R.id.layoutEmpty)
        layoutList = view.findViewById(R.id.layoutDownloadsList)
        rvDownloads = view.findViewById(R.id.rvDownloads)
        tvStorageUsed = view.findViewById(R.id.tvStorageUsed)
        btnEdit = view.findViewById(R.id.btnEdit)
        btnDeleteAll = view.findViewById(R.id.btnDeleteAll)

        // The pop-up-to and single-top options return to the existing home destination instead of
        // stacking another copy of it.
        view.findViewById<TextView>(R.id.btnExplore)?.setOnClickListener {
            findNavController().navigate(R.id.homeFragment, null,
                NavOptions.Builder().setPopUpTo(R.id.homeFragment, false).setLaunchSingleTop(true).build())
        }

        rvDownloads.layoutManager = LinearLayoutManager(requireContext())

        // Observe active downloads
        DownloadQueue.active.observe(viewLifecycleOwner) {
            render()
        }

        setupEditMode()
        return view
    }

    override fun onResume() {
        super.onResume()
        // Purging first keeps expired downloads from appearing in the list rendered just after.
        DownloadStorage.deleteExpired(requireContext())
        render()
    }

    private fun render() {
        val active = DownloadQueue.active.value ?: emptyMap()
        val completed = DownloadStorage.getAll(requireContext())
        val completedVideoIds = completed.map { it.videoId }.toSet()

        // An entry that is still in the queue but whose videoId is already stored as completed is
        // skipped, so one video never shows twice; the empty localPath makes onPlay ignore active
        // rows.
        val activeItems = active.values.filter { it.videoId !in completedVideoIds }.map { dl ->
            DownloadItem(
                "active_${dl.videoId}",
                dl.videoId,
                0,
                0,
                dl.title,
                dl.subtitle,
                thumbUrl = dl.thumbUrl,
                localPath = "",
                fileSizeBytes = dl.total.coerceAtLeast(0),
                quality = "HD",
                downloadedAt = 0L
            )
        }

        // Sort: seriesTitle → seasonIndex → episode number / leading int of the subtitle
        val sortedCompleted = completed.sortedWith(
            compareBy(
                { it.seriesTitle },
                { it.seasonIndex },
                { extractLeadingInt(it.subtitle) }
            )
        )
        val allItems = activeItems + sortedCompleted

        if (allItems.isEmpty()) {
            layoutEmpty.visibility = View.VISIBLE
            layoutList.visibility = View.GONE
            rvDownloads.adapter = null
            return
        }

        layoutEmpty.visibility = View.GONE
        layoutList.visibility = View.VISIBLE

        // The storage figure counts only completed files, not partial active ones.
        val totalBytes = completed.sumOf { it.fileSizeBytes }
        tvStorageUsed.text = formatSize(totalBytes)

        val existing = rvDownloads.adapter as? DownloadAdapter
        // The adapter is reused only while the same nonzero number of downloads is active, and
        // then only progress is refreshed: 2 active before and 2 now updates in place, but 2 to 1
        // or 0 to 1 builds a new adapter with the full list.
        if (existing != null && active.isNotEmpty() && active.size == lastActiveCount) {
            existing.updateActiveDownloads(active)
        } else {
            rvDownloads.adapter = DownloadAdapter(
                items = allItems.toMutableList(),
                editMode = editing,
                onPlay = { item -> if (item.localPath.isNotEmpty()) playDownload(item) },
                onDelete = { item ->
                    File(item.localPath).delete()
                    DownloadStorage.delete(requireContext(), item.id)
                    render()
                },
                onSelected = { updateDeleteAllLabel() },
                activeDownloads = active
            )
            // The new adapter starts with nothing selected, and the delete button says so.
            updateDeleteAllLabel()
        }
        lastActiveCount = active.size
    }

    /**
     * "Ep. 12 - Pilot" gives 12, "3 Title" gives 3, and "Trailer" or a number too large for Int
     * gives Int.MAX_VALUE, so such items sort last within their season.
     */
    private fun extractLeadingInt(s: String): Int {
        val epMatch = Regex("[Ee]p\\.?\\s*(\\d+)").find(s)
        if (epMatch != null) return epMatch.groupValues[1].toIntOrNull() ?: Int.MAX_VALUE
        val leadMatch = Regex("^\\d+").find(s.trim())
        return leadMatch?.value?.toIntOrNull() ?: Int.MAX_VALUE
    }

    private fun setupEditMode() {
        btnEdit.setOnClickListener {
            editing = !editing
            btnEdit.text = if (editing) "Concluído" else "Editar"
            btnDeleteAll.visibility = if (editing) View.VISIBLE else View.GONE
            (rvDownloads.adapter as? DownloadAdapter)?.setEditMode(editing)
        }

        btnDeleteAll.setOnClickListener {
            // With no adapter, as in the empty state, there is nothing to delete.
            val adapter = rvDownloads.adapter as? DownloadAdapter ?: return@setOnClickListener
            // With a selection, only the selected files and records are removed. Otherwise every
            // stored download is deleted, and active downloads are left untouched.
            if (adapter.getSelectedCount() > 0) {
                adapter.getSelectedItems().forEach { item ->
                    File(item.localPath).delete()
                    DownloadStorage.delete(requireContext(), item.id)
                }
                adapter.deleteSelected()
            } else {
                DownloadStorage.getAll(requireContext()).forEach { File(it.localPath).delete() }
                DownloadStorage.deleteAll(requireContext())
            }
            updateDeleteAllLabel()
            // The adapter already dropped the selected rows, so a full render is needed only when
            // storage is now empty, which brings up the empty state.
            if (DownloadStorage.getAll(requireContext()).isEmpty()) render()
        }
    }

    private fun updateDeleteAllLabel() {
        val adapter = rvDownloads.adapter as? DownloadAdapter
        val count = adapter?.getSelectedCount() ?: 0
        btnDeleteAll.text = if (count > 0) "Excluir ($count)" else "Excluir todos"
    }

    private fun playDownload(item: DownloadItem) {
        // Plays the stored file directly by its local path.
        PlayerActivity.start(
            context = requireContext(),
            url = item.localPath,
            title = item.title,
            videoId = item.videoId,
            isLocal = true
        )
    }

    private fun formatSize(bytes: Long): String = FormatUtils.formatSize(bytes)
}
