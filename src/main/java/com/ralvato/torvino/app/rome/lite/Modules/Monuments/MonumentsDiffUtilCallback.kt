/*
 * Lets DiffUtil compare an old and a new monument list. Rows count as the same item when their ids
 * match, and as unchanged when the monuments are equal.
 */
package com.ralvato.torvino.app.rome.lite.Modules.Monuments

import android.support.v7.util.DiffUtil

import com.ralvato.torvino.app.rome.lite.Realm.Monument

class MonumentsDiffUtilCallback(
        var oldList: List<Monument>,
        var newList: List<Monument>
) : DiffUtil.Callback() {
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // The size checks return false for an index equal to a list's size instead of reading past
        // the end.
        return !(newItemPosition == newList.size || oldItemPosition == oldList.size) && oldList[oldItemPosition].id == newList[newItemPosition].id
    }

    override fun getOldListSize(): Int {
        return oldList.size
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return !(newItemPosition == newList.size || oldItemPosition == oldList.size) && oldList[oldItemPosition] == newList[newItemPosition]
    }
}
