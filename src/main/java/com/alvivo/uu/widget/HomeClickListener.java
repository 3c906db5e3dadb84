/*
 * Callback with one no-argument hook for a home click.
 */
package com.alvivo.uu.widget;

public interface HomeClickListener {
    void onClick();
}
