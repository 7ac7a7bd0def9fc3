/*
 * Gson-mapped tree of provinces, each holding cities that each list their area names.
 */
package com.e.applibrary.bean;

import java.util.List;

public class Province {
    public String code;
    public String name;
    public List<City> citys;

    public static class City{
        public String code;
        public String name;
        public List<String> area;
    }

}
