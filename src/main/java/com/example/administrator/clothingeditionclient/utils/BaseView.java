/*
 * Empty marker type that BasePresenter uses as the bound for its view.
 */
package com.example.administrator.clothingeditionclient.utils;

public interface BaseView {
}
