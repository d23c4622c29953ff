/*
 * Three-level area tree: a list of provinces, each holding cities, each holding leaf areas. Every
 * level carries a name and a code inherited from AreaParserBean. The nested types are non-static
 * inner classes, so each one can only be constructed through an instance of its enclosing class.
 */
package com.lornera.wuliubaodriver.domain;

import java.util.List;

public class AreaCodeParserBean {
	private List<ProvinceParserBean> provinces;

	/**
	 * Shared name/code pair, used directly for leaf areas and extended by the province and city
	 * levels.
	 */
	public class AreaParserBean {
		private String name;
		private String code;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

	}
	
	public class ProvinceParserBean extends AreaParserBean{
		
		private List<CityParserBean> cities;
		
		/**
		 * Nested inside ProvinceParserBean, so creating a city needs a province instance as well
		 * as the outer bean.
		 */
		public class CityParserBean extends AreaParserBean{
			private List<AreaParserBean> areas;

			public List<AreaParserBean> getAreas() {
				return areas;
			}

			public void setAreas(List<AreaParserBean> areas) {
				this.areas = areas;
			}
			
		}

		public List<CityParserBean> getCities() {
			return cities;
		}

		public void setCities(List<CityParserBean> cities) {
			this.cities = cities;
		}
	}

	public List<ProvinceParserBean> getProvinces() {
		return provinces;
	}

	public void setProvinces(List<ProvinceParserBean> provinces) {
		this.provinces = provinces;
	}
	
}
