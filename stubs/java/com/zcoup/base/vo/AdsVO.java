// Stand-in for the Zcoup SDK's ad value object (used as a type only).
package com.zcoup.base.vo;

public class AdsVO {
}
