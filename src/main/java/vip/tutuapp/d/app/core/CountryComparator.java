/*
 * Orders country flag entries by their country number string, placing "@" before every other value
 * and "#" after every other value.
 */
package vip.tutuapp.d.app.core;

import java.util.Comparator;

import vip.tutuapp.d.app.common.bean.CountryFlagBean;

public class CountryComparator implements Comparator<CountryFlagBean> {

    @Override
    public int compare(CountryFlagBean o1, CountryFlagBean o2) {
        if (o1.getCountryNum().equals(o2.getCountryNum())) {
            return 0;
        } else if ((o1.getCountryNum().equals("@") || o2.getCountryNum().equals("#"))) {
            return -1;
        } else if ((o1.getCountryNum().equals("#") || o2.getCountryNum().equals("@"))) {
            return 1;
        } else {
            return o1.getCountryNum().compareTo(o2.getCountryNum());
        }
    }

}
