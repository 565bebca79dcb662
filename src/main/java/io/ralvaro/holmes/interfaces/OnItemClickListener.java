/*
 * Callback that receives the clicked view and the position of the clicked item.
 */
package io.ralvaro.holmes.interfaces;

import android.view.View;

public interface OnItemClickListener {

    void onItemClick(View view, int position);
}
