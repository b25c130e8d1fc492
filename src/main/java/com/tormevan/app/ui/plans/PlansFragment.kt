/*
 * Shows the list of plans in a RecyclerView and opens a web checkout for the plan that is tapped.
 * When the view is created, a coroutine first refreshes the stored subscription if a token exists.
 * It then loads the plans off the main thread and builds the adapter with them.
 */
package com.tormevan.app.ui.plans

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tormevan.app.R
import com.tormevan.app.SessionManager
import com.tormevan.app.data.model.Plan
import com.tormevan.app.data.repository.TormevanRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PlansFragment : Fragment() {

    private val repository = TormevanRepository()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_plans, container, false)
        val rv = root.findViewById<RecyclerView>(R.id.rvPlans)
        val session = SessionManager(requireContext())
        // Read before the refresh below runs, so the adapter gets the slug stored when the view
        // was created.
        val currentPlanSlug = session.getPlanSlug()

        rv.layoutManager = LinearLayoutManager(requireContext())
        rv.isNestedScrollingEnabled = false

        // Tied to the view lifecycle, so this work is cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            // Atualiza a sessão com dados frescos do servidor
            val token = session.getToken()
            if (token != null) {
                // A failed subscription fetch is ignored, and the plans still load.
                val subResult = withContext(Dispatchers.IO) { repository.getSubscription(token) }
                subResult.onSuccess { sub ->
                    session.savePlan(sub.planSlug, sub.planName, sub.status)
                }
            }

            val result = withContext(Dispatchers.IO) { repository.getPlans() }
            result.onSuccess { plans ->
                rv.adapter = PlansAdapter(plans, currentPlanSlug) { plan -> openCheckout(plan) }
            }
            result.onFailure {
                Toast.makeText(requireContext(), "Erro ao carregar planos", Toast.LENGTH_SHORT).show()
            }
        }
        return root
    }

    private fun openCheckout(plan: Plan) {
        // The plan's slug is placed directly into the checkout path.
        val url = "https://checkout-host.example/checkout/${plan.slug}"
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
