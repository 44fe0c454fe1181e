package com.telvovan.base.architecture.data;

/**
 * The model side of the MVP architecture: the place a presenter gets its data from.
 */
public interface IModel {
}
