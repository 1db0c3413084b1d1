/*
 * Click listener tied to one row position of a FriendDetailWbAdapter; on click it shows that
 * position number in a short toast using the adapter's context.
 */
package com.lenovo.scg.gallery3d.weibo.data.adpater;

import android.view.View;
import android.widget.Toast;

class PositionClickListener implements View.OnClickListener {
    final int position;
    final FriendDetailWbAdapter adapter;

    PositionClickListener( FriendDetailWbAdapter adapter, int position ) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Toast.makeText(adapter.mContext, String.valueOf(position), Toast.LENGTH_SHORT).show();
    }
}
