package refresh;

import android.view.View;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/** A pull-to-refresh handler that refreshes when the content cannot scroll up and reloads through check(). */
public abstract class ScrollableChecker implements PtrHandler {

    public abstract boolean canScrollUp(View view);

    public abstract void check(PtrFrameLayout frame);

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return canScrollUp(content);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        check(frame);
    }
}
