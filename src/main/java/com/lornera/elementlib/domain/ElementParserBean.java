/*
 * Empty Serializable base type with no fields or methods of its own.
 */
package com.lornera.elementlib.domain;

import java.io.Serializable;

public class ElementParserBean implements Serializable {
}
