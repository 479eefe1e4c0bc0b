// Replacement of ultra-ptr's PtrDefaultHandler2: a PtrDefaultHandler that also asks for the next page when the content reaches its end.
package in.srain.cube.views.ptr;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Pull-down refresh is handled by the served PtrFrameLayout exactly as for PtrDefaultHandler.
 * ultra-ptr 1.0.11 has no bottom mode and never tells a handler about an upward pull, so the
 * load-more side works on the content itself: once the frame has consulted this handler (the
 * frame calls checkCanDoRefresh on a downward drag), the content is watched and
 * onLoadMoreBegin runs each time it is scrolled to its end. It fires again only after the
 * content could scroll further down once more (new rows appended, or scrolled back up).
 */
public abstract class PtrDefaultHandler2 extends PtrDefaultHandler {

    private PtrFrameLayout watchedFrame;
    private View watchedContent;
    private ViewTreeObserver watchedObserver;
    private boolean armed = true;

    /** Scrolls are reported on the draw pass, list and layout changes on the layout pass. */
    private final class BottomWatcher implements ViewTreeObserver.OnScrollChangedListener,
            ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onScrollChanged() {
            checkBottom();
        }

        @Override
        public void onGlobalLayout() {
            checkBottom();
        }
    }

    private final BottomWatcher bottomWatcher = new BottomWatcher();

    public abstract void onLoadMoreBegin(PtrFrameLayout frame);

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        watch(frame, content);
        return super.checkCanDoRefresh(frame, content, header);
    }

    private void watch(PtrFrameLayout frame, View content) {
        if (frame == null || content == null) {
            return;
        }
        ViewTreeObserver observer = content.getViewTreeObserver();
        if (frame == watchedFrame && content == watchedContent && observer == watchedObserver
                && observer.isAlive()) {
            return;
        }
        if (watchedObserver != null && watchedObserver.isAlive()) {
            watchedObserver.removeOnScrollChangedListener(bottomWatcher);
            watchedObserver.removeOnGlobalLayoutListener(bottomWatcher);
        }
        watchedFrame = frame;
        watchedContent = content;
        watchedObserver = observer;
        armed = content.canScrollVertically(1);
        observer.addOnScrollChangedListener(bottomWatcher);
        observer.addOnGlobalLayoutListener(bottomWatcher);
    }

    private void checkBottom() {
        PtrFrameLayout frame = watchedFrame;
        View content = watchedContent;
        if (frame == null || content == null || !content.isShown()) {
            return;
        }
        if (content.canScrollVertically(1)) {
            armed = true;
            return;
        }
        // Only content that was scrolled to reach its end counts; a list shorter than the
        // screen (a last short page) never asks for more.
        if (armed && content.canScrollVertically(-1) && !frame.isRefreshing()) {
            armed = false;
            onLoadMoreBegin(frame);
        }
    }
}
