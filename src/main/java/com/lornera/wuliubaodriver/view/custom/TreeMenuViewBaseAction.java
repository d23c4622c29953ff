/*
 * Two-method contract for something that callers can show and hide.
 */
package com.lornera.wuliubaodriver.view.custom;

public  interface  TreeMenuViewBaseAction {
		  void  show();
		  void  hide();

}
