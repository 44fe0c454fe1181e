package com.telvovan.libcore.net.base;

import java.io.Serializable;

/**
 * Base of the app's beans that travel in intents.
 */
public class BaseBean implements Serializable {
}
