/*
 * Stand-in for the private CS ad SDK: the user-tag request parameters passed at start-up.
 */
package com.cs.bd.a.e.a;

public class a_2 {
}
