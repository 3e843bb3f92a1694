/*
 * Callback with a single method that takes no arguments and returns nothing.
 */
package com.my.mymapsfree;

public interface LocationCallback{

    void callbackCall();
   
}
