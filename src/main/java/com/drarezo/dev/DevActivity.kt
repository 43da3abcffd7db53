/*
 * Shows the developer actions from DeveloperBean as a list of text rows and runs an action when
 * its row is tapped.
 */
package com.drarezo.dev

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.DevActivityBinding
import com.branoro.activity.McBaseActivity

/**
 * The developer tools: the actions of DeveloperBean, each run when tapped.
 */
class DevActivity : McBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DevActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Fetched once; the adapter reads this same list for the names, the count and the taps.
        val actions = DeveloperBean.getActions(this)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val view = TextView(parent.context)
                // setPadding takes pixels, not density-independent pixels.
                view.setPadding(48, 32, 48, 32)
                return object : RecyclerView.ViewHolder(view) {}
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                (holder.itemView as TextView).text = actions[position].name
                // The action is looked up by the holder's position at tap time, not by the
                // position captured at bind.
                holder.itemView.setOnClickListener { actions[holder.adapterPosition].action.run() }
            }

            override fun getItemCount(): Int = actions.size
        }
    }

    companion object {
        /**
         * Starts the screen with an explicit intent and no extras.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, DevActivity::class.java))
        }
    }
}
