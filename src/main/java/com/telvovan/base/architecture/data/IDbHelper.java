package com.telvovan.base.architecture.data;

/**
 * A model's local database access; no model of this app keeps one.
 */
public interface IDbHelper {
}
