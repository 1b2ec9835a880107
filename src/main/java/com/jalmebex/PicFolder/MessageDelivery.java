package com.jalmebex.PicFolder;

import android.os.Message;

class MessageDelivery implements Runnable {
    final ReturnPictureTask owner;
    final Message message;

    MessageDelivery(ReturnPictureTask returnPicture, Message message) {
        this.owner = returnPicture;
        this.message = message;
    }

    @Override
    public final void run() {
        // With recycle set, the source bitmap is freed and the field nulled before the message
        // goes out, so the handler never sees the old bitmap through it.
        if (this.owner.recycle) {
            if (this.owner.view.sourceBitmap != null) {
                this.owner.view.sourceBitmap.recycle();
            }
            this.owner.view.sourceBitmap = null;
        }
        if (this.owner.recycle) {
            this.owner.view.setState(0);
        }
        this.owner.view.handler.sendMessage(this.message);
    }
}
