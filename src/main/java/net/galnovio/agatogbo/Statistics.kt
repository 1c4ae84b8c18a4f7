/*
 * Shows the statistics screen. The activity inflates a view-bound layout and installs the included
 * toolbar as the action bar, with a string-resource title and an up arrow. It then puts a
 * StatisticFragment into the container.
 */
package net.galnovio.agatogbo

import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import net.galnovio.agatogbo.databinding.ActivityStatisticsBinding
import net.galnovio.agatogbo.fragment.main.StatisticFragment

class Statistics : AppCompatActivity() {
    private lateinit var bdLayout: ActivityStatisticsBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bdLayout = ActivityStatisticsBinding.inflate(LayoutInflater.from(this@Statistics))
        setContentView(bdLayout.root)

        setSupportActionBar(bdLayout.toolbarIc.toolbar)
        bdLayout.toolbarIc.toolbar.title = getString(R.string.word_statistic)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        openStatisticsFragment()
    }

    private fun openStatisticsFragment() {
        val f = StatisticFragment()
        // replace removes any fragment already in the container and tags the new one with
        // StatisticFragment.TAG; commit schedules the change rather than running it at once.
        supportFragmentManager.beginTransaction().replace(bdLayout.container.id, f, StatisticFragment.TAG)
            .commit()
    }

    companion object
}
