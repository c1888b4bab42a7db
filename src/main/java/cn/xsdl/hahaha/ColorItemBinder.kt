package cn.xsdl.hahaha

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cn.pelneria.phs.view.CircleColorView
import cn.pelneria.shinering.R

import com.drakeet.multitype.ItemViewBinder

/**
 * Shows one gradient colour; a tap edits it, a long press removes it, each by adapter position.
 */
class ColorItemBinder(
    private val onRemove: (Int) -> Unit,
    private val onEdit: (Int) -> Unit
) : ItemViewBinder<Int, ColorItemBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        ViewHolder(inflater.inflate(R.layout.item_color, parent, false) as CircleColorView)

    override fun onBindViewHolder(holder: ViewHolder, item: Int) {
        holder.colorView.color = item
        holder.colorView.setOnClickListener { onEdit(holder.bindingAdapterPosition) }
        holder.colorView.setOnLongClickListener {
            onRemove(holder.bindingAdapterPosition)
            true
        }
    }

    class ViewHolder(val colorView: CircleColorView) : RecyclerView.ViewHolder(colorView)
}
