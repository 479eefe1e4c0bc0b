/*
 * Holder for four public integer fields, each starting at zero.
 */
package com.aldezo.communityclient.model;

public class Count {
	public int a;
	public int b;
	public int c;
	public int i;
}
