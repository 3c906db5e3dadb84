/*
 * Callback through which a host triggers the fragment's send-button action.
 */
package com.alvivo.uu.frament;

public interface OnSendClickListener {
    void onClickSendButton();
}
