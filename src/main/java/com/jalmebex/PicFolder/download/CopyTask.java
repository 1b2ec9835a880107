/*
 * Copies one file to another on the thread that runs it, and sends the prepared message to the
 * handler only after a successful copy. A failure is printed and sends nothing.
 */
package com.jalmebex.PicFolder.download;

import android.os.Handler;
import android.os.Message;

import com.jalmebex.support.util.StringParser;

import java.io.IOException;

class CopyTask implements java.lang.Runnable {
    final FileTaskRunner owner;
    final String source;
    final String destination;
    final Handler handler;
    final Message message;

    CopyTask(FileTaskRunner fileTaskRunner, String sourcePath, String destinationPath, Handler messageHandler, Message outgoingMessage) {
        owner = fileTaskRunner;
        source = sourcePath;
        destination = destinationPath;
        handler = messageHandler;
        message = outgoingMessage;
    }

    public void run() {
        try {
            // A false result is turned into an IOException naming the source, so both kinds of
            // failure end in the same catch.
            if (!StringParser.copyFile(new java.io.File(source), new java.io.File(destination)))
                throw new IOException(source);
            handler.sendMessage(message);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
