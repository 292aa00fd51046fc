package agro.navisat.ams.utils;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts px of space after every item: below it in a vertical list, to its right in a horizontal one.
 */
public class listItemDecoration extends RecyclerView.ItemDecoration {
    private int px;

    public listItemDecoration(int px) {
        this.px = px;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.HORIZONTAL) {
            outRect.set(0, 0, px, 0);
        } else {
            outRect.set(0, 0, 0, px);
        }
    }
}
