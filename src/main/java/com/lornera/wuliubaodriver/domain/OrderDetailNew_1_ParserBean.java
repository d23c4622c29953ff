/*
 * Declares an empty class with no fields or methods.
 */
package com.lornera.wuliubaodriver.domain;

public class OrderDetailNew_1_ParserBean {
}
