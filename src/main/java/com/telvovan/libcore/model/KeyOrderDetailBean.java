/*
 * Declares an empty type with no fields or methods of its own.
 */
package com.telvovan.libcore.model;

public class KeyOrderDetailBean {
}
