/*
 * Three levels of nesting: WeatherBean holds one WeatherInfo in f, WeatherInfo holds a list of
 * Weather in f1, and each Weather holds four Strings, fa to fd. All are plain getter/setter pairs.
 * Any level may be null until set, so reach a Weather only through null checks on f and f1.
 */
package com.lornera.wuliubaodriver.domain;

import java.util.List;

public class WeatherBean {
	private WeatherInfo f;

	public WeatherInfo getF() {
		return f;
	}
	public void setF(WeatherInfo f) {
		this.f = f;
	}
	public static class WeatherInfo {
		private List<Weather> f1;

		public List<Weather> getF1() {
			return f1;
		}
		public void setF1(List<Weather> f1) {
			this.f1 = f1;
		}
		public static class Weather {
			private String fa;
			private String fb;
			private String fc;
			private String fd;

			public String getFa() {
				return fa;
			}
			public void setFa(String fa) {
				this.fa = fa;
			}
			public String getFb() {
				return fb;
			}
			public void setFb(String fb) {
				this.fb = fb;
			}
			public String getFc() {
				return fc;
			}
			public void setFc(String fc) {
				this.fc = fc;
			}
			public String getFd() {
				return fd;
			}
			public void setFd(String fd) {
				this.fd = fd;
			}
		}
	}
}
