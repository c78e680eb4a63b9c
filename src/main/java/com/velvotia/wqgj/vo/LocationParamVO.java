/*
 * Empty class with no fields or methods, so its instances carry no data.
 */
package com.velvotia.wqgj.vo;

public class LocationParamVO {
}
