/*
 * Links the side index bar to the list: the first character of a picked letter is looked up in the
 * list's header positions and the list jumps to that row.
 */
package com.unionpay.kalefu.ui;

public final class IndexScrollListener implements OnLetterSelectedListener {
    final StickyIndexLayout owner;

    public IndexScrollListener(StickyIndexLayout stickyIndexLayout) {
        this.owner = stickyIndexLayout;
    }

    @Override // com.unionpay.kalefu.ui.OnLetterSelectedListener
    public final void onLetterSelected(String str) {
        this.owner.listView.setSelection(((Integer) this.owner.listView.getHeaderPositions().get(str.charAt(0))).intValue());
    }
}
