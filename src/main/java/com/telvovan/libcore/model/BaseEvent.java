/*
 * Empty class: no fields, no methods, only the implicit no-argument constructor.
 */
package com.telvovan.libcore.model;

public class BaseEvent {
}
