/*
 * Connects a paged picture control to the owning page. It decides whether a swipe may move,
 * supplies the neighbouring picture, routes scroll and drag events, and starts a further load once
 * the user zooms in. The sign of index gives the direction, and owner.nextIndex gives the target
 * position. loadAdjacent keeps owner.currentPicture as a one-slot preload, which onMove reuses or
 * drops before it schedules MSG_LOAD.
 */
package com.jalmebex.ui.browse;

import android.net.Uri;
import android.os.Build;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.bean.CommonFile;
import com.jalmebex.support.image.Picture;
import com.jalmebex.ui.view.PagingListener;

/**
 * Listener implementation for paged view controls.
 */
class ViewerPagerListener implements PagingListener {
    final PicturePage owner;

    ViewerPagerListener(PicturePage owner) {
        this.owner = owner;
    }

    @Override
    public Picture loadAdjacent(int index, boolean scaleUp) {
        Picture result = null;
        if (owner.fileList != null) {
            // Any positive index means forwards, and zero or negative means backwards; storing it
            // changes owner.forward even for a preload.
            owner.forward = index > 0;
            int newpos = owner.nextIndex(owner.fileList.position, owner.forward);
            CommonFile file = owner.fileList.getFile(newpos);
            Uri uri = file != null ? file.getUri() : Uri.EMPTY;

            if (owner.currentPicture != null) {
                if (owner.currentPicture.matchesUri(uri)) {
                    // no need to reload
                    return owner.currentPicture.copy();
                }
                owner.currentPicture.release();
                owner.currentPicture = null;
            }

            if (file != null) {
                owner.currentPicture = owner.createPicture(file, scaleUp);
            }
            result = owner.currentPicture != null ? owner.currentPicture.copy() : null;
        }
        return result;
    }

    @Override
    public boolean canMove(int index) {
        boolean result = false;
        if (owner.fileList != null) {
            boolean dir = index > 0;
            int newpos = owner.nextIndex(owner.fileList.position, dir);
            // canMove compares newpos with the current position instead of checking bounds. For
            // example, if nextIndex returns position 7 unchanged going forwards, then 7 > 7 is
            // false and the move is refused.
            if (dir) {
                // forwards
                result = newpos > owner.fileList.position;
            } else {
                // backwards
                result = newpos < owner.fileList.position;
            }
        }
        return result;
    }

    @Override
    public void onScaleChanged(float scale) {
        if (owner.pendingZoom) {
            // The first scale change above 1.0 on a picture of type 1 clears pendingZoom and
            // starts one load with argument 3 on the page handler. Later changes do nothing until
            // pendingZoom is set again.
            if (scale > 1.0f && owner.pictureView.getPictureType() == 1) {
                owner.pendingZoom = false;
                if (owner.zoomer == null) {
                    owner.zoomer = QuickApp.pictureLoader.load(owner.currentFile, 3, owner.handler);
                }
            }
        }
    }

    @Override
    public void onScroll(float dx, float dy) {
        if (owner.gestures.enabled && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && System.currentTimeMillis() < owner.gestures.lastTime + 500) {
            // shortly after a gesture on older systems, treat it like a drag
            onDrag(dx, dy);
        } else {
            // Scroll and drag swap roles with paging: a paged page pans on scroll and resets
            // gestures on drag in mode 2, and an unpaged page does the reverse.
            if (owner.paged) {
                owner.pictureView.scrollBy(dx, dy);
            } else {
                if (owner.mode == 2) {
                    owner.gestures.reset();
                }
            }
        }
    }

    @Override
    public void onDrag(float dx, float dy) {
        if (owner.paged) {
            if (owner.mode == 2) {
                owner.gestures.reset();
            }
        } else {
            owner.pictureView.scrollBy(dx, dy);
        }
    }

    @Override
    public void onMove(int index) {
        if (owner.fileList != null) {
            owner.forward = index > 0;
            owner.fileList.position = owner.nextIndex(owner.fileList.position, owner.forward);
            owner.currentFile = owner.fileList.getFile(owner.fileList.position);
            Uri uri = owner.currentFile.getUri();

            Picture cached;
            if (owner.currentPicture != null && owner.currentPicture.matchesUri(uri)) {
                cached = owner.currentPicture.copy();
            } else {
                cached = QuickApp.pictureLoader.getCached(uri);
            }

            // The copy from currentPicture or the loader cache is shown immediately and then
            // released. After that the preloaded currentPicture is dropped whether or not it
            // matched.
            owner.showPicture(cached, true);
            if (cached != null) {
                cached.release();
            }
            if (owner.currentPicture != null) {
                owner.currentPicture.release();
                owner.currentPicture = null;
            }
            // MSG_LOAD is queued 20 ms later, and only if none is already pending, so quick swipes
            // lead to a single load.
            if (!owner.handler.hasMessages(PicturePage.MSG_LOAD)) {
                owner.handler.sendEmptyMessageDelayed(PicturePage.MSG_LOAD, 20);
            }
        }
    }
}
