/*
 * Lifecycle callbacks a presenter exposes: creation, destruction, and attaching to or detaching
 * from a BaseView.
 */
package com.example.administrator.clothingeditionclient.utils;

public interface BasePresenter <BV extends BaseView> {

         void onCreate();

         void onDestory();

         void onAttach(BaseView baseView);

         void onDetach();

}
