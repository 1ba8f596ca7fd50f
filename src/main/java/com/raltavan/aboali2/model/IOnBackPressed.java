/*
 * Single-method callback for back presses that returns a boolean to its caller.
 */
package com.raltavan.aboali2.model;

public interface IOnBackPressed
{
    boolean onBackPressed();
}
