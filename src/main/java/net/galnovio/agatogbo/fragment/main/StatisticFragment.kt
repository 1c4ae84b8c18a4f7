/*
 * Shows the total number of members and the counts of women and men. Once the view exists, it
 * builds the data source and the router. It first fills the three labels from the local data
 * source. It then asks the router for statistics and rewrites the same labels if a successful
 * result arrives. Both paths use the same singular/plural rule, so only a count above 1 gets the
 * plural word.
 */
package net.galnovio.agatogbo.fragment.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import net.galnovio.agatogbo.databinding.FragmentStatisticLayoutBinding
import net.galnovio.agatogbo.datasource.member.MemberDataSource
import net.galnovio.agatogbo.router.MemberRouter
import net.galnovio.agatogbo.router.MyStringRequest

import org.json.JSONObject

class StatisticFragment : Fragment() {

    /**
     * Set in onCreateView; loadLocal and the router callback both write into it, so neither may
     * run before the layout is inflated.
     */
    private lateinit var bdLayout : FragmentStatisticLayoutBinding

    private lateinit var memberDataSource : MemberDataSource
    private lateinit var memberRouter : MemberRouter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        bdLayout = FragmentStatisticLayoutBinding.inflate(inflater, container, false)

        return bdLayout.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Built here because requireContext throws unless the fragment is attached.
        memberRouter = MemberRouter(requireContext())
        memberDataSource = MemberDataSource(requireContext())

        // The local counts appear first, and a successful router result replaces them later.
        loadLocal()
        loadStatistics()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return super.onOptionsItemSelected(item)
    }

    private fun loadLocal() {
        // The source is opened only for these three reads and is closed straight after.
        memberDataSource.open()
        val allCount = memberDataSource.allCount
        val womenCount = memberDataSource.womenCount
        val menCount = memberDataSource.menCount
        memberDataSource.close()

        // Only counts above 1 take the plural: 0 gives "0 membre", 1 gives "1 membre" and 2 gives
        // "2 membres".
        bdLayout.members.text = if (allCount > 1) "$allCount membres" else "$allCount membre"
        bdLayout.women.text = if (womenCount > 1) "$womenCount femmes" else "$womenCount femme"
        bdLayout.men.text = if (menCount > 1) "$menCount hommes" else "$menCount homme"
    }

    private fun loadStatistics() {
        memberRouter.loadStatistics(object : MyStringRequest.OnResultListener {
            override fun onResult(state: Boolean, response: String?) {
                // On failure the labels keep the counts read by loadLocal.
                if (!state) {
                    return
                }

                // A successful response must be non-null JSON holding all_count, women_count and
                // men_count; otherwise the !! or getLong throws.
                val responseJson = JSONObject(response!!)
                val allCount = responseJson.getLong("all_count")
                val womenCount = responseJson.getLong("women_count")
                val menCount = responseJson.getLong("men_count")

                bdLayout.members.text = if (allCount > 1) "$allCount membres" else "$allCount membre"
                bdLayout.women.text = if (womenCount > 1) "$womenCount femmes" else "$womenCount femme"
                bdLayout.men.text = if (menCount > 1) "$menCount hommes" else "$menCount homme"
            }
        })
    }

    companion object {
        const val TAG = "STATISTIC_FRAGMENT"
    }
}
