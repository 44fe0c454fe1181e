/*
 * Default IRuleFilter: intercepts every URL, since it always returns false.
 */
package com.telvovan.appmonitor.model;

public class RuleFilter implements IRuleFilter {
    @Override
    public boolean isIgnoreNetIntercept(String url) {
        return false;
    }
}
