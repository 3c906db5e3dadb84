/*
 * Single-method strategy contract; each implementation acts in operate.
 */
package com.alvivo.uu.widget;

public interface IStrategy {

    void operate();
}
