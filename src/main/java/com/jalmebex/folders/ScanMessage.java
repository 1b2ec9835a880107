/*
 * Carries one queued scan job: its what code, its argument, its reply handler, and the scanner
 * that created it.
 */
package com.jalmebex.folders;

import android.os.Handler;

import com.jalmebex.support.async.TaskNode;

class ScanMessage extends TaskNode {
    public int what;
    public Object obj;
    public Handler replyTo;

    final FolderScanner scanner;

    ScanMessage(FolderScanner scanner) {
        this.scanner = scanner;
    }

    /**
     * The same job on the same argument is queued once.
     */
    @Override
    public boolean matches(int what, int arg1, int arg2, Object... objs) {
        // objs must hold at least one element; a null argument matches only a null argument.
        return this.what == what && (obj == null ? objs[0] == null : obj.equals(objs[0]));
    }
};
