/*
 * Two-String entry, cn and no, ordered by cn.
 */
package com.lornera.wuliubaodriver.domain;

public class UserAddressBook implements Comparable<UserAddressBook> {
	private String cn;
	private String no;

	public String getCn() {
		return cn;
	}
	public void setCn(String cn) {
		this.cn = cn;
	}
	public String getNo() {
		return no;
	}
	public void setNo(String no) {
		this.no = no;
	}
	@Override
	public int compareTo(UserAddressBook another) {
		// String.valueOf turns a null cn into the text "null", so such an entry sorts as that word
		// instead of throwing.
		return String.valueOf(cn).compareTo(String.valueOf(another.cn));
	}
}
