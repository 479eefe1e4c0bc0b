package com.aldezo.communityclient.model;

/**
 * Entry of the first level of a two-level category filter. The list screens only declare lists
 * of it.
 */
public class FirstClassItem {

}
