/*
 * Callback for a tap on a list item, given its adapter position.
 */
package com.mivorio.dev623845.app677499;

public interface OnItemClickListener {
    void onItemClick(int position);
}
