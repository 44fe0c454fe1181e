/*
 * Has no fields, so an instance signals only by its type.
 */
package com.telvovan.libcore.model;

public class UploadEvent {
    public UploadEvent() {
    }
}
