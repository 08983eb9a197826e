/*
 * ItemControllers hold item lists and attach to one SectionListController, which flattens them
 * into the rows of a single RecyclerView. The header controllers' items come first. Then each
 * section whose visibility lambda returns true at that moment adds a header row and its items.
 * Adding or removing a controller, or setting the items of an attached one, calls
 * notifyDataSetChanged. Item rows show each item's toString in a text view, and a tap goes back to
 * the controller that owns the row.
 */
package lib.base.framework.ui.controller

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import lib.base.framework.util.SizeUtils

open class ItemController {
    /**
     * The list sets this when the controller is added and clears it on removal; while it is null,
     * item changes notify nothing.
     */
    internal var list: SectionListController? = null
    var items: List<Any> = emptyList()
        protected set(items) {
            field = items
            list?.recyclerAdapter?.notifyDataSetChanged()
        }

    fun isAdded() = list != null

    fun isEmpty() = items.isEmpty()

    open fun onItemClick(position: Int) {}

    /** Loads the first page, then calls done(success, hasMore). */
    open fun load(done: (Boolean, Boolean) -> Unit) = done(true, false)

    /** Loads the next page of a paged part. */
    open fun loadMore(done: (Boolean, Boolean) -> Unit) {}
}

abstract class SectionHeader {
    abstract fun onCreateHeaderViewHolder(parent: ViewGroup): RecyclerView.ViewHolder

    open fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder, section: Int, position: Int) {}
}

class SimpleViewHolder(view: View) : RecyclerView.ViewHolder(view)

/**
 * The header controllers make section 0, with no header row; each shown section after them gets a
 * header row from the SectionHeader, numbered from 1.
 */
class SectionListController {
    private val headers = ArrayList<ItemController>()
    /**
     * The LinkedHashMap keeps sections in the order they were added; adding a controller again
     * keeps its place but replaces its visibility lambda.
     */
    private val sections = LinkedHashMap<ItemController, () -> Boolean>()
    private lateinit var recyclerView: RecyclerView
    val recyclerAdapter = Adapter()

    /**
     * Headers come first, then every section, hidden ones included.
     */
    val controllers get() = headers + sections.keys

    fun createView(context: Context): View {
        recyclerView = RecyclerView(context)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = recyclerAdapter
        return recyclerView
    }

    private fun setList(controller: ItemController, list: SectionListController?) {
        controller.list = list
        recyclerAdapter.notifyDataSetChanged()
    }

    fun addHeaderController(controller: ItemController) {
        headers.add(controller)
        setList(controller, this)
    }

    fun addSectionController(controller: ItemController, visible: () -> Boolean) {
        sections[controller] = visible
        setList(controller, this)
    }

    fun addController(controller: ItemController) = addSectionController(controller) { true }

    fun removeController(controller: ItemController) {
        headers.remove(controller)
        sections.remove(controller)
        setList(controller, null)
    }

    fun setContentVisible(visible: Boolean) {
        recyclerView.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    inner class Adapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Must be set before the first section header row is created or bound, or the lateinit
         * read throws.
         */
        private lateinit var sectionHeader: SectionHeader

        fun setSectionHeader(header: SectionHeader) {
            sectionHeader = header
        }

        /** A section header row is its section number; any other row is its controller and index. */
        private fun rows(): List<Any> {
            val rows = ArrayList<Any>()
            headers.forEach { c -> c.items.indices.mapTo(rows) { c to it } }
            var section = 0
            for ((c, visible) in sections) {
                if (!visible()) continue
                // Section numbers count only visible sections; for example, with section A hidden
                // and B shown, B's header row gets 1.
                rows.add(++section)
                c.items.indices.mapTo(rows) { c to it }
            }
            return rows
        }

        /**
         * rows() is rebuilt on every call, so the count, view type and binding always follow the
         * current items and visibility, at the cost of a full pass each time.
         */
        override fun getItemCount() = rows().size

        override fun getItemViewType(position: Int) = if (rows()[position] is Int) 0 else 1

        /**
         * setPadding takes pixels: 16 dp on the left and 8 px at the top and bottom.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            if (viewType == 0) sectionHeader.onCreateHeaderViewHolder(parent)
            else SimpleViewHolder(TextView(parent.context).apply { setPadding(SizeUtils.dp2px(16), 8, 0, 8) })

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val row = rows()[position]
            if (row is Int) return sectionHeader.onBindHeaderViewHolder(holder, row, position)
            val (controller, index) = row as Pair<*, *>
            controller as ItemController
            (holder.itemView as TextView).text = controller.items[index as Int].toString()
            // The index is fixed when the row is bound; rebinding after a change sets a new
            // listener.
            holder.itemView.setOnClickListener { controller.onItemClick(index) }
        }
    }
}
