/*
 * Holds login details: name, password, a remember flag and an int id.
 */
package com.lornera.wuliubaodriver.domain;

public class LoginData {
	private int id;
	private String name;
	private String password;
	private boolean remember;

	public LoginData() {
	}
	/**
	 * Leaves id at 0, since it has no parameter for it.
	 */
	public LoginData(String name, String password, boolean remember) {
		this.name = name;
		this.password = password;
		this.remember = remember;
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public boolean isRemember() {
		return remember;
	}
	public void setRemember(boolean remember) {
		this.remember = remember;
	}
	/**
	 * Returns only the name, so any code that shows this object through toString shows just the
	 * name, or null if the name is unset.
	 */
	@Override
	public String toString() {
		return name;
	}
}
