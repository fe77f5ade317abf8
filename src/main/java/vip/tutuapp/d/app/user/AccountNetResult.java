/*
 * Pairs one account with a list of country flag entries in two public fields, both null until
 * assigned.
 */
package vip.tutuapp.d.app.user;

import java.util.List;

import vip.tutuapp.d.app.common.bean.CountryFlagBean;
import vip.tutuapp.d.app.user.bean.TutuAccountInfo;

public class AccountNetResult {
    public TutuAccountInfo tutuAccountInfo;
    public List<CountryFlagBean> countryFlagList;
}
