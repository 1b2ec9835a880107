/*
 * Posted by BasePage.scheduleLayout; when run it hands the content view's current left, top, right
 * and bottom to the page's onLayout.
 */
package com.jalmebex.ui.browse;

class LayoutTask implements Runnable {

    final BasePage page;

    LayoutTask(BasePage page) {
        this.page = page;
    }

    @Override
    public void run() {
        page.onLayout(page.contentView.getLeft(), page.contentView.getTop(),
                page.contentView.getRight(), page.contentView.getBottom());
    }
}
