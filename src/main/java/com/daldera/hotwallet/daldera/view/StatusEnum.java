/*
 * Three load states: in progress, finished successfully, or failed.
 */
package com.daldera.hotwallet.daldera.view;

public enum StatusEnum {
    Loading,LoadSuccess, LoadFailure
}
