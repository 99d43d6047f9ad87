/*
 * Single-method callback that passes one int value to whatever implements it.
 */
package com.zennevia.pedometer;

public interface IntValueListener {
   void onValueChanged(int index);
}
