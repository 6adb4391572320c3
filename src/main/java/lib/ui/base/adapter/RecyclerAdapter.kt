/*
 * All items share one view type and layout, so bind must set every view it uses; a recycled view
 * keeps whatever an earlier bind left in it.
 */
package lib.ui.base.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Inflates layoutId for each item and hands the item view, position and item to bind.
 */
class RecyclerAdapter<T>(
    private val context: Context,
    private val layoutId: Int,
    private var data: List<T>,
    private val bind: (View, Int, T) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bind(holder.itemView, position, data[position])
    }

    override fun getItemCount(): Int = data.size

    fun setData(list: List<T>) {
        // The list reference is swapped, not copied, and every row is rebound; later changes to a
        // list need another setData call to show.
        data = list
        notifyDataSetChanged()
    }
}
